// Stand-in for the Millennial Media SDK (no ad network is reachable here): the members lyAdManager uses.
package com.millennialmedia.android;

public class MMRequest {
	public void setIncome(String income) {
	}
}
