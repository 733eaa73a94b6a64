// Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): a banner view that
// never gets an ad, so it stays empty and, like a banner before its ad loads, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing here, so no banner is ever fetched, while the SDK requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
		destroyed = true;
	}
}
