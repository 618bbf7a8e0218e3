/*
 * Runs the store screen: it shows the stored bonus-seconds and respin totals, sets up in-app
 * billing, and offers five products through rows you press and then confirm. When billing setup
 * succeeds, Buy is enabled and an inventory query starts that consumes any owned products. A
 * confirmed Buy launches the purchase flow. Its result comes back through onActivityResult to the
 * helper and then to the purchase listener, which updates the totals in shared preferences,
 * refreshes the labels and starts a background task that posts the new totals to a server. Back
 * navigation, by key or by icon, reopens MainFragment and finishes this activity.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;

import MidaTor.InappHelper.IabHelper;
import MidaTor.InappHelper.IabResult;
import MidaTor.InappHelper.Inventory;
import MidaTor.InappHelper.Purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShopActivity extends Activity {

	View view;

	ImageView leftBtn;
	ImageView rightBtn;
	TextView middleText;
	ImageView left_menu_back;
	/**
	 * Tappable product rows, one per product id: add_free_rl buys Remove_ads, more_spin_5_rl buys
	 * Respins_5, more_spin_100_rl buys Respins_100, seconds_bonus_5_rl buys Seconds_5 and
	 * seconds_bonus_100_rl buys Seconds_100.
	 */
	RelativeLayout add_free_rl, more_spin_5_rl, more_spin_100_rl,
			seconds_bonus_5_rl, seconds_bonus_100_rl;
	TextView ad_txt, more_spin_5tx, more_spin_100_tv, seconds_bonus_5_tx,
			seconds_bonus_100_txt;
	/**
	 * bonus_TV shows Tot_Seconds and respin_TV shows Tot_Respins; both are set in onCreate and
	 * again after each successful purchase.
	 */
	TextView bonus_TV, respin_TV,friendreq_redsquad;
	/**
	 * Preference file "Deen_factor", holding the integer keys Tot_Seconds and Tot_Respins and the
	 * boolean key Remove_ads.
	 */
	SharedPreferences settings;

	/**
	 * Becomes true only in the setup callback on success; until then every Buy button shows a
	 * toast instead of starting a purchase.
	 */
	boolean inappbuillingsetup = false;

	// in-app billing product ids

	public static final String Seconds_5 = "secondsbonus_5_111";
	public static final String Respins_5 = "respin_5_111";
	public static final String Seconds_100 = "secondsbonus_100_111";
	public static final String Respins_100 = "respins_100_111";
	public static final String Remove_ads = "adfree_123";

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	/**
	 * Created in onCreate and kept for the activity's life, because onActivityResult forwards
	 * purchase results to it.
	 */
	IabHelper mHelper;
	String TAG = "Shop_test";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.frag_shop);
		// Setting the custom title layout has to come after setContentView, once the window has
		// been set up with the requested feature.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		// init views
		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);

		// The title bar is shared with other screens; here only the back arrow is shown, and the
		// right slot stays INVISIBLE so it keeps its space.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		left_menu_back.setVisibility(View.VISIBLE);

		friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		middleText.setText(getString(R.string.ShopC));

		add_free_rl = (RelativeLayout) findViewById(R.id.add_free_rl);
		more_spin_5_rl = (RelativeLayout) findViewById(R.id.more_spin_5_rl);
		more_spin_100_rl = (RelativeLayout) findViewById(R.id.more_spin_100_rl);
		seconds_bonus_5_rl = (RelativeLayout) findViewById(R.id.seconds_bonus_5_rl);
		seconds_bonus_100_rl = (RelativeLayout) findViewById(R.id.seconds_bonus_100_rl);

		bonus_TV = (TextView) findViewById(R.id.bonus_TV);
		respin_TV = (TextView) findViewById(R.id.respin_TV);

		ad_txt = (TextView) findViewById(R.id.ad_txt);
		more_spin_5tx = (TextView) findViewById(R.id.more_spin_5tx);
		more_spin_100_tv = (TextView) findViewById(R.id.more_spin_100_tv);
		seconds_bonus_5_tx = (TextView) findViewById(R.id.seconds_bonus_5_tx);
		seconds_bonus_100_txt = (TextView) findViewById(R.id.seconds_bonus_100_txt);

		// set fonts
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/Futura Koyu.ttf");
		ad_txt.setTypeface(tf);
		more_spin_5tx.setTypeface(tf);
		more_spin_100_tv.setTypeface(tf);
		seconds_bonus_5_tx.setTypeface(tf);
		seconds_bonus_100_txt.setTypeface(tf);

		left_menu_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainFragment is started as a new activity, and finish() removes the shop from
				// the back stack; onBackPressed does the same.
				Intent i = new Intent(ShopActivity.this, MainFragment.class);
				startActivity(i);
				finish();
			}
		});

		// shared preferences
		settings = getSharedPreferences("Deen_factor", Context.MODE_PRIVATE);

		// set respins and seconds textview
		bonus_TV.setText(settings.getInt("Tot_Seconds", 5) + "");
		// Every read of these two keys defaults to 5, so on a fresh install the screen shows 5 and
		// the first purchase adds to 5.
		respin_TV.setText(settings.getInt("Tot_Respins", 5) + "");

		// setup inapp buillings
		mHelper = new IabHelper(ShopActivity.this, getString(R.string.app_key));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				Log.i("", "Setup finished.");

				if (!result.isSuccess()) {
					Log.v("Problem", "Problem setting up In-app Billing: ");
				} else {
					inappbuillingsetup = true;
					Log.d("", "Setup successful. Querying inventory.");
					// The inventory query runs only after a successful setup, because the helper
					// cannot query before then.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

		add_free_rl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN dims the row background to half opacity (128 of 255) as press feedback; UP
				// restores full opacity and opens the confirm dialog.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					add_free_rl.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					add_free_rl.getBackground().setAlpha(255);

					final TextView title = new TextView(ShopActivity.this);
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							ShopActivity.this);

					// The dialog cannot be cancelled with the back key, so only its buttons close
					// it; the positive slot is labelled Cancel and the negative slot Buy, so the
					// purchase logic sits in the negative listener.
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.add_free_buy))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (inappbuillingsetup) {

												// The stored Remove_ads flag stops a second purchase
												// flow for the ad-free product once it has been
												// recorded.
												if (!settings.getBoolean(
														"Remove_ads", false)) {
													// The payload is empty; verifyDeveloperPayload does
													// not compare it with anything.
													String payload = "";
													mHelper.launchPurchaseFlow(
															ShopActivity.this,
															Remove_ads,
															RC_REQUEST,
															mPurchaseFinishedListener,
															payload);
												} else {
													Toast toast = Toast
															.makeText(
																	ShopActivity.this,
																	"you already buyed this feature",
																	Toast.LENGTH_SHORT);
													// Relies on the default toast view being a
													// LinearLayout whose first child is the message
													// TextView, which is resized to the onefive
													// dimension in pixels.
													LinearLayout toastLayout = (LinearLayout) toast
															.getView();
													TextView toastTV = (TextView) toastLayout
															.getChildAt(0);
													toastTV.setTextSize(
															TypedValue.COMPLEX_UNIT_PX,
															getResources()
																	.getDimension(
																			R.dimen.onefive));
													toast.show();
												}
											} else {
												Toast toast = Toast
														.makeText(
																ShopActivity.this,
																"Inapp Builling not setup",
																Toast.LENGTH_SHORT);
												LinearLayout toastLayout = (LinearLayout) toast
														.getView();
												TextView toastTV = (TextView) toastLayout
														.getChildAt(0);
												toastTV.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();
											}
										}
									});
					AlertDialog alert_Dialog = alertBuilder.create();
					alert_Dialog.show();
				}

				// Returning true for every event, DOWN included, is what makes the row receive the
				// later UP; returning false on DOWN would mean the dialog never opens.
				return true;
			}
		});

		// Same press-and-confirm pattern as the ad-free row, but with no ownership check, so five
		// respins can be bought again and again.
		more_spin_5_rl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					more_spin_5_rl.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					more_spin_5_rl.getBackground().setAlpha(255);

					final TextView title = new TextView(ShopActivity.this);
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							ShopActivity.this);

					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.five_Respins_buy))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														ShopActivity.this,
														Respins_5, RC_REQUEST,
														mPurchaseFinishedListener,
														payload);
											} else {
												Toast toast = Toast
														.makeText(
																ShopActivity.this,
																"Inapp Builling not setup",
																Toast.LENGTH_SHORT);
												LinearLayout toastLayout = (LinearLayout) toast
														.getView();
												TextView toastTV = (TextView) toastLayout
														.getChildAt(0);
												toastTV.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();
											}
										}
									});
					AlertDialog alert_Dialog = alertBuilder.create();
					alert_Dialog.show();

				}

				return true;
			}
		});

		// Same pattern for the five-seconds bonus product, with no ownership check.
		seconds_bonus_5_rl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					seconds_bonus_5_rl.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					seconds_bonus_5_rl.getBackground().setAlpha(255);

					final TextView title = new TextView(ShopActivity.this);
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							ShopActivity.this);

					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.five_time_buy))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														ShopActivity.this,
														Seconds_5, RC_REQUEST,
														mPurchaseFinishedListener,
														payload);
											} else {
												Toast toast = Toast
														.makeText(
																ShopActivity.this,
																"Inapp Builling not setup",
																Toast.LENGTH_SHORT);
												LinearLayout toastLayout = (LinearLayout) toast
														.getView();
												TextView toastTV = (TextView) toastLayout
														.getChildAt(0);
												toastTV.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();
											}
										}
									});
					AlertDialog alert_Dialog = alertBuilder.create();
					alert_Dialog.show();
				}

				return true;
			}
		});

		// Same pattern for the hundred-respins product.
		more_spin_100_rl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					more_spin_100_rl.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					more_spin_100_rl.getBackground().setAlpha(255);

					final TextView title = new TextView(ShopActivity.this);
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							ShopActivity.this);

					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.hund_Respins_buy))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														ShopActivity.this,
														Respins_100,
														RC_REQUEST,
														mPurchaseFinishedListener,
														payload);
											} else {
												Toast toast = Toast
														.makeText(
																ShopActivity.this,
																"Inapp Builling not setup",
																Toast.LENGTH_SHORT);
												LinearLayout toastLayout = (LinearLayout) toast
														.getView();
												TextView toastTV = (TextView) toastLayout
														.getChildAt(0);
												toastTV.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();
											}
										}
									});
					AlertDialog alert_Dialog = alertBuilder.create();
					alert_Dialog.show();
				}

				return true;
			}
		});

		// Same pattern for the hundred-seconds bonus product.
		seconds_bonus_100_rl.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					seconds_bonus_100_rl.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					seconds_bonus_100_rl.getBackground().setAlpha(255);

					final TextView title = new TextView(ShopActivity.this);
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							ShopActivity.this);

					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.hund_time_buy))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														ShopActivity.this,
														Seconds_100,
														RC_REQUEST,
														mPurchaseFinishedListener,
														payload);
											} else {
												Toast toast = Toast
														.makeText(
																ShopActivity.this,
																"Inapp Builling not setup",
																Toast.LENGTH_SHORT);
												LinearLayout toastLayout = (LinearLayout) toast
														.getView();
												TextView toastTV = (TextView) toastLayout
														.getChildAt(0);
												toastTV.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();
											}
										}
									});
					AlertDialog alert_Dialog = alertBuilder.create();
					alert_Dialog.show();
				}

				return true;
			}
		});

	}

	// in app bulling code

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs once after a successful setup and checks each of the five product ids in turn; each
		// check is independent, so several consumptions can start at once.
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// On failure it returns before touching preferences or starting any consumption.
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Do we have Remove_ads?
			Purchase Remove_adsPurchase = inventory.getPurchase(Remove_ads);
			// The ad-free flag is written before consumption is started; from then on, later Buy
			// taps check the flag, not the inventory.
			if (Remove_adsPurchase != null
					&& verifyDeveloperPayload(Remove_adsPurchase)) {
				Log.d(TAG, "We have Remove_ads. Consuming it.");

				// remember the ad-free state
				Editor editor = settings.edit();
				editor.putBoolean("Remove_ads", true);
				editor.commit();

				mHelper.consumeAsync(inventory.getPurchase(Remove_ads),
						mConsumeFinishedListener);

			}

			// Do we have the Respins_5?
			Purchase Respins_5Purchase = inventory.getPurchase(Respins_5);
			// For the count products this listener only starts consumption; it does not change
			// Tot_Respins or Tot_Seconds.
			if (Respins_5Purchase != null
					&& verifyDeveloperPayload(Respins_5Purchase)) {
				Log.d(TAG, "We have Respins_5. Consuming it.");

				mHelper.consumeAsync(inventory.getPurchase(Respins_5),
						mConsumeFinishedListener);

			}

			// Do we have the Respins_100?
			Purchase Respins_100Purchase = inventory.getPurchase(Respins_100);
			if (Respins_100Purchase != null
					&& verifyDeveloperPayload(Respins_100Purchase)) {
				Log.d(TAG, "We have Respins_100. Consuming it.");

				mHelper.consumeAsync(inventory.getPurchase(Respins_100),
						mConsumeFinishedListener);

			}

			// Do we have the Seconds_5?
			Purchase Seconds_5Purchase = inventory.getPurchase(Seconds_5);
			if (Seconds_5Purchase != null
					&& verifyDeveloperPayload(Seconds_5Purchase)) {
				Log.d(TAG, "We have Seconds_5. Consuming it.");

				mHelper.consumeAsync(inventory.getPurchase(Seconds_5),
						mConsumeFinishedListener);

			}

			// Do we have the Seconds_100?
			Purchase Seconds_100Purchase = inventory.getPurchase(Seconds_100);
			if (Seconds_100Purchase != null
					&& verifyDeveloperPayload(Seconds_100Purchase)) {
				Log.d(TAG, "We have Seconds_100. Consuming it.");

				mHelper.consumeAsync(inventory.getPurchase(Seconds_100),
						mConsumeFinishedListener);

			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Runs after onActivityResult passes the flow result to mHelper; result and purchase
			// are logged together.
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			// A failed purchase returns before any change to preferences, the labels or the
			// server.
			if (result.isFailure()) {

				if (result.getResponse() == 7) {
				}
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// The five SKU blocks are separate ifs, not else-ifs. A count product matches either
			// its constant or a second id compared ignoring case.
			if (purchase.getSku().equals(Remove_ads)
					|| purchase.getSku().equalsIgnoreCase(Remove_ads)) {
				// User bought to Remove Ads

				Editor editor = settings.edit();
				editor.putBoolean("Remove_ads", true);
				editor.commit();

			}

			if (purchase.getSku().equals(Respins_5)
					|| purchase.getSku().equalsIgnoreCase("respin_5_123")) {
				// User bought to Respins_5

				Editor editor = settings.edit();
				// Adds 5 to the stored total: a stored 7 becomes 12, and a key never written
				// becomes 5 + 5 = 10.
				editor.putInt("Tot_Respins",
						settings.getInt("Tot_Respins", 5) + 5);
				// commit writes at once, so the background task started below reads the new total,
				// not the old one.
				editor.commit();

			}

			if (purchase.getSku().equals(Respins_100)
					|| purchase.getSku().equalsIgnoreCase("respins_100_123")) {
				// User bought to Respins_100

				Editor editor = settings.edit();
				// Adds 100: a stored 10 becomes 110.
				editor.putInt("Tot_Respins",
						settings.getInt("Tot_Respins", 5) + 100);
				editor.commit();

			}

			if (purchase.getSku().equals(Seconds_5)
					|| purchase.getSku().equalsIgnoreCase("secondsbonus_5_123")) {
				// User bought to Seconds_5

				Editor editor = settings.edit();
				// Adds 5 to Tot_Seconds, reading the same default of 5 if the key was never
				// written.
				editor.putInt("Tot_Seconds",
						settings.getInt("Tot_Seconds", 5) + 5);
				editor.commit();

			}

			if (purchase.getSku().equals(Seconds_100)
					|| purchase.getSku().equalsIgnoreCase("secondsbonus_100_123")) {
				// User bought to Seconds_100

				Editor editor = settings.edit();
				// Adds 100 to Tot_Seconds: a stored 12 becomes 112.
				editor.putInt("Tot_Seconds",
						settings.getInt("Tot_Seconds", 5) + 100);
				editor.commit();

			}

			// The labels are refreshed, and the server task below is started, even when no SKU
			// block matched.
			bonus_TV.setText(settings.getInt("Tot_Seconds", 5) + "");
			respin_TV.setText(settings.getInt("Tot_Respins", 5) + "");

			// calling service here

			new SAVE_BONUS_RESPIN().execute();

		}
	}; // PURCHASE FINISHED

	/**
	 * Reads the payload but returns true for any purchase, so each caller's check passes whenever
	 * the purchase is non-null; a null purchase throws here.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the outcome; preferences and labels are not changed on success or on failure.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.v(TAG, "Consumption successful. Provisioning.");
			} else {
				Log.v(TAG, "Error while consuming: " + result);

			}

		}
	};

	/**
	 * Sends the current totals to the server off the main thread; it is started once per
	 * successful purchase.
	 */
	public class SAVE_BONUS_RESPIN extends AsyncTask<Object, Object, Object> {

		/**
		 * Set to the raw response body only when the request finishes without an exception;
		 * otherwise it stays empty.
		 */
		String data = "";

		protected void onPreExecute() {
			getSharedPreferences("Deen_factor",
					Context.MODE_PRIVATE);

		}

		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();

			try {
				Log.v("doInBackground", "doInBackground");

				// JSON SAVE_BONUS_RESPIN SERVICE

				json.put("id", MainActivity.mainuser.getU_id());
				// The user id comes from MainActivity.mainuser; respin and time_bonus are read
				// from settings when the task runs, and prem_app is always sent as 0.
				json.put("respin", settings.getInt("Tot_Respins", 5));
				json.put("time_bonus", settings.getInt("Tot_Seconds", 5));
				json.put("prem_app", 0);

				String body = json.toString();
				Log.v("body", "body:  " + body.toString());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is the concatenation of Constants.URL and
				// Constants.SAVE_BONUS_RESPIN; a malformed result throws URISyntaxException, which
				// the catch below takes.
				URI uri = new URI(Constants.URL + Constants.SAVE_BONUS_RESPIN);
				httpPost.setURI(uri);
				Log.v("service call: ", "" + uri);
				// The JSON text is sent as a UTF-8 string entity in the POST body.
				httpPost.setEntity((new StringEntity(body, "utf-8")));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				// EntityUtils.toString reads the whole response body into a string.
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

		}

	}

	@SuppressWarnings("deprecation")
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if ((netInfo != null) && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Crops the given bitmap to a circle. The output size is fixed and does not depend on the
	 * input or on pixels.
	 */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			// The output is always 200 by 200 ARGB_8888, so it has an alpha channel for the
			// transparent corners.
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(color);
			// An opaque circle of radius 100 centred at (100, 100) fills the square edge to edge
			// and serves as the mask.
			canvas.drawCircle(100, 100, 100, paint);

			// SRC_IN keeps source pixels only where the destination is already opaque, so the
			// top-left 200 by 200 of the input shows only inside the circle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		// Null if creating the bitmap threw OutOfMemoryError before result was assigned.
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Forwarding is needed so that the purchase flow started with RC_REQUEST ends in
		// mPurchaseFinishedListener; super is called only for results the helper does not handle.
		if (mHelper != null) {

			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The back key does the same as the back icon: it opens MainFragment and finishes the
		// shop.
		Intent i = new Intent(ShopActivity.this, MainFragment.class);
		startActivity(i);
		finish();
	}

}
