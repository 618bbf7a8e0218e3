/*
 * Lets the user tick friends in a grid for a new group game. Lifting a finger off "next" collects
 * the ticked friends' ids and starts CreateGroupgame. That task posts them with the user id and
 * group name, and on a "success" answer fills the two static lists and opens Set_Group_Game_Play.
 * The grid's adapter and the id lookup both index NewGameScreen.fbplusAppfriends_list, so grid
 * positions and list indices must stay in step.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.FriendListAdapter;
import SoldeVio.GameData;
import SoldeVio.QuestionsData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Picks the friends for the group named in the "Group_name" extra, creates the group game and
 * opens Set_Group_Game_Play with its questions.
 */
public class Set_Group_partners extends Activity {
	TextView next;
	TextView middleText;
	ImageView leftBtn, rightBtn, left_menu_back;
	TextView friendreq_redsquad;
	GridView gridview_frnds;
	FriendListAdapter adapter;
	/**
	 * Overwritten in onCreate by the "Group_name" extra, which is null if the intent lacks it.
	 */
	String Group_name = "";
	/**
	 * Rebuilt on each "next" release and read by CreateGroupgame.doInBackground, so it holds the
	 * ticks taken at the moment of the tap.
	 */
	JSONArray friends = new JSONArray();
	/**
	 * Filled from the CreateGroupgame answer and read by Set_Group_Game_Play.
	 */
	public static List<QuestionsData> group_questions_list = new ArrayList<QuestionsData>();
	/**
	 * Holds the single GameData built from the latest success answer; it is cleared before each
	 * refill.
	 */
	public static List<GameData> group_game_list = new ArrayList<GameData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_group_partners);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);

		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		left_menu_back.setVisibility(View.VISIBLE);

		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		middleText.setText(getString(R.string.GroupC));
		Group_name = getIntent().getStringExtra("Group_name");

		gridview_frnds = (GridView) findViewById(R.id.gridview_frnds);
		// Multiple choice mode makes getCheckedItemPositions non-null and lets several cells stay
		// ticked at once.
		gridview_frnds.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		// This adapter reads the same static list that the "next" handler indexes by checked
		// position.
		adapter = new FriendListAdapter(this, NewGameScreen.fbplusAppfriends_list);
		gridview_frnds.setAdapter(adapter);
		next = (TextView) findViewById(R.id.next);

		left_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		next.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN dims the button to half opacity (128 of 255), and ACTION_UP restores
				// it and does the work.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					next.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					next.getBackground().setAlpha(255);
					// The ids of the checked cells; with none checked nothing is sent.
					friends = new JSONArray();
					SparseBooleanArray checked = gridview_frnds.getCheckedItemPositions();
					if (checked != null) {
						// A SparseBooleanArray can keep entries for cells that were ticked and
						// then unticked, with value false. The valueAt test skips those, so ticks
						// at positions 0 and 2 with 1 unticked send two ids.
						for (int i = 0; i < checked.size(); i++) {
							if (checked.valueAt(i)) {
								friends.put(NewGameScreen.fbplusAppfriends_list.get(
										checked.keyAt(i)).getU_id());
							}
						}
					}
					if (friends.length() > 0) {
						new CreateGroupgame().execute();
					}
				}
				// Returning true consumes every touch event, so no click listener on "next" would
				// fire.
				return true;
			}
		});
	}

	/**
	 * Posts user_id, GroupName and the friend ids; the answer's game id and questions fill the
	 * two static lists.
	 */
	private class CreateGroupgame extends AsyncTask {
		/**
		 * Stays "" when the request throws, because the catch below does nothing.
		 */
		String data = "";
		/**
		 * Built with the activity as context, so it must be shown and dismissed on the UI thread,
		 * which onPreExecute and onPostExecute are.
		 */
		private ProgressDialog Dialog = new ProgressDialog(Set_Group_partners.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {

			// Builds a body such as {"user_id":5,"GroupName":"G","friends":[8,9]} and posts it as
			// UTF-8 to Constants.URL plus Constants.CreateGroupgame.
			JSONObject json = new JSONObject();
			try {
				json.put("user_id", MainActivity.mainuser.getU_id());
				json.put("GroupName", Group_name);
				json.put("friends", friends);

				String body = json.toString();
				Log.v("body", "body" + body);

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.CreateGroupgame);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				// The full response body is kept as text in data, and onPostExecute parses it on
				// the UI thread.
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// Dismissing first means the progress dialog closes even when the parsing below
				// throws.
				Dialog.dismiss();
				Log.v("str", "" + data + " responseeeeeeeeee");
				// An empty data string makes this constructor throw. The catch at the end then
				// only prints the stack trace, so neither the next screen nor the alert appears.
				JSONObject json = new JSONObject(data);

				if (json.getString("status").equals("success")) {
					JSONArray QuestonsArray = json.getJSONArray("questions");
					// The clears come after getJSONArray succeeds, so an answer without
					// "questions" throws before the old lists are touched.
					group_game_list.clear();
					group_questions_list.clear();
					for (int i = 0; i < QuestonsArray.length(); i++) {
						// Each question's "id" arrives as a string and is parsed to an int. A
						// non-numeric value throws and stops the loop, leaving the lists partly
						// filled.
						group_questions_list.add(new QuestionsData(
								Integer.parseInt(QuestonsArray.getJSONObject(i).getString("id")),
								QuestonsArray.getJSONObject(i).getString("theme"),
								QuestonsArray.getJSONObject(i).getString("question"),
								QuestonsArray.getJSONObject(i).getString("CorrectAnswer"),
								QuestonsArray.getJSONObject(i).getString("wrongAnswer1"),
								QuestonsArray.getJSONObject(i).getString("wrongAnswer2"),
								QuestonsArray.getJSONObject(i).getString("wrongAnswer3")));
					}
					// friendId, roundId and both scores are fixed at 0 for a new group game. The
					// GameData keeps group_questions_list itself, so the game and the static list
					// are the same object.
					group_game_list.add(new GameData(
							Integer.parseInt(json.getString("gameId")),
							MainActivity.mainuser.getU_id(), 0, 0,
							json.getString("status"), group_questions_list, 0, 0));
					Intent intent = new Intent(Set_Group_partners.this,
							Set_Group_Game_Play.class);
					// Set_Group_Game_Play reads "new_group" and "Group_name" from these extras and
					// the questions from the static lists.
					intent.putExtra("new_group", "yes");
					intent.putExtra("Group_name", Group_name);
					startActivity(intent);
					// Finishing removes the picker, so Back from the game skips it.
					finish();
				} else {
					// Shows a "Try again" alert and keeps the screen open.
					TextView title = new TextView(Set_Group_partners.this);
					title.setText("Alert");
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					TextView msg = new TextView(Set_Group_partners.this);
					msg.setText("Try again");
					msg.setGravity(Gravity.CENTER);
					msg.setTextSize(18);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Set_Group_partners.this);
					alertDialogBuilder.setCustomTitle(title).setView(msg)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
