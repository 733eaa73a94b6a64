// Stand-in for the InMobi SDK (no ad network is reachable here): the members lyAdManager uses.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
	public enum LOG_LEVEL { NONE, DEBUG }

	public static void initialize(Context context, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
