/*
 * Stores user records as JSON array strings in the private SharedPreferences file "Deen_factor",
 * under the keys "userFriends", "userchat", "user_me" and "user_me_login". The static context and
 * preferences fields are shared by every method and are set only by the constructor, so an
 * instance must be created first. Otherwise the save methods fail on the null context and return
 * false, and the get methods fail on the null preferences and return an empty list or null. The
 * save methods reopen the preferences from the stored context, while the get methods read the
 * stored field directly. All exceptions are swallowed.
 */
package SoldeVio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class dataManagerClass {
	/**
	 * Both fields are static, so the context of the most recently constructed instance is the one
	 * every later call uses.
	 */
	static Context mycontext;
	static SharedPreferences sharedPreferences;

	public dataManagerClass(Context context) {
		super();
		mycontext = context;
		sharedPreferences = mycontext.getSharedPreferences("Deen_factor",
				Context.MODE_PRIVATE);
	}

	/**
	 * True means that every entry was serialised and commit was called; commit's own result is not
	 * checked, and a null list or any JSON error makes the method return false.
	 */
	public static Boolean saveUserFriends(List<UserData> userFriends) {

		Boolean boolVAR = false;
		try {

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < userFriends.size(); i++) {
				UserData obj = userFriends.get(i);

				JSONObject jsonOBJ = new JSONObject();

				// With org.json, putting a null value removes the key. A user whose field is null
				// is therefore saved without that key, and reading it back throws at that entry.
				jsonOBJ.put("u_id", obj.getU_id());
				jsonOBJ.put("u_fname", obj.getU_fname());
				jsonOBJ.put("u_lname", obj.getU_lname());
				jsonOBJ.put("u_pic", obj.getU_pic());
				jsonOBJ.put("u_fbid", obj.getU_fbid());
				jsonOBJ.put("u_email", obj.getU_email());
				jsonOBJ.put("u_displayname", obj.getU_displayname());
				jsonOBJ.put("u_openfire_email", obj.getOpenfire_email());

				jsonArray.put(jsonOBJ);
			}

			sharedPreferences = mycontext.getSharedPreferences("Deen_factor",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			// commit writes synchronously before returning, so a get call made right after the
			// save reads the new string.
			editor.putString("userFriends", jsonArray.toString());
			editor.commit();
			boolVAR = true;

		} catch (Exception e) {
		}
		return boolVAR;
	}

	public static List<UserData> getuserFriends() {
		List<UserData> alluserFriends = new ArrayList<UserData>();
		String userFriends;
		try {
			// A missing key yields an empty string, which makes the JSONArray constructor throw,
			// so the caught exception returns an empty list.
			userFriends = sharedPreferences.getString("userFriends", "");

			JSONArray jsonArray = new JSONArray(userFriends);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonOBJ = new JSONObject();
				jsonOBJ = jsonArray.getJSONObject(i);

				// A missing or mistyped field throws here, and the catch returns only the entries
				// added so far; for example, if the third entry lacks "u_lname", the result holds
				// just the first two.
				int u_id = jsonOBJ.getInt("u_id");
				String u_fname = jsonOBJ.getString("u_fname").toString();
				String u_lname = jsonOBJ.getString("u_lname").toString();
				String u_pic = jsonOBJ.getString("u_pic").toString();
				String u_fbid = jsonOBJ.getString("u_fbid").toString();
				String u_email = jsonOBJ.getString("u_email").toString();
				String u_displayname = jsonOBJ.getString("u_displayname")
						.toString();
				// The constructor takes u_fbid before u_pic, and getuserFriends does not read
				// "u_openfire_email", so friends always come back with an empty openfire email.
				UserData jdata = new UserData(u_id, u_fname, u_lname, u_fbid,
						u_pic, u_email, u_displayname, "");
				alluserFriends.add(jdata);

			}

			return alluserFriends;
		} catch (Exception e) {
		}
		return alluserFriends;
	}

	/**
	 * Uses the same eight-key format as saveUserFriends but writes under "userchat", so the two
	 * lists are stored independently.
	 */
	public static Boolean saveUserchatlist(List<UserData> userchat) {

		Boolean boolVAR = false;
		try {

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < userchat.size(); i++) {
				UserData obj = userchat.get(i);

				JSONObject jsonOBJ = new JSONObject();

				jsonOBJ.put("u_id", obj.getU_id());
				jsonOBJ.put("u_fname", obj.getU_fname());
				jsonOBJ.put("u_lname", obj.getU_lname());
				jsonOBJ.put("u_pic", obj.getU_pic());
				jsonOBJ.put("u_fbid", obj.getU_fbid());
				jsonOBJ.put("u_email", obj.getU_email());
				jsonOBJ.put("u_displayname", obj.getU_displayname());
				jsonOBJ.put("u_openfire_email", obj.getOpenfire_email());

				jsonArray.put(jsonOBJ);
			}

			sharedPreferences = mycontext.getSharedPreferences("Deen_factor",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("userchat", jsonArray.toString());
			editor.commit();
			boolVAR = true;

		} catch (Exception e) {
		}
		return boolVAR;
	}

	public static List<UserData> getuserchat() {
		List<UserData> alluserchat = new ArrayList<UserData>();
		String userchat;
		try {
			userchat = sharedPreferences.getString("userchat", "");

			JSONArray jsonArray = new JSONArray(userchat);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonOBJ = new JSONObject();
				jsonOBJ = jsonArray.getJSONObject(i);

				int u_id = jsonOBJ.getInt("u_id");
				String u_fname = jsonOBJ.getString("u_fname").toString();
				String u_lname = jsonOBJ.getString("u_lname").toString();
				String u_pic = jsonOBJ.getString("u_pic").toString();
				String u_fbid = jsonOBJ.getString("u_fbid").toString();
				String u_email = jsonOBJ.getString("u_email").toString();
				String u_displayname = jsonOBJ.getString("u_displayname")
						.toString();
				// Unlike getuserFriends, this load requires "u_openfire_email", so an entry
				// without it ends the load at that point.
				String u_openfire_email = jsonOBJ
						.getString("u_openfire_email").toString();

				Log.v("u_pic", "u_pic:  " + u_pic);

				UserData jdata = new UserData(u_id, u_fname, u_lname, u_fbid,
						u_pic, u_email, u_displayname, u_openfire_email);
				alluserchat.add(jdata);

			}

			return alluserchat;
		} catch (Exception e) {
		}
		return alluserchat;

	}

	/**
	 * The single user is wrapped in a one-element array so that it uses the same JSON shape as the
	 * lists.
	 */
	public static Boolean save_user(UserData user_me) {
		Boolean boolVAR = false;
		try {

			JSONArray jsonArray = new JSONArray();

			JSONObject jsonOBJ = new JSONObject();

			jsonOBJ.put("u_id", user_me.getU_id());
			jsonOBJ.put("u_fname", user_me.getU_fname());
			jsonOBJ.put("u_lname", user_me.getU_lname());
			jsonOBJ.put("u_pic", user_me.getU_pic());
			jsonOBJ.put("u_fbid", user_me.getU_fbid());
			jsonOBJ.put("u_email", user_me.getU_email());
			jsonOBJ.put("u_displayname", user_me.getU_displayname());
			jsonOBJ.put("u_openfire_email", user_me.getOpenfire_email());
			jsonArray.put(jsonOBJ);

			sharedPreferences = mycontext.getSharedPreferences("Deen_factor",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("user_me", jsonArray.toString());
			editor.commit();
			boolVAR = true;

		} catch (Exception e) {
		}
		return boolVAR;
	}

	public static UserData get_user() {
		UserData jdata = null;
		String user_me;
		try {
			user_me = sharedPreferences.getString("user_me", "");
			// A missing key returns null before any parsing; a string that is present but
			// malformed also ends as null through the catch.
			if (user_me.equals("")) {
				return null;
			}

			JSONArray jsonArray = new JSONArray(user_me);

			JSONObject jsonOBJ = new JSONObject();
			// Only the first element is read, matching the one-element array that save_user
			// writes.
			jsonOBJ = jsonArray.getJSONObject(0);

			int u_id = jsonOBJ.getInt("u_id");
			String u_fname = jsonOBJ.getString("u_fname").toString();
			String u_lname = jsonOBJ.getString("u_lname").toString();
			String u_pic = jsonOBJ.getString("u_pic").toString();
			String u_fbid = jsonOBJ.getString("u_fbid").toString();
			String u_email = jsonOBJ.getString("u_email").toString();
			String u_displayname = jsonOBJ.getString("u_displayname")
					.toString();
			String u_openfire_email = jsonOBJ.getString("u_openfire_email")
					.toString();

			jdata = new UserData(u_id, u_fname, u_lname, u_fbid, u_pic,
					u_email, u_displayname, u_openfire_email);

		} catch (Exception e) {
		}
		return jdata;
	}

	/**
	 * Same format as save_user but under "user_me_login", so the login record and the "user_me"
	 * record are kept separately.
	 */
	public static Boolean save_user_login(UserData user_me) {
		Boolean boolVAR = false;
		try {

			JSONArray jsonArray = new JSONArray();

			JSONObject jsonOBJ = new JSONObject();

			jsonOBJ.put("u_id", user_me.getU_id());
			jsonOBJ.put("u_fname", user_me.getU_fname());
			jsonOBJ.put("u_lname", user_me.getU_lname());
			jsonOBJ.put("u_pic", user_me.getU_pic());
			jsonOBJ.put("u_fbid", user_me.getU_fbid());
			jsonOBJ.put("u_email", user_me.getU_email());
			jsonOBJ.put("u_displayname", user_me.getU_displayname());
			jsonOBJ.put("u_openfire_email", user_me.getOpenfire_email());
			jsonArray.put(jsonOBJ);

			sharedPreferences = mycontext.getSharedPreferences("Deen_factor",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("user_me_login", jsonArray.toString());
			editor.commit();
			boolVAR = true;

		} catch (Exception e) {
		}
		return boolVAR;
	}

	public static UserData get_user_login() {
		UserData jdata = null;
		String user_me_login;
		try {
			user_me_login = sharedPreferences.getString("user_me_login", "");
			// A missing key returns null here; a parse failure or missing field also yields null
			// through the catch.
			if (user_me_login.equals("")) {
				return null;
			}
			JSONArray jsonArray = new JSONArray(user_me_login);

			JSONObject jsonOBJ = new JSONObject();
			jsonOBJ = jsonArray.getJSONObject(0);

			int u_id = jsonOBJ.getInt("u_id");
			String u_fname = jsonOBJ.getString("u_fname").toString();
			String u_lname = jsonOBJ.getString("u_lname").toString();
			String u_pic = jsonOBJ.getString("u_pic").toString();
			String u_fbid = jsonOBJ.getString("u_fbid").toString();
			String u_email = jsonOBJ.getString("u_email").toString();
			String u_displayname = jsonOBJ.getString("u_displayname")
					.toString();
			String u_openfire_email = jsonOBJ.getString("u_openfire_email")
					.toString();

			jdata = new UserData(u_id, u_fname, u_lname, u_fbid, u_pic,
					u_email, u_displayname, u_openfire_email);

		} catch (Exception e) {
		}
		return jdata;
	}

}
