/*
 * Runs one timed quiz round of a two-player game and then submits it. onCreate fills the header
 * from data held statically by other activities, starts a 35-second round clock and shows the
 * first question of Game_Round.game_list.get(0). Each of the four option buttons records the pick,
 * scores it and starts a one-second reveal timer that advances to the next question. The round
 * ends only when the round clock finishes. That posts leaderboard and achievement updates, shows a
 * time-up image for two seconds, then runs CompleteLevel directly or after an interstitial ad.
 * CompleteLevel posts the answers, tallies rounds won by each side and opens Round_Result.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.Game_RoundData;
import SoldeVio.MyGestureListener;
import SoldeVio.RoundData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import java.net.URI;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game_Play extends Activity {


	/**
	 * mCountDownTimer is the round clock. timeup_CountDownTimer shows the time-up image.
	 * mCountDownTimer1 to mCountDownTimer4 are the reveal timers started by option1 to option4, so
	 * each button reuses only its own slot.
	 */
	CountDownTimer mCountDownTimer, timeup_CountDownTimer,
			mCountDownTimer1, mCountDownTimer2, mCountDownTimer3,
			mCountDownTimer4;
	/**
	 * Limits the bonus-seconds button to one use per round. It is reset only in onCreate, so a new
	 * activity instance is needed to use the bonus again.
	 */
	Boolean secbonus_click = false;
	Button option1, option2, option3, option4;
	ImageView left_menu, right_menu, g_ststus_1,
			g_ststus_2, g_ststus_3,  r_ststus_1, r_ststus_2, r_ststus_3;
	TextView friendreq_redsquad, question,
			my_name, rival_name, time_reming, my_points, sec_bonus_count;
	ImageView my_image, rival_image, time_up_image, sec_bonus;
	RelativeLayout topBar;
	Bitmap myLogo;
	/**
	 * Milliseconds left on the round clock. Each tick overwrites it, so a rebuilt timer resumes
	 * from the current remaining time instead of from the start.
	 */
	long countdownPeriod;
	/**
	 * Each flag is set true on every tick of its timer and false in onFinish. onFinish of the
	 * round clock and onBackPressed read these flags to decide which timers to cancel.
	 */
	boolean isRunning = false, isRunning1 = false, isRunning2 = false,
			isRunning3 = false, isRunning4 = false;

	LinearLayout sec_bonus_ll;

	/**
	 * Holds the four answers of the current question in shuffled order, backed by the array built
	 * in Load_nextQuestion.
	 */
	List<String> wordList;
	/**
	 * Stays empty unless the server response sets it for round 4 or later while the game has not
	 * ended; it is passed on to Round_Result either way.
	 */
	String categogy = "";
	InterstitialAd interstitial;
	/**
	 * Compares the correct answer with the button text at primary strength, so differences in case
	 * or accents alone still count as a match.
	 */
	Collator collator;
	/**
	 * Position of the current question in the question list. Only the reveal timers' onFinish
	 * advances it, and it never passes the list size.
	 */
	int counter = 0, index = 0;
	/**
	 * Rebuilt from the server's round info on each CompleteLevel response. They are static and
	 * cleared first, so entries from an earlier round never mix in.
	 */
	public static List<RoundData> round_user = new ArrayList<RoundData>();
	public static List<RoundData> round_opponent = new ArrayList<RoundData>();
	SharedPreferences settings;
	/**
	 * Kept as the server's string, not a boolean, and forwarded unchanged as the end_game extra.
	 */
	String end_game = "false";
	/**
	 * Incremented once per answered question, so correct_answer plus wrong_answer equals the size
	 * of user_answers.
	 */
	int correct_answer = 0, wrong_answer = 0;
	/**
	 * Per-round scores for this player and the rival. CompleteLevel rebuilds both from the
	 * response before counting rounds won.
	 */
	public static Game_RoundData Tot_my_RoundData, Tot_opp_RoundData;
	/**
	 * Rendered text of each picked option, in question order. Entry i is paired with question i
	 * when the round is submitted.
	 */
	ArrayList<String> user_answers = new ArrayList<String>();
	/**
	 * Grows by 10 per correct answer and is never reduced here. With 6 correct answers the round
	 * score is 60.
	 */
	int Score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activty_game_play);
		settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
		time_up_image = (ImageView) findViewById(R.id.time_up_image);
		// An ad is loaded only when the Remove_ads preference is false. The same preference is
		// read again when the time-up image ends, to decide whether to show the ad.
		Boolean REmove_ads = settings.getBoolean("Remove_ads", false);
		if (!REmove_ads) {
			// The ad is requested at the start of the round so it has the whole round to load. If
			// it is not ready by then, displayInterstitial falls back to submitting directly.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {

					Log.v("onAdLoaded", "onAdLoaded");
				}

				@Override
				public void onAdClosed() {
					// Submit the round once the ad is dismissed
					new CompleteLevel().execute();
					super.onAdClosed();
				}

			});
		}

		time_reming = (TextView) findViewById(R.id.time_reming);

		my_image = (ImageView) findViewById(R.id.my_image);
		rival_image = (ImageView) findViewById(R.id.rival_image);
		my_name = (TextView) findViewById(R.id.my_name);
		rival_name = (TextView) findViewById(R.id.rival_name);
		// Decoded once here and drawn repeatedly by the time-up timer's onTick.
		myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.time_up_)).getBitmap();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/FuturaExtended.ttf");
		my_name.setTypeface(tf);
		rival_name.setTypeface(tf);
		my_image.setImageBitmap(MainActivity.mee);
		my_name.setText(MainActivity.mainuser.getU_fname() + " ");
		sec_bonus_ll = (LinearLayout) findViewById(R.id.sec_bonus_ll);
		r_ststus_1 = (ImageView) findViewById(R.id.r_ststus_1);
		r_ststus_2 = (ImageView) findViewById(R.id.r_ststus_2);
		r_ststus_3 = (ImageView) findViewById(R.id.r_ststus_3);
		g_ststus_1 = (ImageView) findViewById(R.id.g_ststus_1);
		g_ststus_2 = (ImageView) findViewById(R.id.g_ststus_2);
		g_ststus_3 = (ImageView) findViewById(R.id.g_ststus_3);
		my_points = (TextView) findViewById(R.id.my_points);
		sec_bonus = (ImageView) findViewById(R.id.sec_bonus);
		sec_bonus_count = (TextView) findViewById(R.id.sec_bonus_count);

		collator = Collator.getInstance(Locale.FRENCH);
		collator.setStrength(Collator.PRIMARY);
		// "yes" takes the rival from the friend list and "no" from the random opponent. Both use
		// the rival image held by Game_Category.
		if (getIntent().getStringExtra("friends").equals("yes")) {

			rival_name.setText(FriendList.Data_friend.getU_fname() + " ");

			rival_image.setImageBitmap(Game_Category.other_rival_image);
		} else if (getIntent().getStringExtra("friends").equals("no")) {

			rival_name.setText(NewGameScreen.Data_random.getU_fname() + " ");

			rival_image.setImageBitmap(Game_Category.other_rival_image);
		}

		// This chain is checked separately from the one above, but the two sets of values do not
		// overlap, so at most one branch of either chain applies. posit indexes
		// MyGestureListener.friend_req_data_ges and defaults to 0.
		if (getIntent().getStringExtra("friends").equals("random")) {
			int position = getIntent().getIntExtra("posit", 0);
			Log.v("random", "random");
			rival_name.setText(MyGestureListener.friend_req_data_ges
					.get(position).getF_fname() + " ");

			rival_image.setImageBitmap(Round_Approval.rival_image_main);

			// The r_ststus icons show my score and the g_ststus icons show the rival's. A score of
			// 1 fills one icon, 2 fills two, and 3 or more fills all three. A score of 0 or less
			// leaves the layout's icons as they are.
			if (Game_Round.game_list.get(0).getMy_score() == 1) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);

			} else if (Game_Round.game_list.get(0).getMy_score() == 2) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);
				r_ststus_2.setImageResource(R.drawable.g_ststus_2);

			} else if (Game_Round.game_list.get(0).getMy_score() >= 3) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);
				r_ststus_2.setImageResource(R.drawable.g_ststus_2);
				r_ststus_3.setImageResource(R.drawable.g_ststus_1);

			}

			if (Game_Round.game_list.get(0).getOpp_score() == 1) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);

			} else if (Game_Round.game_list.get(0).getOpp_score() == 2) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);
				g_ststus_2.setImageResource(R.drawable.g_ststus_2);

			} else if (Game_Round.game_list.get(0).getOpp_score() >= 3) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);
				g_ststus_2.setImageResource(R.drawable.g_ststus_2);
				g_ststus_3.setImageResource(R.drawable.g_ststus_1);

			}

		} else if (getIntent().getStringExtra("friends").equals("random_")) {
			// Same header and status icons as the "random" branch. Only the log tag differs.
			int position = getIntent().getIntExtra("posit", 0);
			Log.v("random", "random_");
			rival_name.setText(MyGestureListener.friend_req_data_ges
					.get(position).getF_fname()
					+ " ");

			rival_image.setImageBitmap(Round_Approval.rival_image_main);
			if (Game_Round.game_list.get(0).getMy_score() == 1) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);

			} else if (Game_Round.game_list.get(0).getMy_score() == 2) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);
				r_ststus_2.setImageResource(R.drawable.g_ststus_2);

			} else if (Game_Round.game_list.get(0).getMy_score() >= 3) {
				r_ststus_1.setImageResource(R.drawable.g_ststus_3);
				r_ststus_2.setImageResource(R.drawable.g_ststus_2);
				r_ststus_3.setImageResource(R.drawable.g_ststus_1);

			}

			if (Game_Round.game_list.get(0).getOpp_score() == 1) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);

			} else if (Game_Round.game_list.get(0).getOpp_score() == 2) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);
				g_ststus_2.setImageResource(R.drawable.g_ststus_2);

			} else if (Game_Round.game_list.get(0).getOpp_score() >= 3) {
				g_ststus_1.setImageResource(R.drawable.g_ststus_3);
				g_ststus_2.setImageResource(R.drawable.g_ststus_2);
				g_ststus_3.setImageResource(R.drawable.g_ststus_1);

			}

		} else if (getIntent().getStringExtra("friends")
				.equals("finished_game")) {
			// Sets only the name and the image from FinishedGame. No status icons are filled for
			// this case.
			int position = getIntent().getIntExtra("posit", 0);
			Log.v("finished_game", "finished_game" + " ||"
					+ " finished_game");
			rival_name.setText(MyGestureListener.friend_req_data_ges
					.get(position).getF_fname()
					+ " ");

			rival_image.setImageBitmap(FinishedGame.rival_image_main);

		}

		// Tot_Seconds is the stored count of bonus uses, defaulting to 5. When it is 0 the button
		// starts disabled and grayed.
		sec_bonus_count.setText(settings.getInt("Tot_Seconds", 5) + "");
		secbonus_click = false;
		if (settings.getInt("Tot_Seconds", 5) > 0) {
			sec_bonus_ll.setEnabled(true);
		} else {
			sec_bonus_ll.setEnabled(false);
			sec_bonus.setImageResource(R.drawable.sec_bonus_gray);
		}

		// Halves the background alpha on press and restores it on release, which gives press
		// feedback. Returning true consumes every touch event.
		sec_bonus_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					sec_bonus_ll.getBackground().setAlpha(128);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sec_bonus_ll.getBackground().setAlpha(255);
					// The bonus applies only while the round clock is ticking, only once per
					// round, and only if a use is left. The count is committed before the label is
					// refreshed from the preferences.
					if (settings.getInt("Tot_Seconds", 5) > 0) {
						if (!secbonus_click && isRunning) {
							secbonus_click = true;
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("Tot_Seconds",
									settings.getInt("Tot_Seconds", 5) - 1);
							editor.commit();
							sec_bonus_count.setText(settings.getInt(
									"Tot_Seconds", 5)
									+ "");
							// The image is disabled, but the listener sits on the layout. The
							// once-per-round limit therefore comes from secbonus_click.
							sec_bonus.setEnabled(false);
							sec_bonus.setImageResource(R.drawable.sec_bonus_gray);
							// Restart the timer with the bonus seconds added
							if (mCountDownTimer != null)
								mCountDownTimer.cancel();
							// Adds 10 seconds to the time left. For example, 12,400 ms remaining
							// becomes a new 22,400 ms clock.
							countdownPeriod = countdownPeriod + 10000;
							createCountDownTimer();

						}
					}
				}
				return true;
			}
		});
		// The round lasts 35 seconds plus any bonus. The clock starts before the buttons are
		// bound, and its first tick only updates the label.
		countdownPeriod = 35000;
		time_reming.setVisibility(View.VISIBLE);
		createCountDownTimer();
		option1 = (Button) findViewById(R.id.option1);
		option2 = (Button) findViewById(R.id.option2);
		option3 = (Button) findViewById(R.id.option3);
		option4 = (Button) findViewById(R.id.option4);
		question = (TextView) findViewById(R.id.question);

		Typeface.createFromAsset(getAssets(),
				"Font/FuturaExtended.ttf");
		Log.v("size:  ",
				"size:  " + Game_Round.game_list.get(0).getQuestions_list()
						.size());
		// With no questions no listener is bound and nothing is shown. The clock still runs out
		// and submits a round with no answers.
		if (Game_Round.game_list.get(0).getQuestions_list().size() > 0) {

			Load_nextQuestion(index);

			option1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The pick is recorded and all four buttons are disabled right away. Further
					// taps cannot add answers until Load_nextQuestion re-enables them.
					user_answers.add(option1.getText().toString());
					option1.setEnabled(false);
					option2.setEnabled(false);
					option3.setEnabled(false);
					option4.setEnabled(false);

					Log.v("",
							"true: "
									+ Html.fromHtml(Game_Round.game_list
											.get(0).getQuestions_list()
											.get(index).getCorrectAnswer()));
					Log.v("", "answered: " + option1.getText().toString());
					// The raw correct answer is compared with the button's rendered text. A match
					// adds 10 points and paints the button green; otherwise the button turns red
					// and wrong_answer grows.
					if (collator.compare(
							Game_Round.game_list.get(0).getQuestions_list()
									.get(index).getCorrectAnswer(), option1
									.getText().toString()) == 0) {

						Score = Score + 10;
						correct_answer = correct_answer + 1;
						option1.setBackgroundResource(R.drawable.green_ans);

					} else {

						option1.setBackgroundResource(R.drawable.red_ans);
						wrong_answer = wrong_answer + 1;
					}

					// A one-second pause that shows the result before moving on. Its 1 ms interval
					// repeats the same highlighting on every tick.
					mCountDownTimer1 = new CountDownTimer(1000, 1) {

						public void onTick(long millisUntilFinished) {
							isRunning1 = true;
							// Finds which button holds the correct answer and paints it green, so
							// after a wrong pick both the red choice and the right one are
							// visible.
							if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option1
											.getText().toString()) == 0) {
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option1.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option2
											.getText().toString()) == 0) {
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option2.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option3
											.getText().toString()) == 0) {
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option3.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option4
											.getText().toString()) == 0) {
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option4.setBackgroundResource(R.drawable.green_ans);
							}

						}

						public void onFinish() {
							isRunning1 = false;

							// Shows the score, with any negative value shown as 0.
							if (Score >= 0) {
								my_points.setText(Score + "");
							} else {
								my_points.setText("0");
							}

							// Advances at most to the list size. After the last question, index
							// equals the size, no further question loads, and the disabled buttons
							// wait for the clock to end the round.
							if (index < (Game_Round.game_list.get(0)
									.getQuestions_list().size())) {
								index = index + 1;

							}

							if (index < Game_Round.game_list.get(0)
									.getQuestions_list().size()) {
								Load_nextQuestion(index);
							}

						}
					}.start();
				}
			});
			// Same flow as option1, for the second button and its own reveal timer slot.
			option2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user_answers.add(option2.getText().toString());
					option1.setEnabled(false);
					option2.setEnabled(false);
					option3.setEnabled(false);
					option4.setEnabled(false);

					Log.v("",
							"true: "
									+ Html.fromHtml(Game_Round.game_list
											.get(0).getQuestions_list()
											.get(index).getCorrectAnswer()));
					Log.v("", "answered: " + option2.getText().toString());
					if (collator.compare(
							Game_Round.game_list.get(0).getQuestions_list()
									.get(index).getCorrectAnswer(), option2
									.getText().toString()) == 0) {
						Score = Score + 10;
						correct_answer = correct_answer + 1;
						option2.setBackgroundResource(R.drawable.green_ans);

					} else {

						option2.setBackgroundResource(R.drawable.red_ans);
						wrong_answer = wrong_answer + 1;
					}

					// Same reveal as option1's timer, except it re-shows the other three buttons
					// around option2.
					mCountDownTimer2 = new CountDownTimer(1000, 1) {

						public void onTick(long millisUntilFinished) {
							isRunning2 = true;
							if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option1
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option1.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option2
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option2.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option3
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option3.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option4
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option4.setBackgroundResource(R.drawable.green_ans);
							}

						}

						public void onFinish() {
							isRunning2 = false;

							if (Score >= 0) {
								my_points.setText(Score + "");
							} else {
								my_points.setText("0");
							}

							if (index < (Game_Round.game_list.get(0)
									.getQuestions_list().size())) {
								index = index + 1;

							}

							if (index < Game_Round.game_list.get(0)
									.getQuestions_list().size()) {
								Load_nextQuestion(index);
							}

						}
					}.start();

				}
			});
			// Same flow as option1, for the third button.
			option3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user_answers.add(option3.getText().toString());
					option1.setEnabled(false);
					option2.setEnabled(false);
					option3.setEnabled(false);
					option4.setEnabled(false);

					Log.v("",
							"true: "
									+ Html.fromHtml(Game_Round.game_list
											.get(0).getQuestions_list()
											.get(index).getCorrectAnswer()));
					Log.v("", "answered: " + option3.getText().toString());
					if (collator.compare(
							Game_Round.game_list.get(0).getQuestions_list()
									.get(index).getCorrectAnswer(), option3
									.getText().toString()) == 0) {
						Score = Score + 10;
						correct_answer = correct_answer + 1;
						option3.setBackgroundResource(R.drawable.green_ans);

					} else {

						option3.setBackgroundResource(R.drawable.red_ans);
						wrong_answer = wrong_answer + 1;
					}

					mCountDownTimer3 = new CountDownTimer(1000, 1) {

						public void onTick(long millisUntilFinished) {
							isRunning3 = true;
							if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option1
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option1.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option2
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option2.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option3
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option3.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option4
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option4.setVisibility(View.VISIBLE);
								option4.setBackgroundResource(R.drawable.green_ans);
							}

						}

						public void onFinish() {
							isRunning3 = false;

							if (Score >= 0) {
								my_points.setText(Score + "");
							} else {
								my_points.setText("0");
							}

							if (index < (Game_Round.game_list.get(0)
									.getQuestions_list().size())) {
								index = index + 1;

							}

							if (index < Game_Round.game_list.get(0)
									.getQuestions_list().size()) {
								Load_nextQuestion(index);
							}

						}
					}.start();
				}
			});
			// Same flow as option1, for the fourth button.
			option4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user_answers.add(option4.getText().toString());
					option1.setEnabled(false);
					option2.setEnabled(false);
					option3.setEnabled(false);
					option4.setEnabled(false);

					Log.v("",
							"true: "
									+ Html.fromHtml(Game_Round.game_list
											.get(0).getQuestions_list()
											.get(index).getCorrectAnswer()));
					Log.v("", "answered: " + option4.getText().toString());
					if (collator.compare(
							Game_Round.game_list.get(0).getQuestions_list()
									.get(index).getCorrectAnswer(), option4
									.getText().toString()) == 0) {
						Score = Score + 10;
						correct_answer = correct_answer + 1;
						option4.setBackgroundResource(R.drawable.green_ans);

					} else {

						option4.setBackgroundResource(R.drawable.red_ans);
						wrong_answer = wrong_answer + 1;
					}

					mCountDownTimer4 = new CountDownTimer(1000, 1) {

						public void onTick(long millisUntilFinished) {
							isRunning4 = true;
							if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option1
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option1.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option2
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option2.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option3
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option3.setBackgroundResource(R.drawable.green_ans);
							} else if (collator.compare(
									Game_Round.game_list.get(0)
											.getQuestions_list().get(index)
											.getCorrectAnswer(), option4
											.getText().toString()) == 0) {
								option1.setVisibility(View.VISIBLE);
								option2.setVisibility(View.VISIBLE);
								option3.setVisibility(View.VISIBLE);
								option4.setBackgroundResource(R.drawable.green_ans);
							}

						}

						public void onFinish() {
							isRunning4 = false;

							if (Score >= 0) {
								my_points.setText(Score + "");
							} else {
								my_points.setText("0");
							}

							if (index < (Game_Round.game_list.get(0)
									.getQuestions_list().size())) {
								index = index + 1;

							}

							if (index < Game_Round.game_list.get(0)
									.getQuestions_list().size()) {
								Load_nextQuestion(index);
							}

						}
					}.start();

				}
			});
		}
	}

	/**
	 * Builds and starts the round clock from countdownPeriod. It is used both at the start of the
	 * round and when the bonus restarts the clock.
	 */
	private void createCountDownTimer() {
		Log.v("mCountDownTimer", "mCountDownTimer");
		// With a 1 ms interval onTick runs as often as the platform allows, which keeps
		// countdownPeriod close to the true remaining time.
		mCountDownTimer = new CountDownTimer(countdownPeriod, 1) {

			public void onTick(long millisUntilFinished) {
				isRunning = true;
				// Whole seconds left, rounded down, so 34,999 ms shows as 34.
				time_reming
						.setText((millisUntilFinished / 1000) + "");
				countdownPeriod = millisUntilFinished;
			}

			// The end of the round. Any pending reveal is cancelled, so an answer given in the
			// last second is recorded but index is not advanced.
			public void onFinish() {
				isRunning = false;

				if (isRunning1) {
					mCountDownTimer1.cancel();
				}
				if (isRunning2) {
					mCountDownTimer2.cancel();
				}
				if (isRunning3) {
					mCountDownTimer3.cancel();
				}
				if (isRunning4) {
					mCountDownTimer4.cancel();
				}
				time_reming.setText("0");

				Log.v("index size", "index:  " + index
						+ " answers list size:  " + user_answers.size());
				Log.v("Score: ", "Score:  " + Score);

				// Only when the games client is connected and at least one answer was right: this
				// round's Score goes to the leaderboard. The theme of the first question picks
				// three achievements, each incremented by correct_answer. For example, 4 correct
				// in "Globe Trotter" adds 4 to each of its three. Themes not listed increment
				// nothing.
				if (MainActivity.mGoogleApiClient.isConnected()) {
					if (correct_answer > 0) {
						Games.Leaderboards.submitScore(
								MainActivity.mGoogleApiClient,
								getString(R.string.leaderboard_deenfactor_leaderboard),
								Score);
						if (Game_Round.game_list.get(0).getQuestions_list()
								.get(0).getTheme().equals("Time Travel")) {
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_historian),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_archeologist),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_wise),
									correct_answer);
						} else if (Game_Round.game_list.get(0)
								.getQuestions_list().get(0).getTheme()
								.equals("1001 discoveries")) {
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_scientist),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_engineer),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_doctor),
									correct_answer);
						} else if (Game_Round.game_list.get(0)
								.getQuestions_list().get(0).getTheme()
								.equals("General Culture")) {
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_curious),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_reader),
									correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_professor),
									correct_answer);
						} else if (Game_Round.game_list.get(0)
								.getQuestions_list().get(0).getTheme()
								.equals("21st century")) {
							Games.Achievements
									.increment(
											MainActivity.mGoogleApiClient,
											getString(R.string.achievement_scout),
											correct_answer);
							Games.Achievements
									.increment(
											MainActivity.mGoogleApiClient,
											getString(R.string.achievement_aid_worker),
											correct_answer);
							Games.Achievements.increment(
									MainActivity.mGoogleApiClient,
									getString(R.string.achievement_architect),
									correct_answer);
						} else if (Game_Round.game_list.get(0)
								.getQuestions_list().get(0).getTheme()
								.equals("Globe Trotter")) {
							Games.Achievements
									.increment(
											MainActivity.mGoogleApiClient,
											getString(R.string.achievement_traveller),
											correct_answer);
							Games.Achievements
									.increment(
											MainActivity.mGoogleApiClient,
											getString(R.string.achievement_explorer),
											correct_answer);
							Games.Achievements
									.increment(
											MainActivity.mGoogleApiClient,
											getString(R.string.achievement_pilote),
											correct_answer);
						}
					}
				}

				// Shows the time-up image for two seconds. Submission starts only when this timer
				// finishes.
				timeup_CountDownTimer = new CountDownTimer(2000, 1) {

					@Override
					public void onTick(long millisUntilFinished) {
						time_up_image.setVisibility(View.VISIBLE);
						time_up_image.setImageBitmap(myLogo);
					}

					@Override
					public void onFinish() {
						// With ads, submission goes through displayInterstitial: either the ad's
						// onAdClosed or the not-loaded fallback runs CompleteLevel, so each path
						// submits once.
						Boolean REmove_ads = settings.getBoolean("Remove_ads",
								false);
						if (!REmove_ads) {
							displayInterstitial();
						} else {
							new CompleteLevel().execute();
						}
						time_up_image.setVisibility(View.GONE);
					}
				}.start();

				// Disables every option, because the clock may end while a question is still open.
				option1.setEnabled(false);
				option2.setEnabled(false);
				option3.setEnabled(false);
				option4.setEnabled(false);

			}

		}.start();
	}

	/**
	 * Submits the finished round and handles the server's reply, with a progress dialog shown for
	 * the duration.
	 */
	private class CompleteLevel extends AsyncTask<Object, Object, Object> {
		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(Game_Play.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			// Builds the request: user, game and round ids, the score and both counts as strings,
			// the first question's theme, and a question array.
			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");

				JSONArray jsonArray = new JSONArray();

				json.put("user_id",
						Integer.toString(MainActivity.mainuser.getU_id()));
				json.put("gameId",
						Integer.toString(Game_Round.game_list.get(0).getGameId()));
				json.put("score",
						Integer.toString(Score));
				json.put("roundId",
						Integer.toString(Game_Round.game_list.get(0).getRoundId()));
				json.put("correct_answer",
						Integer.toString(correct_answer));
				json.put("wrong_answer",
						Integer.toString(wrong_answer));

				json.put("theme", Game_Round.game_list.get(0)
						.getQuestions_list().get(0).getTheme());

				// Pairs answer i with the id of question i, which holds because answers are
				// recorded in the order the questions are shown. Unanswered questions are left
				// out.
				for (int i = 0; i < user_answers.size(); i++) {
					JSONObject obj = new JSONObject();
					try {
						obj.put(
								"question_id",
								Integer.toString(Game_Round.game_list.get(0)
										.getQuestions_list().get(i).getId()));
						// This is the text as shown on the button after HTML rendering, not the
						// raw answer string.
						obj.put("select_answer", user_answers.get(i));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(obj);
				}
				json.put("question", jsonArray);
				String body = json.toString();
				Log.v("body", body);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The body is posted as UTF-8 to Constants.URL plus the CompleteLevel path, and
				// the whole response body is kept in data.
				URI uri = new URI(Constants.URL + Constants.CompleteLevel);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);

				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				httpResponse.getEntity();

				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
				return null;
			} catch (Exception e) {

			}
			// Any failure while building or sending leaves data empty, so parsing fails in
			// onPostExecute and the network toast is shown.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				Dialog.dismiss();
				// Both static lists are cleared before parsing, even if the parse then fails.
				round_user.clear();
				round_opponent.clear();
				Log.v("onPostExecute", "onPostExecute");
				Log.v("str", "" + data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(data);
				// A status other than "success" dismisses the dialog and does nothing else,
				// leaving the player on this screen with the buttons disabled.
				if (json.getString("status").equals("success")) {
					end_game = json.getString("end_game");

					// From round 4 on, when the game continues, the response's theme is kept as
					// the category passed on to Round_Result.
					if (Game_Round.game_list.get(0).getRoundId() >= 4) {
						if (end_game.equalsIgnoreCase("false")) {
							categogy = json.getString("theme");
						}
					}
					JSONArray round_info = new JSONArray();
					// Each entry of "round info" has Player, roundId and score as strings. Entries
					// whose Player matches the current user go to round_user; all others go to
					// round_opponent.
					round_info = json.getJSONArray("round info");
					if (round_info != null) {
						for (int i = 0; i < round_info.length(); i++) {
							if (MainActivity.mainuser.getU_id() == Integer
									.parseInt(round_info.getJSONObject(i)
											.getString("Player"))) {
								round_user
										.add(new RoundData(Integer
												.parseInt(round_info
														.getJSONObject(i)
														.getString("roundId")),
														Integer.parseInt(round_info
																.getJSONObject(i)
																.getString("score"))));

							} else {
								round_opponent.add(new RoundData(Integer
										.parseInt(round_info.getJSONObject(i)
												.getString("roundId")),
										Integer.parseInt(round_info
												.getJSONObject(i).getString(
														"score"))));
							}
						}

					}
					// Adds up my scores across rounds, skipping -1 entries. For example, 40, -1
					// and 30 sum to 70, and that total goes to the leaderboard only if it is above
					// 0.
					int my_total_score = 0, counter = 0;
					Log.v("round_info.length()", "round_info.length():  "
							+ round_info.length());
					for (int i = 0; i < round_info.length(); i++) {
						if (Integer.parseInt(round_info.getJSONObject(i)
								.getString("score")) != -1
								&& MainActivity.mainuser.getU_id() == Integer
										.parseInt(round_info.getJSONObject(i)
												.getString("Player"))) {
							my_total_score = my_total_score
									+ Integer.parseInt(round_info
											.getJSONObject(i).getString("score"));
							counter++;
						}
					}

					if (MainActivity.mGoogleApiClient.isConnected()) {
						if (my_total_score > 0) {
							Games.Leaderboards
									.submitScore(
											MainActivity.mGoogleApiClient,
											getString(R.string.leaderboard_deenfactor_leaderboard),
											my_total_score);
						}
					}

					int my_score = 0, rival_score = 0;
					// New totals are built on every response. Rounds are placed into slots 1 to 5
					// by roundId; other ids are dropped, and when a round id repeats the last
					// entry wins.
					Tot_my_RoundData = new Game_RoundData(0, 0, false, null,
							null, null, null, null);
					Tot_opp_RoundData = new Game_RoundData(0, 0, false, null,
							null, null, null, null);
					for (int i = 0; i < round_user.size(); i++) {
						if (round_user.get(i).getRoundId() == 1) {
							Tot_my_RoundData.setRound1(round_user.get(i));
						} else if (round_user.get(i).getRoundId() == 2) {
							Tot_my_RoundData.setRound2(round_user.get(i));
						} else if (round_user.get(i).getRoundId() == 3) {
							Tot_my_RoundData.setRound3(round_user.get(i));
						} else if (round_user.get(i).getRoundId() == 4) {
							Tot_my_RoundData.setRound4(round_user.get(i));
						} else if (round_user.get(i).getRoundId() == 5) {
							Tot_my_RoundData.setRound5(round_user.get(i));
						}
					}
					for (int i = 0; i < round_opponent.size(); i++) {
						if (round_opponent.get(i).getRoundId() == 1) {
							Tot_opp_RoundData.setRound1(round_opponent.get(i));
						} else if (round_opponent.get(i).getRoundId() == 2) {
							Tot_opp_RoundData.setRound2(round_opponent.get(i));
						} else if (round_opponent.get(i).getRoundId() == 3) {
							Tot_opp_RoundData.setRound3(round_opponent.get(i));
						} else if (round_opponent.get(i).getRoundId() == 4) {
							Tot_opp_RoundData.setRound4(round_opponent.get(i));
						} else if (round_opponent.get(i).getRoundId() == 5) {
							Tot_opp_RoundData.setRound5(round_opponent.get(i));
						}
					}

					// Each round where both sides have an entry gives one point to the higher
					// score, and ties give none. Unlike the total above, -1 is compared as a plain
					// number. For example, me 40, 30, -1 against 20, 30, 50 gives 1 to 1.
					if (Tot_my_RoundData.getRound1() != null) {

						if (Tot_opp_RoundData.getRound1() != null) {

							if (Tot_my_RoundData.getRound1().getScore() > Tot_opp_RoundData
									.getRound1().getScore()) {
								my_score = my_score + 1;
							} else if (Tot_my_RoundData.getRound1().getScore() < Tot_opp_RoundData
									.getRound1().getScore()) {
								rival_score = rival_score + 1;
							}
						}
					}

					if (Tot_my_RoundData.getRound2() != null) {

						if (Tot_opp_RoundData.getRound2() != null) {
							if (Tot_my_RoundData.getRound2().getScore() > Tot_opp_RoundData
									.getRound2().getScore()) {
								my_score = my_score + 1;
							} else if (Tot_my_RoundData.getRound2().getScore() < Tot_opp_RoundData
									.getRound2().getScore()) {
								rival_score = rival_score + 1;
							}
						}
					}

					if (Tot_my_RoundData.getRound3() != null) {

						if (Tot_opp_RoundData.getRound3() != null) {
							if (Tot_my_RoundData.getRound3().getScore() > Tot_opp_RoundData
									.getRound3().getScore()) {
								my_score = my_score + 1;
							} else if (Tot_my_RoundData.getRound3().getScore() < Tot_opp_RoundData
									.getRound3().getScore()) {
								rival_score = rival_score + 1;
							}
						}
					}

					if (Tot_my_RoundData.getRound4() != null) {

						if (Tot_opp_RoundData.getRound4() != null) {
							if (Tot_my_RoundData.getRound4().getScore() > Tot_opp_RoundData
									.getRound4().getScore()) {
								my_score = my_score + 1;
							} else if (Tot_my_RoundData.getRound4().getScore() < Tot_opp_RoundData
									.getRound4().getScore()) {
								rival_score = rival_score + 1;
							}
						}
					}

					if (Tot_my_RoundData.getRound5() != null) {
						if (Tot_opp_RoundData.getRound5() != null) {
							if (Tot_my_RoundData.getRound5().getScore() > Tot_opp_RoundData
									.getRound5().getScore()) {
								my_score = my_score + 1;
							} else if (Tot_my_RoundData.getRound5().getScore() < Tot_opp_RoundData
									.getRound5().getScore()) {
								rival_score = rival_score + 1;
							}
						}
					}

					// Opens the result screen in a fresh task, so this screen cannot be returned
					// to with back.
					Intent intent = new Intent(Game_Play.this,
							Round_Result.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// The incoming extras, including friends and posit, are carried over so
					// Round_Result can tell how the game was started.
					intent.putExtras(getIntent().getExtras()); // put bundle to
																// intent
					intent.putExtra("round_idd", Game_Round.game_list.get(0).getRoundId());
					intent.putExtra("my_score", my_score);
					intent.putExtra("end_game", end_game);
					intent.putExtra("categogy", categogy);
					intent.putExtra("rival_score", rival_score);
					startActivity(intent);

				}
			} catch (Exception e) {
				// Any parse error, including an empty response after a failed request, ends here
				// with a network message and no navigation.
				e.printStackTrace();
				Toast.makeText(Game_Play.this,
						getString(R.string.Check_Network_Connection) + " "
								+ getString(R.string.Try_again_later),
						Toast.LENGTH_SHORT).show();
			}

		}
	}


	/**
	 * Posts the current game id with status "rejected" to the ResignGame path. The reply is parsed
	 * but not acted on.
	 */
	private class ResignGame extends
			AsyncTask<Object, Object, Object> {
		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(Game_Play.this);

		@Override
		protected void onPreExecute() {

			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();

		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("gameId",
						Integer.toString(Game_Round.game_list.get(0).getGameId()));
				json.put("status", "rejected");
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.ResignGame);
				httpPost.setURI(uri);

				httpPost.setEntity(new StringEntity(body, "utf-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);

				httpResponse.getEntity();

				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
				return null;
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				Dialog.dismiss();
				Log.v("str", "" + data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(data);
				// A success status triggers nothing here; only the dialog is dismissed.
				if (json.getString("status").equals("success")) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Shows question index with its four answers in random order and resets every button to
	 * enabled, visible and blue. The parameter shadows the field, and callers pass only values
	 * below the list size.
	 */
	public void Load_nextQuestion(int index) {

		Log.v(" answered correct answer",
				"answered correct answer:  "
						+ Game_Round.game_list.get(0).getQuestions_list()
								.get(index).getCorrectAnswer());

		// Slot 0 holds the correct answer before shuffling. Because of the shuffle its button
		// position varies, which is why correctness is checked by text and not by button.
		String sAr[] = {
				Game_Round.game_list.get(0).getQuestions_list().get(index)
						.getCorrectAnswer(),
				Game_Round.game_list.get(0).getQuestions_list().get(index)
						.getWrongAnswer1(),
				Game_Round.game_list.get(0).getQuestions_list().get(index)
						.getWrongAnswer2(),
				Game_Round.game_list.get(0).getQuestions_list().get(index)
						.getWrongAnswer3() };

		wordList = new ArrayList<String>();
		// The list from Arrays.asList writes through to sAr, so the shuffle reorders the array,
		// and toArray then copies it in that order.
		wordList = Arrays.asList(sAr);
		Collections.shuffle(wordList);
		String[] myShuffledArray = wordList
				.toArray(new String[wordList.size()]);

		// Question and answers are rendered as HTML, so the buttons hold the rendered text that is
		// later compared and submitted.
		question.setText(Html.fromHtml(Game_Round.game_list.get(0)
				.getQuestions_list().get(index).getQuestion()));
		option1.setText(Html.fromHtml(myShuffledArray[0]));
		option2.setText(Html.fromHtml(myShuffledArray[1]));
		option3.setText(Html.fromHtml(myShuffledArray[2]));
		option4.setText(Html.fromHtml(myShuffledArray[3]));
		option1.setEnabled(true);
		option2.setEnabled(true);
		option3.setEnabled(true);
		option4.setEnabled(true);
		option1.setVisibility(View.VISIBLE);
		option2.setVisibility(View.VISIBLE);
		option3.setVisibility(View.VISIBLE);
		option4.setVisibility(View.VISIBLE);
		option1.setBackgroundResource(R.drawable.blue_ans);
		option2.setBackgroundResource(R.drawable.blue_ans);
		option3.setBackgroundResource(R.drawable.blue_ans);
		option4.setBackgroundResource(R.drawable.blue_ans);

	}

	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable())
			return false;
		else
			return true;
	}

	/**
	 * Cancels every running timer so their onFinish handlers cannot advance questions or submit
	 * the round once the player has left. The player then goes to MainFragment in a new task, and
	 * the round is not submitted.
	 */
	@Override
	public void onBackPressed() {
		if (isRunning) {
			mCountDownTimer.cancel();
		}
		if (isRunning1) {
			mCountDownTimer1.cancel();
		}
		if (isRunning2) {
			mCountDownTimer2.cancel();
		}
		if (isRunning3) {
			mCountDownTimer3.cancel();
		}
		if (isRunning4) {
			mCountDownTimer4.cancel();
		}
		if (timeup_CountDownTimer != null) {
			timeup_CountDownTimer.cancel();
		}
		Intent i = new Intent(this, MainFragment.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// Assumes interstitial was created, which happens in onCreate only when ads are not
		// removed. The only caller here also checks that preference. If the ad has not loaded, the
		// round is submitted right away instead.
		Log.v("interstitial", "interstitial " + interstitial.isLoaded());
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			new CompleteLevel().execute();
		}
	}

	/**
	 * Sends the stored respin and bonus-seconds counts, both defaulting to 5, for the current
	 * user, with prem_app fixed at 0. The reply is stored in data and not read.
	 */
	public class SAVE_BONUS_RESPIN extends
			AsyncTask<Object, Object, Object> {

		String data = "";

		@Override
		protected void onPreExecute() {

			getSharedPreferences("Deen_factor", MODE_PRIVATE);

		}

		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");
				// Unlike the other requests, these values are put as numbers, not strings.
				json.put("id", MainActivity.mainuser.getU_id());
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
				data = str;
				return null;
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
