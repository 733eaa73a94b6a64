// Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): every load fails at
// once, so no interstitial is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports failure on the caller's thread before returning, with no request made, while the SDK
	 * loads over the network and calls back later.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
