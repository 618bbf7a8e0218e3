// Stand-in for the Facebook Android SDK 3.x Request. Nothing goes over the network: "me" answers
// with the account the session's login result carried, "me/friends" with
// {"data":[{"id":..,"name":..}]} built from its "friends" / "friend_names" extras; any other path,
// or a session that is not open, answers a Response without graph object. Callbacks are posted
// to the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	/**
	 * The parameters and httpMethod are ignored in this stub, unlike the SDK, which sends them
	 * with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Json user = answer(session, "me");
				callback.onCompleted(user, new Response(user));
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(new Response(answer(session, graphPath)));
			}
		});
	}

	/**
	 * Unlike the SDK, which sends the path to the Graph API, this builds the answer locally from
	 * the login result. A closed session, an unknown path or a JSON error gives a Response with a
	 * null graph object instead of an error.
	 */
	private static Json answer(Session session, String graphPath) {
		Bundle account = session == null ? null : session.getAccount();
		if (account == null || !session.isOpened()) {
			return null;
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			JSONObject json = new JSONObject();
			if (path.equals("me")) {
				String[] keys = { "id", "first_name", "last_name", "username", "email" };
				for (String key : keys) {
					json.putOpt(key, account.getString(key));
				}
			} else if (path.equals("me/friends")) {
				String[] ids = account.getStringArray("friends");
				String[] names = account.getStringArray("friend_names");
				JSONArray data = new JSONArray();
				for (int i = 0; ids != null && i < ids.length; i++) {
					JSONObject friend = new JSONObject();
					friend.put("id", ids[i]);
					friend.put("name", names != null && i < names.length ? names[i] : "");
					data.put(friend);
				}
				json.put("data", data);
			} else {
				return null;
			}
			return new Json(json);
		} catch (JSONException e) {
			return null;
		}
	}

	private static class Json implements GraphUser {
		private final JSONObject json;

		Json(JSONObject json) {
			this.json = json;
		}

		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public String getId() {
			return (String) json.opt("id");
		}

		public String getFirstName() {
			return (String) json.opt("first_name");
		}

		public String getLastName() {
			return (String) json.opt("last_name");
		}

		public String getUsername() {
			return (String) json.opt("username");
		}
	}
}
