// Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that hands what the
// GCM service delivers to the subclass. Action "com.google.android.c2dm.intent.REGISTRATION":
// extra "registration_id" stores the id (GCMRegistrar.getRegistrationId) and calls onRegistered;
// extra "unregistered" forgets it and calls onUnregistered; extra "error" calls onError. Action
// "com.google.android.c2dm.intent.RECEIVE" calls onMessage with the Intent (its extras are the
// message's data, e.g. "message").
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String MESSAGE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(GCMRegistrar.PREFS, Context.MODE_PRIVATE);
		if (REGISTRATION_ACTION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				prefs.edit().putString(GCMRegistrar.REG_ID, regId).commit();
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String old = prefs.getString(GCMRegistrar.REG_ID, "");
				prefs.edit().remove(GCMRegistrar.REG_ID).commit();
				onUnregistered(context, old);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (MESSAGE_ACTION.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
