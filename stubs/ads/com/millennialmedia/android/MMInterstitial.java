// Stand-in for the Millennial Media SDK (no ad network is reachable here): every fetch fails at
// once, so no ad is ever available.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls requestFailed before returning, with nothing fetched, while the SDK fetches over the
	 * network and reports to the listener later.
	 */
	public void fetch() {
		if (listener != null) listener.requestFailed(this, new MMException("no ad network is reachable"));
	}

	public boolean isAdAvailable() {
		return false;
	}

	public boolean display() {
		return false;
	}
}
