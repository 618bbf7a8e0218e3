// Stand-in for the Facebook Android SDK 3.x (old API) com.facebook.android.FacebookError: the
// error type of Facebook.DialogListener.onFacebookError; the stand-in dialog never raises it.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
