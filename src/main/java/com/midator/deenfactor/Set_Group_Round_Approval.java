/*
 * Shows a pending group game invitation for the entry at "posit" in
 * MyGestureListener.friend_req_data_ges: its theme as the title, the sender's name and photo, and
 * a challenge line. Accept and reject both POST the game id, the user id and the choice through
 * AcceptGroupGame. A reject closes the screen; an accept loads the returned questions into the
 * static group_questions_list and group_game_list and opens Set_Group_Game_Play. The rounded photo
 * is also kept in the static rival_image_main.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.GameData;
import SoldeVio.MyGestureListener;
import SoldeVio.QuestionsData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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

public class Set_Group_Round_Approval extends Activity {
	TextView middle, name_cr, name_grp_creater, reject_req, accept_req,
			friendreq_redsquad;
	ImageView rival_img;
	/**
	 * Holds "accept" or "reject", set by the button handlers just before each task is created.
	 */
	String status = "";
	int position;
	/**
	 * Assigned only when the image load completes, so otherwise it keeps its previous value, or
	 * null.
	 */
	public static Bitmap rival_image_main;
	ImageView leftBtn, rightBtn,left_menu_back;
	/**
	 * Cleared and refilled by AcceptGroupGame only when an accept reply contains questions;
	 * otherwise earlier contents remain.
	 */
	public static List<QuestionsData> group_questions_list = new ArrayList<QuestionsData>();
	/**
	 * After an accept, holds one GameData that is built with a reference to group_questions_list.
	 */
	public static List<GameData> group_game_list = new ArrayList<GameData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_group_roundapproval);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		middle = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		position = getIntent().getIntExtra("posit", 0);
		name_cr = (TextView) findViewById(R.id.name_cr);
		name_grp_creater = (TextView) findViewById(R.id.name_creater);
		reject_req = (TextView) findViewById(R.id.reject_req);
		accept_req = (TextView) findViewById(R.id.accept_req);
		rival_img = (ImageView) findViewById(R.id.rival_img12);
		middle.setText(" "
				+ MyGestureListener.friend_req_data_ges.get(position).getTheme());
		name_cr.setText(MyGestureListener.friend_req_data_ges.get(position)
				.getF_fname()
				+ " "
				+ MyGestureListener.friend_req_data_ges.get(position)
						.getF_lname());
		// The entry's getMy_score value supplies the number between the two string resources.
		name_grp_creater.setText(getString(R.string.group_game_challenge) 
				+ " "
				+ MyGestureListener.friend_req_data_ges.get(position)
						.getMy_score() + " " + getString(R.string.cfriends));
		left_menu_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		accept_req.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is set before the task starts, which keeps its own copy for doInBackground
				// and onPostExecute; each tap starts a separate request.
				status = "accept";
				new AcceptGroupGame().execute();
			}
		});

		reject_req.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "reject";
				new AcceptGroupGame().execute();

			}
		});
		// Only onLoadingComplete acts. On failure or cancel this listener leaves rival_img as it
		// is and rival_image_main unchanged.
		Splash.imageLoader.displayImage(
				MyGestureListener.friend_req_data_ges.get(position).getF_pic(),
				rival_img, Splash.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Scales to 200×200, then passes 100, half the side, to
						// getRoundedRectBitmap. That bitmap is computed once for the view and
						// again for the static field.
						Bitmap resized = Bitmap.createScaledBitmap(loadedImage,
								200, 200, true);
						rival_img
								.setImageBitmap(MainActivity.getRoundedRectBitmap(
										resized, 100));
						rival_image_main = MainActivity.getRoundedRectBitmap(
								resized, 100);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	private class AcceptGroupGame extends AsyncTask {
		String data = "", status = Set_Group_Round_Approval.this.status;
		private ProgressDialog Dialog = new ProgressDialog(
				Set_Group_Round_Approval.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {

			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");

				// The game id goes as a number under "gameid", unlike the string "id" sent by
				// Set_Group_Result.
				json.put("gameid", MyGestureListener.friend_req_data_ges.get(
						position).getGameId());
				// MainActivity.mainuser must already be set, or this throws and the swallowed
				// exception leaves data empty.
				json.put("userid", MainActivity.mainuser.getU_id());
				json.put("status", status);

				String body = json.toString();
				Log.v("body", "body" + body);

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.AcceptGroupGame);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				// Failures are swallowed and data stays "". Parsing it in onPostExecute then
				// throws and raises the network alert.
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
				// Parsing comes before the status check. If a reject gets a reply that is not
				// JSON, it throws, the screen stays open and the catch below alerts the user.
				final JSONObject json = new JSONObject(data);

				// Once the reply parses, a reject closes the screen whatever the reply says.
				if (status.equals("reject")) {
					finish();
				} else {

					JSONArray QuestonsArray = new JSONArray();
					// optJSONArray returns null instead of throwing when "questions" is missing or
					// not an array; that null selects the "Try again" alert below.
					QuestonsArray = json.optJSONArray("questions");
					if (QuestonsArray != null) {
						group_game_list.clear();
						group_questions_list.clear();
						for (int i = 0; i < QuestonsArray.length(); i++) {

							// Each question needs all seven keys and a numeric id; a missing key
							// throws into the catch, leaving the list partly filled.
							group_questions_list.add(new QuestionsData(
									Integer.parseInt(QuestonsArray
											.getJSONObject(i).getString("id")),
									QuestonsArray.getJSONObject(i).getString(
											"theme"), QuestonsArray
											.getJSONObject(i).getString(
													"question"),
									QuestonsArray.getJSONObject(i).getString(
											"CorrectAnswer"), QuestonsArray
											.getJSONObject(i).getString(
													"wrongAnswer1"),
									QuestonsArray.getJSONObject(i).getString(
											"wrongAnswer2"), QuestonsArray
											.getJSONObject(i).getString(
													"wrongAnswer3")));

						}
						// The game id, the user id, zeros and the literal "status" fill the other
						// fields.
						group_game_list.add(new GameData(
								MyGestureListener.friend_req_data_ges.get(
										position).getGameId(),
								MainActivity.mainuser.getU_id(), 0, 0,
								"status", group_questions_list, 0, 0));
						Intent intent = new Intent(
								Set_Group_Round_Approval.this,
								Set_Group_Game_Play.class);
						// Copies every extra, "posit" included, so the game screen can look up the
						// same entry, then adds "new_group" and "Group_name".
						intent.putExtras(getIntent().getExtras());
						intent.putExtra("new_group", "no");
						intent.putExtra(
								"Group_name",
								MyGestureListener.friend_req_data_ges.get(
										position).getTheme());
						startActivity(intent);
						// Closing after the start means going back from the game does not return
						// to this invitation.
						finish();

					} else {
						// The title and message are TextViews so they can be centered and sized in
						// the custom dialog.
						TextView title = new TextView(
								Set_Group_Round_Approval.this);
						title.setText("Alert");
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);
						TextView msg = new TextView(
								Set_Group_Round_Approval.this);
						msg.setText("Try again");
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								Set_Group_Round_Approval.this);

						alertDialogBuilder
								.setCustomTitle(title)
								.setView(msg)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();

						alertDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception here, from a parse error to a missing key, gets the same network
				// message, and the screen stays open.
				new AlertDialog.Builder(Set_Group_Round_Approval.this)
						.setMessage(getString(R.string.Check_Network_Connection))
						.setPositiveButton("Ok", null).show();
			}
		}
	}

}
