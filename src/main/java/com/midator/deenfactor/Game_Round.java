/*
 * Shows the screen before a quiz round. It sets a title naming the round, shows artwork for the
 * chosen category, offers a paid respin, and loads the round's questions when Start is released.
 * The "friends" extra picks the route. With "random", it copies lists already held by
 * Round_Approval. With "random_", PlayNextRound asks the server for the next round of an existing
 * game. Any other value makes CreateGame ask for a new game at round 1. Every route fills the
 * public static questions_list and game_list, forwards all incoming extras to Game_Play, and
 * finishes this activity.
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
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Game_Round extends Activity {

	RelativeLayout topBar, respin_ll;
	TextView middle, friendreq_redsquad, respin_tv;
	ImageView leftBtn, rightBtn, Category_img, left_menu_back;
	String categogy;
	TextView category_name;
	Button start;
	/**
	 * Shared with other screens. It is cleared and refilled by CreateGame and PlayNextRound, and
	 * replaced by a fresh copy in the "random" start path. The GameData added to game_list holds
	 * whichever list object is current at that moment.
	 */
	public static List<QuestionsData> questions_list = new ArrayList<QuestionsData>();
	/**
	 * After a successful load it holds exactly one GameData, built from the reply or copied from
	 * Round_Approval.game_list_M.
	 */
	public static List<GameData> game_list = new ArrayList<GameData>();
	/**
	 * Preferences file "Deen_factor". Tot_Respins is read with a default of 5 wherever it is used
	 * here.
	 */
	SharedPreferences settings;
	/**
	 * Index into MyGestureListener.friend_req_data_ges, taken from the "posit" extra. It defaults
	 * to 0, so that shared list must have an entry at this index on the "random_" and
	 * "finished_game" routes.
	 */
	int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature request to come before setContentView. Otherwise the
		// custom title_bar layout set just below cannot be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_game_round);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		topBar = (RelativeLayout) findViewById(R.id.bg_titleBar);
		middle = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);

		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);

		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		respin_tv = (TextView) findViewById(R.id.respin_tv);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);

		category_name = (TextView) findViewById(R.id.category_name);
		Category_img = (ImageView) findViewById(R.id.Category_img);
		start = (Button) findViewById(R.id.start);
		respin_ll = (RelativeLayout) findViewById(R.id.respin_ll);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/Futura Koyu.ttf");
		start.setTypeface(tf);
		category_name.setTypeface(tf);

		left_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Game_Round.this, Game_Category.class);
				// All incoming extras are passed back unchanged, so the category screen receives
				// the same friends, theme and posit values.
				i.putExtras(getIntent().getExtras());
				startActivity(i);
				finish();
			}
		});

		postion = getIntent().getIntExtra("posit", 0);

		categogy = getIntent().getStringExtra("categogy");
		Log.v("categogy", "categogy: " + categogy);

		// The "theme" and "friends" extras must be present: equals is called on them directly, so
		// a missing extra throws here. "yes" hides the respin control.
		if (getIntent().getStringExtra("theme").equals("yes")) {
			respin_ll.setVisibility(RelativeLayout.INVISIBLE);
		}

		// ==============For Random
		if (getIntent().getStringExtra("friends").equals("random")) {
			Log.v("random", "Round_Approval in game round ");
			// The round title is read from the first entry of Round_Approval.game_list_M, so that
			// list must be non-empty. Ids 1 to 5 select Round_1 to Round_5; any other id leaves
			// the title as the layout set it.
			if (Round_Approval.game_list_M.get(0).getRoundId() == 1) {
				middle.setText(getString(R.string.Round_1));
			} else if (Round_Approval.game_list_M.get(0).getRoundId() == 2) {
				middle.setText(getString(R.string.Round_2));
			} else if (Round_Approval.game_list_M.get(0).getRoundId() == 3) {
				middle.setText(getString(R.string.Round_3));
			} else if (Round_Approval.game_list_M.get(0).getRoundId() == 4) {
				middle.setText(getString(R.string.Round_4));
			} else if (Round_Approval.game_list_M.get(0).getRoundId() == 5) {
				middle.setText(getString(R.string.Round_5));
			}
		}
		// ==============For Random

		// ==================For Random 2 Peopel Games
		else if (getIntent().getStringExtra("friends").equals("random_")) {
			Log.v("random_", "Round_Approval in game round ");
			// This edits the shared list entry in place: the round chosen after a result adds one
			// more round, for example roundId 2 becomes 3, the title shows Round_3, and
			// PlayNextRound later sends round 3. The extra is then cleared, so a recreation or a
			// respin (which passes these extras on) does not add another.
			if (getIntent().getStringExtra("theme").equals("no")
					&& getIntent().getStringExtra("themssse").equals("yes")) {
				Log.v("fdsfds",
						"fdlskfdls;afk;l  "
								+ getIntent().getStringExtra("theme").equals(
										"no"));
				// for new round & next rounds
				MyGestureListener.friend_req_data_ges.get(postion).setRoundId(
						MyGestureListener.friend_req_data_ges.get(postion)
								.getRoundId() + 1);
				getIntent().putExtra("themssse", "nop");
			}
			// This reads the shared entry after the optional increment above. For example, a
			// stored roundId of 4 that was just bumped to 5 shows Round_5.
			if (MyGestureListener.friend_req_data_ges.get(postion).getRoundId() == 1) {
				middle.setText(getString(R.string.Round_1));
			} else if (MyGestureListener.friend_req_data_ges.get(postion)
					.getRoundId() == 2) {
				middle.setText(getString(R.string.Round_2));
			} else if (MyGestureListener.friend_req_data_ges.get(postion)
					.getRoundId() == 3) {
				middle.setText(getString(R.string.Round_3));
			} else if (MyGestureListener.friend_req_data_ges.get(postion)
					.getRoundId() == 4) {
				middle.setText(getString(R.string.Round_4));
			} else if (MyGestureListener.friend_req_data_ges.get(postion)
					.getRoundId() == 5) {
				middle.setText(getString(R.string.Round_5));
			}
		}
		// ==================For Random 2 Peopel Games

		// ===================For Other Games
		else {
			// Every other "friends" value starts a new game, and CreateGame always sends round 1,
			// so the title matches.
			middle.setText(getString(R.string.Round_1));
		}
		// ===================For Other Games

		if (categogy.equals("Time Travel")) {
			category_name.setText(getString(R.string.Time_Travel));
			category_name.setBackgroundResource(R.drawable.timetravel_topbar);
			Category_img.setImageResource(R.drawable.timetravel_bg);
		} else if (categogy.equals("Globe Trotter")) {
			category_name.setText(getString(R.string.Globe_Trotter));
			category_name.setBackgroundResource(R.drawable.glob_topbar);
			Category_img.setImageResource(R.drawable.glob_bg);
		} else if (categogy.equals("General Culture")) {
			category_name.setText(getString(R.string.General_Culture));
			category_name.setBackgroundResource(R.drawable.culture_topbar);
			Category_img.setImageResource(R.drawable.culture_bg);
		} else if (categogy.equals("1001 discoveries")) {
			category_name.setText(getString(R.string.discoveries));
			category_name.setBackgroundResource(R.drawable.discoveries_topbar);
			Category_img.setImageResource(R.drawable.discoveries_bg);
		} else if (categogy.equals("21st century")) {
			category_name.setText(getString(R.string.centuary_challenges));
			category_name.setBackgroundResource(R.drawable.century_topbar);
			Category_img.setImageResource(R.drawable.century_bg);
		}

		// ==========Check Respins allows

		respin_tv.setText(new StringBuilder().append(settings.getInt(
				"Tot_Respins", 5)).toString());

		// Disables the control when no respins remain. The touch handler below checks the count
		// again before spending one.
		if (settings.getInt("Tot_Respins", 5) > 0) {
			respin_ll.setEnabled(true);
		} else {
			respin_ll.setEnabled(false);
		}
		// ==========Check Respins allows

		respin_ll.setOnTouchListener(new OnTouchListener() {

			// Returns true for every event so that this view keeps receiving the gesture through
			// ACTION_UP. The background is dimmed to half alpha on press and restored on release.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					respin_ll.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					respin_ll.getBackground().setAlpha(255);
					
					
					// ======decrease Respins
					if (settings.getInt("Tot_Respins", 5) > 0) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("Tot_Respins",
								settings.getInt("Tot_Respins", 5) - 1);
						editor.commit();
						respin_tv.setText(new StringBuilder().append(settings
								.getInt("Tot_Respins", 5)).toString());
						Intent intent = new Intent(Game_Round.this,
								Game_Category.class);
						intent.putExtras(getIntent().getExtras());
						startActivity(intent);
						finish();
					}

					// ======decrease Respins

				}
				return true;
			}
		});

		start.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					start.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					start.getBackground().setAlpha(255);
					// The three routes match those used for the round title in onCreate, so the
					// loaded data fits the round shown.
					if (getIntent().getStringExtra("friends").equals("random")) // For New Random 2 Peopel Games
					{
						Log.v("random", "Round_Approval.game_list_M ");
						// clear empties the lists that these fields pointed to before. The fields
						// are then set to new copies of Round_Approval's lists, so later changes
						// to those source lists do not reach these copies.
						questions_list.clear();
						game_list.clear();

						questions_list = new ArrayList<QuestionsData>(
								Round_Approval.questions_list_M);

						game_list = new ArrayList<GameData>(
								Round_Approval.game_list_M);

						// game_list.get(0) needs at least one copied game, or this log line throws
						// before Game_Play is started.
						Log.v("random", "start button random in round  "
								+ game_list.size() + "  q:  "
								+ game_list.get(0).getQuestions_list().size());

						Intent intent = new Intent(Game_Round.this,
								Game_Play.class);
						intent.putExtras(getIntent().getExtras());
						startActivity(intent);
						finish();
					} // For New Random 2 Peopel Games
					else if (getIntent().getStringExtra("friends").equals(
							"random_")) // For Next Round 2 Peopel Games
					{
						Log.v("random_", "Round_Approval in game round ");
						// Sends the roundId that onCreate may already have raised by one.
						// Game_Play is opened only after the reply is parsed.
						new PlayNextRound().execute();
					} // For Next Round 2 Peopel Games
					else // For All Others
					{
						Log.v("play", "create new game  ");
						new CreateGame().execute();
					} // For All Others
				}
				return true;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Returns to MainFragment as the root of a new, cleared task instead of the previous
		// screen, then closes this activity.
		Intent i = new Intent(Game_Round.this,
				com.midator.deenfactor.MainFragment.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	/**
	 * Runs on an AsyncTask. The progress dialog is shown on the UI thread before the request and
	 * dismissed in onPostExecute, where the reply is parsed and the screen may switch.
	 */
	private class CreateGame extends AsyncTask {

		private ProgressDialog Dialog = new ProgressDialog(Game_Round.this);
		/**
		 * Holds the raw reply body. It stays "" if the request throws.
		 */
		String data = "";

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
				// A new game always starts at round 1. friend_id comes from a different source for
				// each "friends" value: FriendList.Data_friend for "yes",
				// NewGameScreen.Data_random for "no", and the shared entry at postion for
				// "finished_game". Any other value sends no friend_id.
				json.put("round", 1);
				json.put("user_id", MainActivity.mainuser.getU_id());
				json.put("theme", categogy);
				if (getIntent().getStringExtra("friends").equals("yes")) {
					json.put("friend_id", FriendList.Data_friend.getU_id());
				} else if (getIntent().getStringExtra("friends").equals("no")) {
					json.put("friend_id", NewGameScreen.Data_random.getU_id());
				}
				else if (getIntent().getStringExtra("friends").equals(
						"finished_game")) {
					getIntent().getIntExtra("posit", 0);
					json.put(
							"friend_id",
							MyGestureListener.friend_req_data_ges.get(postion)
									.getFriendId());
				}
				String body = json.toString();

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is Constants.URL joined with Constants.CreateGame. The JSON object
				// is sent as a UTF-8 string body.
				URI uri = new URI(Constants.URL + Constants.CreateGame);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				Log.v("service call: ", "body:  " + body);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				// Any failure leaves data as "". The JSON parse in onPostExecute then throws, and
				// the player is told to check the connection.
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
				Log.v("str", data + " responseeeeeeeeee");
				// A body of "" or any non-JSON reply throws here. The catch block below then shows
				// the network toast.
				JSONObject json = new JSONObject(data);
				JSONObject json2 = new JSONObject(
						data);
				JSONArray jsonArray = new JSONArray();

				String response = json.getString("status");
				// Only a "status" of exactly "success" continues. Any other value shows the
				// try-again alert.
				if (response.equals("success")) {
					JSONArray QuestonsArray = json.getJSONArray("Questons");

					if (QuestonsArray != null) {
						// Both lists are emptied before refilling, so no questions from an earlier
						// round carry over. This includes the reply having no questions, in which
						// case both lists stay empty.
						questions_list.clear();
						game_list.clear();
						for (int i = 0; i < QuestonsArray.length(); i++) {
							// Each question's "id" arrives as a string and is parsed to an int. A
							// non-numeric id throws, and the catch shows the network toast.
							questions_list.add(new QuestionsData(Integer
									.parseInt(QuestonsArray.getJSONObject(i)
											.getString("id")), QuestonsArray
									.getJSONObject(i).getString("theme"),
									QuestonsArray.getJSONObject(i).getString(
											"question"), QuestonsArray
											.getJSONObject(i).getString(
													"CorrectAnswer"),
									QuestonsArray
											.getJSONObject(i)
											.getString("wrongAnswer1"),
									QuestonsArray
											.getJSONObject(i)
											.getString("wrongAnswer2"),
									QuestonsArray
											.getJSONObject(i)
											.getString("wrongAnswer3")));
						}

						if (QuestonsArray.length() > 0) {
							JSONObject gameDetails = json
									.getJSONObject("gameDetails");
							// The game's ids come from "gameDetails" and are also parsed from
							// strings. The round is fixed at 1 and the last two values at 0. For
							// example, a reply with 10 questions gives 10 QuestionsData entries
							// and one GameData that holds that list with round 1, 0 and 0.
							game_list.add(new GameData(Integer.parseInt(gameDetails
							.getString("gameId")), Integer.parseInt(gameDetails
							.getString("userId")), Integer
							.parseInt(gameDetails.getString("friendId")), 1,
							gameDetails.getString("status"),questions_list, 0, 0));

							Intent intent = new Intent(Game_Round.this,
									Game_Play.class);
							intent.putExtras(getIntent().getExtras());
							startActivity(intent);
							// This activity finishes so Back from Game_Play does not return to
							// this screen.
							finish();
						} else {
							// //custom toast start
							Toast toast = Toast.makeText(getBaseContext(),
									getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
							// This relies on the default toast view being a LinearLayout whose
							// first child is its TextView. The text size comes from the onefive
							// dimension, in pixels.
							LinearLayout toastLayout = (LinearLayout) toast.getView();
							TextView toastTV = (TextView) toastLayout.getChildAt(0);											
							toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
							toast.show();
							// //custom toast end
						}

					}
				} else {
					// Reached when the status is not "success". The alert is built from plain
					// TextViews for the centred title and body. Its Ok button only closes it, and
					// the player stays on this screen.
					TextView M_header_TV = new TextView(Game_Round.this);
					M_header_TV.setText(getString(R.string.Alert));
					M_header_TV.setGravity(Gravity.CENTER);
					M_header_TV.setTextSize(23);

					TextView M_Body_TV = new TextView(Game_Round.this);
					M_Body_TV.setText(getString(R.string.Try_again));
					M_Body_TV.setGravity(Gravity.CENTER);
					M_Body_TV.setTextSize(18);
					// Set up the popup

					// For alert dialog
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Game_Round.this);
					// Setting Dialog Title
					alertDialogBuilder.setCustomTitle(M_header_TV);
					alertDialogBuilder.setView(M_Body_TV);

					// Setting "Ok" Button
					alertDialogBuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();

					// Showing Alert Message
					alertDialog.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Catches any failure in parsing or building the result, including the empty body
				// left by a failed request, and shows the same network toast as the empty-question
				// case.
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}
		}
	}

	/**
	 * Continues an existing two-player game. Its round, gameId and friendId all come from the
	 * shared MyGestureListener.friend_req_data_ges entry at postion.
	 */
	private class PlayNextRound extends AsyncTask {

		private ProgressDialog Dialog = new ProgressDialog(Game_Round.this);
		String data = "";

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
				// This is the entry's roundId after onCreate's optional increment. For example,
				// stored 2 and raised to 3 sends round 3.
				json.put("round", MyGestureListener.friend_req_data_ges
						.get(postion).getRoundId());
				json.put("user_id", MainActivity.mainuser.getU_id());
				json.put("theme", categogy);

				json.put("gameId",
						MyGestureListener.friend_req_data_ges.get(postion)
								.getGameId());

				String body = json.toString();

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is Constants.URL joined with Constants.PlayNextRound. The rest of
				// the request is built the same way as in CreateGame.
				URI uri = new URI(Constants.URL + Constants.PlayNextRound);
				httpPost.setURI(uri);
				Log.v("service call: ", uri + "body  " + body);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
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
				Dialog.dismiss();
				Log.v("onPostExecute", "onPostExecute");
				Log.v("str", data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(data);
				JSONObject json2 = new JSONObject(data);
				JSONArray jsonArray = new JSONArray();

				// This reply has no "status" field to check. The array key is lowercase
				// "questions", while CreateGame reads "Questons". A missing key gives null, and the
				// try-again alert below is shown.
				JSONArray QuestonsArray = json.optJSONArray("questions");

				if (QuestonsArray != null) {
					// Both shared lists are emptied before the new questions are added, as in
					// CreateGame.
					game_list.clear();
					questions_list.clear();
					for (int i = 0; i < QuestonsArray.length(); i++) {
						questions_list.add(new QuestionsData(Integer
								.parseInt(QuestonsArray.getJSONObject(i)
										.getString("id")), QuestonsArray
										.getJSONObject(i).getString("theme"),
										QuestonsArray.getJSONObject(i)
										.getString("question"),
										QuestonsArray.getJSONObject(i)
										.getString("CorrectAnswer"),
										QuestonsArray.getJSONObject(i)
										.getString("wrongAnswer1"),
										QuestonsArray.getJSONObject(i)
										.getString("wrongAnswer2"),
										QuestonsArray.getJSONObject(i)
										.getString("wrongAnswer3")));
					}

					// An empty "questions" array leaves both lists empty and shows the network
					// toast instead of opening Game_Play.
					if (QuestonsArray.length() > 0) {

						// Unlike CreateGame, "gameId" and "roundId" are read from the top level of
						// the reply, and the two score fields "you_win" and "their_win" are parsed
						// from strings. The status is the literal text "status". For example,
						// roundId "3", you_win "1" and their_win "2" give a GameData with round 3
						// and scores 1 and 2.
						game_list.add(new GameData(Integer.parseInt(json
								.getString("gameId")), MainActivity.mainuser
								.getU_id(),
								MyGestureListener.friend_req_data_ges.get(
										postion).getFriendId(), Integer
										.parseInt(json.getString("roundId")),
										"status", questions_list, Integer.parseInt(json
												.getString("you_win")), Integer.parseInt(json
														.getString("their_win"))));

						Intent intent = new Intent(Game_Round.this,
								Game_Play.class);
						intent.putExtras(getIntent().getExtras());
						startActivity(intent);
						finish();
					} else {
						// //custom toast start
						Toast toast = Toast.makeText(getBaseContext(),
								getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);											
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
						toast.show();
						// //custom toast end
					}

				} else {
					// Reached when the reply has no "questions" array. It shows the same Alert and
					// Try_again dialog as CreateGame.
					TextView M_header_TV = new TextView(Game_Round.this);
					M_header_TV.setText(getString(R.string.Alert));
					M_header_TV.setGravity(Gravity.CENTER);
					M_header_TV.setTextSize(23);

					TextView M_Body_TV = new TextView(Game_Round.this);
					M_Body_TV.setText(getString(R.string.Try_again));
					M_Body_TV.setGravity(Gravity.CENTER);
					M_Body_TV.setTextSize(18);
					// Set up the popup

					// For alert dialog
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Game_Round.this);
					// Setting Dialog Title
					alertDialogBuilder.setCustomTitle(M_header_TV);
					alertDialogBuilder.setView(M_Body_TV);

					// Setting "Ok" Button
					alertDialogBuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder
							.create();

					// Showing Alert Message
					alertDialog.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or number-format failure shows the network toast, and the player stays
				// on this screen.
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}
		}
	}

	/**
	 * Sends the stored respin and time-bonus counts for the current user to
	 * Constants.SAVE_BONUS_RESPIN. prem_app is always 0. It reads the settings field, so onCreate
	 * must have run first.
	 */
	public class SAVE_BONUS_RESPIN extends AsyncTask {
		String data = "";

		@Override
		protected void onPreExecute() {
			getSharedPreferences("Deen_factor", MODE_PRIVATE);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");
				json.put("id", MainActivity.mainuser.getU_id());
				// Tot_Respins and Tot_Seconds each fall back to 5 when absent. The values sent are
				// whatever is stored at the moment this runs, for example 4 after one respin.
				json.put("respin", settings.getInt("Tot_Respins", 5));
				json.put("time_bonus", settings.getInt("Tot_Seconds", 5));
				json.put("prem_app", 0);
				String body = json.toString();
				Log.v("body", "body:  " + body.toString());

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.SAVE_BONUS_RESPIN);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				// The reply is kept in data. Any failure before this line leaves data as "", and
				// onPostExecute adds nothing to the base behaviour.
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}

}
