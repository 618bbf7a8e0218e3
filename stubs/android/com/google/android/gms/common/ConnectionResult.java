// Stand-in for Google Play services' common.ConnectionResult: the failure a stand-in
// GoogleApiClient reports when nobody is signed in to Play services on this device
// (SIGN_IN_REQUIRED), with the sign-in screen as its resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public PendingIntent getResolution() {
		return resolution;
	}
}
