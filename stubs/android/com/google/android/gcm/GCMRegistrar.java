// Stand-in for the GCM client library's GCMRegistrar. There is no GCM service here: register()
// sends the registration request to the GCM service (service Intent action
// "com.google.android.c2dm.intent.REGISTER", package "com.google.android.gsf", extra "sender"),
// which nobody answers; the registration id arrives only when GCMIntentService is started with
// action "com.google.android.c2dm.intent.REGISTRATION" and extra "registration_id" (see
// GCMBaseIntentService), and getRegistrationId is "" until then.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar {

	static final String PREFS = "com.google.android.gcm";
	static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
	}
}
