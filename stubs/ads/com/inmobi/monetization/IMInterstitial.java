// Stand-in for the InMobi SDK (no ad network is reachable here): every load fails at once, so the
// interstitial is never READY.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {
	public enum State { INIT, READY }

	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls onInterstitialFailed before returning, with no request made, while the SDK loads over
	 * the network and reports afterwards.
	 */
	public void loadInterstitial() {
		if (listener != null) listener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
	}

	public State getState() {
		return State.INIT;
	}

	public void show() {
	}
}
