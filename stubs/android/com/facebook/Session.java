// Stand-in for the Facebook Android SDK 3.x Session. There is no Facebook here: opening a session
// starts the "Facebook login screen" for result (implicit Intent action "com.facebook.LOGIN",
// request code 64206, extra "permissions"). The result given to onActivityResult decides: RESULT_OK
// opens the session with the account its extras carry ("id", "first_name", "last_name",
// "username", "email", "friends" String[] of ids, "friend_names" String[] of names); anything
// else closes it (CLOSED_LOGIN_FAILED). Callbacks are posted to the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private Bundle account;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession != null && activeSession.isOpened()) {
			activeSession.callback = callback;
			activeSession.postCallback();
			return activeSession;
		}
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session();
		setActiveSession(session);
		session.openForPublish(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final void openForPublish(OpenRequest openRequest) {
		callback = openRequest.callback;
		state = SessionState.OPENING;
		Intent intent = new Intent(LOGIN_ACTION);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(openRequest.permissions));
		openRequest.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			account = new Bundle(data.getExtras());
			state = SessionState.OPENED;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
		}
		postCallback();
		return true;
	}

	public final void closeAndClearTokenInformation() {
		account = null;
		state = SessionState.CLOSED;
		if (activeSession == this) {
			activeSession = null;
		}
		postCallback();
	}

	// The account the login result carried (null unless opened); read by Request.
	Bundle getAccount() {
		return account;
	}

	private void postCallback() {
		final StatusCallback cb = callback;
		if (cb == null) {
			return;
		}
		final SessionState s = state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.call(Session.this, s, null);
			}
		});
	}
}
