// Stand-in for the Millennial Media SDK (no ad network is reachable here).
package com.millennialmedia.android;

public interface MMAd {
}
