// Stand-in for the Facebook Android SDK 3.x (old API) com.facebook.android.DialogError: the
// error type of Facebook.DialogListener.onError; the stand-in dialog never raises it.
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
