// Stand-in for the InMobi SDK (no ad network is reachable here).
package com.inmobi.monetization;

public enum IMErrorCode { NETWORK_ERROR }
