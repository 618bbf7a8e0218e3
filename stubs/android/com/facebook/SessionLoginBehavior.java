// Stand-in for the Facebook Android SDK 3.x SessionLoginBehavior: only the value the app passes.
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
