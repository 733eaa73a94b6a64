// Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): the members lyAdManager uses.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {}
}
