/*
 * Shows the new-game menu with three touch targets: friends, random opponent and group. Each touch
 * dims the pressed pair of labels on down and restores them on up, then, if a network is active,
 * starts a background task that posts JSON to a server endpoint. VIEWFRIENDS sends the user's id
 * and friend fbids, refills four static UserData lists, then opens either the group naming screen
 * or the friend list. getRandomperson stores one user in the static Data_random and opens the
 * category screen. The touch handler sets frnds and groupflag before the task starts, and
 * onPostExecute reads them to choose and configure the next screen.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.UserData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewGameScreen extends Activity {

	TextView middleText, friends_1, friends_2, groups_1, groups_2, random_1,
			random_2, friendreq_redsquad;
	ImageView leftBtn, rightBtn, left_menu_back;
	/**
	 * Passed to the next screen as the "friends" extra: "yes" after a friends tap, "no" after a
	 * random tap; a group tap leaves it unchanged.
	 */
	String frnds = "yes";

	LinearLayout group, friends, random;

	/**
	 * These static lists are shared with later screens; VIEWFRIENDS clears and refills all four
	 * only after a response with status "success" that holds all three arrays.
	 */
	public static List<UserData> fbAppfriends_list = new ArrayList<UserData>();
	public static List<UserData> fbplusAppfriends_list = new ArrayList<UserData>();
	public static List<UserData> Allusers_list = new ArrayList<UserData>();
	public static List<UserData> AppFriends_list = new ArrayList<UserData>();
	/**
	 * Set by getRandomperson just before Game_Category is started.
	 */
	public static UserData Data_random;

	/**
	 * True only after a group tap; it makes VIEWFRIENDS open Set_GroupName instead of FriendList.
	 */
	Boolean groupflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView adds content, and
		// setFeatureInt must come after it to install the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_new_game);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		leftBtn.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the right button's space in the title bar, while the
		// left menu button is removed and replaced by the back arrow.
		rightBtn.setVisibility(View.INVISIBLE);
		left_menu_back.setVisibility(View.VISIBLE);

		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		middleText.setText(getString(R.string.New_Game));

		// PressedButtons
		friends = (LinearLayout) findViewById(R.id.friends);
		random = (LinearLayout) findViewById(R.id.random);
		group = (LinearLayout) findViewById(R.id.group);

		friends_1 = (TextView) findViewById(R.id.friends_1);
		friends_2 = (TextView) findViewById(R.id.friends_2);
		groups_1 = (TextView) findViewById(R.id.groups_1);
		groups_2 = (TextView) findViewById(R.id.groups_2);
		random_1 = (TextView) findViewById(R.id.random_1);
		random_2 = (TextView) findViewById(R.id.random_2);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/Futura Koyu.ttf");
		friends_2.setTypeface(tf);
		groups_2.setTypeface(tf);
		random_2.setTypeface(tf);

		left_menu_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// FacebookFriends
		friends.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Alpha 128 dims the label backgrounds as press feedback; ACTION_UP restores full
				// opacity 255 and then runs the action.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					friends_1.getBackground().setAlpha(128);
					friends_2.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					friends_1.getBackground().setAlpha(255);
					friends_2.getBackground().setAlpha(255);

					frnds = "yes";
					groupflag = false;
					if (isNetworkConnected()) {
						new VIEWFRIENDS().execute();
					} else {
						// The toast's default view is read as a LinearLayout whose first child is
						// the message TextView, so its text size can be set from the onefive
						// dimension.
						Toast toast = Toast
								.makeText(
										getBaseContext(),
										getString(R.string.Check_Network_Connection),
										Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout
								.getChildAt(0);
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.onefive));
						toast.show();
					}

				}
				// Returning true consumes ACTION_DOWN, which is what lets this listener receive
				// the matching ACTION_UP.
				return true;
			}
		});

		// Random
		random.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					random_1.getBackground().setAlpha(128);
					random_2.getBackground().setAlpha(128);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					random_1.getBackground().setAlpha(255);
					random_2.getBackground().setAlpha(255);
					// "no" reaches Game_Category through the "friends" extra.
					frnds = "no";
					groupflag = false;

					if (isNetworkConnected()) {
						new getRandomperson().execute();
					} else {
						Toast toast = Toast
								.makeText(
										getBaseContext(),
										getString(R.string.Check_Network_Connection),
										Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout
								.getChildAt(0);
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.onefive));
						toast.show();
					}

				}
				return true;
			}
		});

		// Group
		group.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					groups_1.getBackground().setAlpha(128);
					groups_2.getBackground().setAlpha(128);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					groups_1.getBackground().setAlpha(255);
					groups_2.getBackground().setAlpha(255);
					// Both this button and the friends button run VIEWFRIENDS; only this flag
					// makes the result open a different screen.
					groupflag = true;
					if (isNetworkConnected()) {
						new VIEWFRIENDS().execute();
					} else {
						Toast toast = Toast
								.makeText(
										getBaseContext(),
										getString(R.string.Check_Network_Connection),
										Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout
								.getChildAt(0);
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.onefive));
						toast.show();
					}

				}
				return true;
			}
		});
	}

	// Checking Network Connection
	public boolean isNetworkConnected() {
		// Returns true only when an active network exists and reports itself both connected and
		// available; with no active network getActiveNetworkInfo gives null and the result is
		// false.
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/* Rounding the Image to circle */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		// Produces a 200x200 bitmap in which the source's 200x200 top-left region shows through a
		// circle of radius 100 centred at (100,100) and everything outside the circle is
		// transparent.
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);
			paint.setAntiAlias(true);
			// Clearing to fully transparent is what leaves the corners outside the circle empty.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(100, 100, 100, paint);
			// SRC_IN keeps source pixels only where the circle already made the destination
			// opaque.
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		// Stays null when allocating the 200x200 bitmap runs out of memory.
		return result;
	}

	/* Fetching friends and app users */
	private class VIEWFRIENDS extends AsyncTask<Object, Object, Object> {
		/**
		 * Holds the raw response body for onPostExecute.
		 */
		String data = "";
		/**
		 * Shown on the UI thread before the request and dismissed first in onPostExecute, whether
		 * or not parsing succeeds.
		 */
		private ProgressDialog Dialog = new ProgressDialog(NewGameScreen.this);

		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			JSONObject json = new JSONObject();
			JSONArray jA = new JSONArray();

			// The friend fbids keep MainActivity.my_friend_list order; with user id 42 and fbids
			// "a" and "b" the body is {"userid":"42","friendList":["a","b"]}, the id sent as a
			// string.
			for (int i = 0; i < MainActivity.my_friend_list.size(); i++) {

				jA.put(MainActivity.my_friend_list.get(i).getU_fbid());
			}
			try {
				json.put("userid", Integer.toString(MainActivity.mainuser
						.getU_id()));
				json.put("friendList", jA);

				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.VIEWFRIENDS);
				httpPost.setURI(uri);
				StringEntity se = new StringEntity(body, "utf-8");
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				// The HTTP status code is not examined, so whatever body comes back goes to JSON
				// parsing.
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				// If the request throws, data keeps its initial value, parsing in onPostExecute
				// throws, no screen is opened and the user is told to check the connection.
				this.data = str;

			} catch (Exception e) {

			}

			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				Dialog.dismiss();

				Log.v("str", this.data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(this.data);

				// Any status other than "success" just dismisses the dialog: no lists change, no
				// screen opens and no toast appears.
				String success = json.getString("status");

				if (success.equals("success")) {
					Log.v("status", "status: success");
					// All three arrays are fetched before any list is cleared, so a response
					// missing fb_frnds, Allusers or app_frnds throws and leaves the lists from the
					// previous load intact.
					JSONArray fbAppfriends = new JSONArray();
					fbAppfriends = json.getJSONArray("fb_frnds");
					JSONArray Allusers = new JSONArray();
					Allusers = json.getJSONArray("Allusers");
					JSONArray AppFriends = new JSONArray();
					AppFriends = json.getJSONArray("app_frnds");

					Log.v("Size", "fbAppfriends: " + fbAppfriends.length()
							+ " Allusers: " + Allusers.length() + " AppFriends: " + AppFriends.length());

					// Once cleared, a parse failure inside the loops below leaves the lists partly
					// filled and opens no screen.
					fbAppfriends_list.clear();
					Allusers_list.clear();
					AppFriends_list.clear();
					fbplusAppfriends_list.clear();
					// Records the ids already placed in fbplusAppfriends_list so app friends who
					// are also Facebook friends are not added twice.
					ArrayList<Integer> fbAppFriendIds = new ArrayList<Integer>();
					if (fbAppfriends.length() != 0) {

						for (int i = 0; i < fbAppfriends.length(); i++) {

							// Each Facebook friend becomes two separate UserData objects, one per
							// list; a non-numeric "id" makes parseInt throw into the catch below.
							fbAppfriends_list.add(new UserData(Integer
									.parseInt(fbAppfriends.getJSONObject(i)
											.getString("id")), fbAppfriends
									.getJSONObject(i).getString("fname"),
									fbAppfriends.getJSONObject(i).getString(
											"lname"), fbAppfriends
											.getJSONObject(i).getString("fbid"),
									fbAppfriends.getJSONObject(i).getString(
											"image"), fbAppfriends
											.getJSONObject(i).getString("email"), null, ""));
							fbplusAppfriends_list.add(new UserData(Integer
									.parseInt(fbAppfriends.getJSONObject(i)
											.getString("id")), fbAppfriends
									.getJSONObject(i).getString("fname"),
									fbAppfriends.getJSONObject(i).getString(
											"lname"), fbAppfriends
											.getJSONObject(i).getString("fbid"),
									fbAppfriends.getJSONObject(i).getString(
											"image"), fbAppfriends
											.getJSONObject(i).getString("email"), null, ""));
							fbAppFriendIds.add(Integer.parseInt(fbAppfriends
									.getJSONObject(i).getString("id")));

						}
					}
					if (Allusers.length() != 0) {

						for (int i = 0; i < Allusers.length(); i++) {

							Allusers_list.add(new UserData(Integer
									.parseInt(Allusers.getJSONObject(i)
											.getString("id")), Allusers
									.getJSONObject(i).getString("fname"),
									Allusers.getJSONObject(i).getString("lname"),
									Allusers.getJSONObject(i).getString("fbid"),
									Allusers.getJSONObject(i).getString("image"),
									Allusers.getJSONObject(i).getString("email"), null, ""));

						}
					}
					if (AppFriends.length() != 0) {

						for (int i = 0; i < AppFriends.length(); i++) {

							// With fb_frnds ids 3 and 5 and app_frnds ids 5 and 8,
							// fbplusAppfriends_list ends as 3, 5, 8 while AppFriends_list gets 5
							// and 8.
							if (!fbAppFriendIds.contains(Integer
									.parseInt(AppFriends.getJSONObject(i)
											.getString("id")))) {
								fbplusAppfriends_list.add(new UserData(Integer
										.parseInt(AppFriends.getJSONObject(i)
												.getString("id")), AppFriends
										.getJSONObject(i).getString("fname"),
										AppFriends.getJSONObject(i).getString(
												"lname"), AppFriends
												.getJSONObject(i).getString(
														"fbid"), AppFriends
												.getJSONObject(i).getString(
														"image"), AppFriends
												.getJSONObject(i).getString(
														"email"), null, ""));
							}

							AppFriends_list.add(new UserData(Integer
									.parseInt(AppFriends.getJSONObject(i)
											.getString("id")), AppFriends
									.getJSONObject(i).getString("fname"),
									AppFriends.getJSONObject(i).getString(
											"lname"), AppFriends.getJSONObject(
											i).getString("fbid"), AppFriends
											.getJSONObject(i).getString("image"),
									AppFriends.getJSONObject(i).getString(
											"email"), null, ""));

						}
					}
					
					// The group path passes no extra, since that screen reads the static lists
					// directly.
					if (groupflag) {

						Intent intent = new Intent(NewGameScreen.this,
								Set_GroupName.class);
						startActivity(intent);
					} else {

						Intent intent = new Intent(NewGameScreen.this,
								FriendList.class);
						intent.putExtra("friends", frnds);
						startActivity(intent);
					}

				}

			} catch (Exception e) {

				e.printStackTrace();
				// Shown for request failures, unparsable bodies and missing or malformed fields
				// alike, appending the try-again text to the connection message.
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}

		}
	}

	// ///////////////////Random Person
	// Service/////////////////////////////////////
	private class getRandomperson extends AsyncTask<Object, Object, Object> {
		/**
		 * Holds the raw response body for onPostExecute.
		 */
		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(NewGameScreen.this);

		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			JSONObject json = new JSONObject();

			try {
				// The body is {"id":"<user id>"} with the id sent as a string.
				json.put("id", Integer.toString(MainActivity.mainuser.getU_id()));

				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.getRandomperson);
				Log.v("service call", uri.toString());
				httpPost.setURI(uri);
				StringEntity se = new StringEntity(body, "utf-8");
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				this.data = str;

			} catch (Exception e) {

			}

			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				Dialog.dismiss();

				Log.v("str", this.data + " responseeeeeeeeee");
				// The whole response is read as one user object with id, fname, lname, fbid, image
				// and email fields; there is no status field check here.
				JSONObject json = new JSONObject(this.data);

				if (json != null) {
					// Cleared before building the new value, so if reading any field throws,
					// Data_random stays null and only the toast is shown.
					Data_random = null;
					Data_random = new UserData(Integer.parseInt(json
							.getString("id")), json.getString("fname"),
							json.getString("lname"), json.getString("fbid"),
							json.getString("image"), json.getString("email"), null, "");

					Intent intent = new Intent(NewGameScreen.this,
							Game_Category.class);
					// frnds is "no" here because only the random button starts this task.
					intent.putExtra("friends", frnds);
					startActivity(intent);

				}

			} catch (Exception e) {

				e.printStackTrace();
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}

		}
	}

	/**
	 * Ends this screen exactly as the title bar back arrow does.
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

}
