// Stand-in for the InMobi SDK (no ad network is reachable here): the callbacks lyAdManager overrides.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial ads);
	void onLeaveApplication(IMInterstitial ads);
	void onDismissInterstitialScreen(IMInterstitial ads);
	void onInterstitialLoaded(IMInterstitial ads);
	void onInterstitialFailed(IMInterstitial ads, IMErrorCode error);
	void onInterstitialInteraction(IMInterstitial ads, Map<String, String> params);
}
