/*
 * Shows the outcome of a group challenge: the group name, a time or "done" label, and a list of
 * per-player round results. If the intent's "group_main" extra is "no", it shows the round list
 * already held by Set_Group_Game_Play and makes no request. Otherwise it reads the entry at
 * "posit" in MyGestureListener.friend_req_data_ges, may start a countdown, and runs
 * GroupGameDetail, which POSTs the game id and fills the static group_round_data list. onDestroy
 * cancels any countdown started in onCreate.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.GroupResult_Adapter;
import SoldeVio.GroupRoundData;
import SoldeVio.MyGestureListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Set_Group_Result extends Activity {

	/**
	 * Static, so it outlives this screen. GroupGameDetail clears it before each request and
	 * refills it in onPostExecute, and the adapter binds to this list itself.
	 */
	public static List<GroupRoundData> group_round_data = new ArrayList<GroupRoundData>();
	TextView middleText, Score, Rank, grp_namee, time_le, group_tim,
			friendreq_redsquad;
	ListView group_result_lv;
	ImageView leftBtn, rightBtn,left_menu_back;
	GroupResult_Adapter adapter;
	CountDownTimer group_countdown;
	/**
	 * Index into MyGestureListener.friend_req_data_ges, read from the "posit" extra (0 if absent).
	 * onCreate and both phases of GroupGameDetail use it.
	 */
	int position;
	String Group_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires custom title features to be requested before setContentView;
		// setFeatureInt can only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_groupresult);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		Score = (TextView) findViewById(R.id.Score);
		Rank = (TextView) findViewById(R.id.Rank);
		grp_namee = (TextView) findViewById(R.id.grp_namee);
		time_le = (TextView) findViewById(R.id.time_le);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");
		time_le.setTypeface(tf);
		Score.setTypeface(tf);
		Rank.setTypeface(tf);
		group_tim = (TextView) findViewById(R.id.group_tim);
		group_result_lv = (ListView) findViewById(R.id.group_result_lv);
		middleText.setText(getString(R.string.Group_challenge));
		Log.v("", "adapter class");
		// The intent must carry "group_main": getStringExtra returns null when the extra is
		// absent, and calling equals on null throws here.
		if (getIntent().getStringExtra("group_main").equals("no")) {
			grp_namee.setText(getIntent().getStringExtra("Group_name"));
			Group_name = getIntent().getStringExtra("Group_name");
			group_tim.setText(getString(R.string.Challenge_Done));
			// This branch binds to Set_Group_Game_Play's round list rather than this class's list,
			// and no request is made.
			adapter = new GroupResult_Adapter(Set_Group_Result.this,
					Set_Group_Game_Play.group_round_data);
			group_result_lv.setAdapter(adapter);
		} else {
			position = getIntent().getIntExtra("posit", 0);
			// The entry's type picks the time label: "finish_group_games" shows done, and
			// "group_their" shows the time left and starts a countdown. Any other type leaves
			// group_tim as the layout sets it.
			if (MyGestureListener.friend_req_data_ges.get(position).getType()
					.equalsIgnoreCase("finish_group_games")) {
				group_tim.setText(getString(R.string.Challenge_Done));
			} else if (MyGestureListener.friend_req_data_ges.get(position)
					.getType().equalsIgnoreCase("group_their")) {

				group_tim
						.setText(""
								+ MyGestureListener.friend_req_data_ges.get(
										position).getTimeleft());
				// getOpp_score is treated as seconds already used out of 86400 (24 hours). For
				// example, 3600 leaves 82800 seconds, so the first tick shows 23:00:00 or just
				// under.
				int seconds_left = 86400 - MyGestureListener.friend_req_data_ges.get(
						position).getOpp_score();
				// seconds_left * 1000 is int arithmetic before widening to long; at most 86400 it
				// gives 86,400,000, which fits. The timer ticks once per second.
				group_countdown = new CountDownTimer(seconds_left * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

						// Splits the remaining milliseconds into hh:mm:ss by subtracting whole
						// hours from the minutes and whole minutes from the seconds. For example,
						// 82,799,500 ms gives 22 h, 1379 − 1320 = 59 min and 82799 − 82740 = 59 s,
						// shown as "22:59:59".
						group_tim
								.setText(""
										+ String.format(
												"%02d:%02d:%02d",
												TimeUnit.MILLISECONDS
														.toHours(millisUntilFinished),
												TimeUnit.MILLISECONDS
														.toMinutes(millisUntilFinished)
														- TimeUnit.HOURS
																.toMinutes(TimeUnit.MILLISECONDS
																		.toHours(millisUntilFinished)),
												TimeUnit.MILLISECONDS
														.toSeconds(millisUntilFinished)
														- TimeUnit.MINUTES
																.toSeconds(TimeUnit.MILLISECONDS
																		.toMinutes(millisUntilFinished))));
					}

					@Override
					public void onFinish() {
						group_tim.setText("0 min");
					}
				}.start();
			}
			// The entry's theme field serves as the group name.
			grp_namee.setText(""
					+ MyGestureListener.friend_req_data_ges.get(position)
							.getTheme());
			Group_name = MyGestureListener.friend_req_data_ges.get(position)
							.getTheme();
			// The server is only queried in this branch, that is, when the screen is opened from
			// the request list.
			new GroupGameDetail().execute();
		}
		left_menu_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		// A timer exists only in the "group_their" case, hence the null check; cancelling stops
		// ticks from writing to a destroyed view.
		if (group_countdown != null)
			group_countdown.cancel();
		super.onDestroy();
	}

	/**
	 * The data field carries the response text from the background thread to onPostExecute; it
	 * stays "" if the request fails.
	 */
	private class GroupGameDetail extends AsyncTask {
		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(
				Set_Group_Result.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
			// Runs on the UI thread before the request. Because the list is static, clearing it
			// keeps rounds from an earlier visit out of the new result.
			group_round_data.clear();
		}

		@Override
		protected Object doInBackground(Object... arg0) {

			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");

				// The game id is sent as a string under the key "id".
				json.put("id", Integer
						.toString(MyGestureListener.friend_req_data_ges.get(
								position).getGameId()));

				String body = json.toString();
				Log.v("body", body);

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.GroupGameDetail);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				// Any exception above is swallowed and data stays "". new JSONObject("") then
				// throws in onPostExecute, which shows the network toast.
				data = str;
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("onPostExecute", "onPostExecute");
				Log.v("str", "" + data + " responseeeeeeeeee");
				final JSONObject json = new JSONObject(data);
				// If status is not "success", nothing is added and no adapter is set, so the list
				// stays empty.
				if (json.getString("status").equals("success")) {

					// The key contains a space. getJSONArray throws when the key is absent, and
					// the catch below turns that into the toast.
					JSONArray round_info = json.getJSONArray("round Info");
					if (round_info != null) {

						for (int i = 0; i < round_info.length(); i++) {

							// Each row parses gameid, player, score and time_played from strings
							// to ints, and joins fname and lname with a space. A non-numeric value
							// throws mid-loop, keeping the rows added so far while the adapter is
							// never set.
							group_round_data.add(new GroupRoundData(Integer
									.parseInt(round_info.getJSONObject(i)
											.getString("gameid")),
									MyGestureListener.friend_req_data_ges.get(
											position).getTheme(), Integer
											.parseInt(round_info
													.getJSONObject(i)
													.getString("player")),
									Integer.parseInt(round_info.getJSONObject(
											i).getString("score")), Integer
											.parseInt(round_info
													.getJSONObject(i)
													.getString("time_played")),
									round_info.getJSONObject(i)
											.getString("fname")
											+ " "
											+ round_info.getJSONObject(i)
													.getString("lname"),
									round_info.getJSONObject(i).getString(
											"image"), false));

						}

						// Sorts the rows in GroupRoundData's natural order.
						Collections.sort(group_round_data);
					}
					adapter = new GroupResult_Adapter(Set_Group_Result.this,
							group_round_data);
					group_result_lv.setAdapter(adapter);

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Shown for every failure in this block, including malformed or unexpected
				// replies, not only network errors.
				Toast.makeText(Set_Group_Result.this,
						getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
