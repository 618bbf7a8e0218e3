// Stand-in for the Facebook Android SDK 3.x HttpMethod: only the value the app passes.
package com.facebook;

public enum HttpMethod {
	GET
}
