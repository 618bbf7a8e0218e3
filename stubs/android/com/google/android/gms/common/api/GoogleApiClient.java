// Stand-in for Google Play services' common.api.GoogleApiClient. There are no Play services here.
// Whether the device is signed in to Play services is kept, as Play services keeps it outside the
// app, in the SharedPreferences file "com.google.android.gms" (boolean "signed_in"; the sign-in
// screen sets it when the user signs in). connect() then reports, on the main looper, either
// onConnected (signed in) or onConnectionFailed with a ConnectionResult (SIGN_IN_REQUIRED) whose
// resolution is a PendingIntent for the sign-in screen: Intent action
// "com.google.android.gms.SIGN_IN".
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public static final String PREFS = "com.google.android.gms";
	public static final String SIGNED_IN = "signed_in";
	public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client;

		public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
			client = new GoogleApiClient(context);
			addConnectionCallbacks(connectedListener);
			addOnConnectionFailedListener(connectionFailedListener);
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder setViewForPopups(View viewForPopups) {
			return this;
		}

		public Builder setGravityForPopups(int gravityForPopups) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			if (!client.callbacks.contains(listener)) {
				client.callbacks.add(listener);
			}
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			if (!client.failedListeners.contains(listener)) {
				client.failedListeners.add(listener);
			}
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SIGNED_IN, false)) {
					connected = true;
					for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
						c.onConnected(null);
					}
				} else {
					PendingIntent signIn = PendingIntent.getActivity(context, 0, new Intent(SIGN_IN_ACTION),
							PendingIntent.FLAG_UPDATE_CURRENT);
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn);
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
						l.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
