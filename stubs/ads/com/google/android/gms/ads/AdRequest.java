// Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): the members lyAdManager uses.
package com.google.android.gms.ads;

public final class AdRequest {
	/** The SDK's error code for a request that reached no ad server. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
