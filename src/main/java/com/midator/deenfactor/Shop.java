/*
 * Runs a shop screen that sells an ad-removal item and four packs of respins and bonus seconds
 * through in-app billing. onCreateView adjusts MainFragment's shared controls, shows the
 * Tot_Seconds and Tot_Respins counters from the "Deen_factor" preferences, starts IabHelper setup,
 * and makes each product row open a confirmation dialog that launches a purchase flow. Once setup
 * succeeds, an inventory query consumes any owned products. The purchase-finished listener credits
 * a counter or the Remove_ads flag, consumes the purchase and refreshes the labels, and
 * onActivityResult passes billing results back to the helper. A nested AsyncTask posts the
 * counters as JSON to a server.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;

import MidaTor.InappHelper.IabHelper;
import MidaTor.InappHelper.IabResult;
import MidaTor.InappHelper.Inventory;
import MidaTor.InappHelper.Purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The listeners are instance fields initialised with the object, so they already exist when
 * onCreateView hands them to the helper; the helper, preferences and views they use are shared
 * across all these callbacks.
 */
public class Shop extends Fragment {
	/**
	 * Product ids looked up in the inventory callback. The buy dialogs and the purchase handler
	 * match the same ids as string literals, so renaming one here means changing those literals
	 * too.
	 */
	public static   final String Remove_ads = "adfree_123";
	public static final String Respins_100 = "respins_100_111";
	public static final String Respins_5 = "respin_5_111";
	public static final String Seconds_100 = "secondsbonus_100_111";
	public static final String Seconds_5 = "secondsbonus_5_111";
	
	/**
	 * Set to true only after billing setup succeeds, and nothing here sets it back. Each Buy
	 * button checks it and shows a "not set up" toast instead of launching a purchase while it is
	 * false.
	 */
	boolean inappbuillingsetup = false;

	/**
	 * Product rows that act as buttons; their background alpha gives the pressed feedback in the
	 * touch listeners.
	 */
	RelativeLayout add_free_rl, more_spin_5_rl, more_spin_100_rl,
			seconds_bonus_5_rl, seconds_bonus_100_rl;
	/**
	 * bonus_TV and respin_TV show the stored counters; the other five are product labels that get
	 * the custom font.
	 */
	TextView bonus_TV, respin_TV, ad_txt, more_spin_5tx,
			more_spin_100_tv, seconds_bonus_5_tx, seconds_bonus_100_txt;
	View view;
	/**
	 * Created in onCreateView; every purchase launch, consume call and forwarded activity result
	 * goes through it.
	 */
	IabHelper mHelper;
	String TAG = "Shop_test";
	/**
	 * Private preferences holding Tot_Seconds and Tot_Respins, both read with a default of 5, plus
	 * the Remove_ads flag. It is assigned in onCreateView, so the billing listeners and
	 * SAVE_BONUS_RESPIN rely on that having run first.
	 */
	SharedPreferences settings;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container the method returns before any field is set, so billing never starts
		// and settings stays null.
		if (container == null)
			return null;
		// Switches MainFragment's static controls for this screen: it hides the ad bar and the
		// edit and update menus and shows the right button. MainFragment.ll is hidden further
		// down. These static views must already exist when this runs.
		MainFragment.ads_rl.setVisibility(View.GONE);
		MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
		MainFragment.Update_menu.setVisibility(View.INVISIBLE);
		MainFragment.rightBtn.setVisibility(View.VISIBLE);
		view = inflater.inflate(R.layout.frag_shop, container, false);
		MainFragment.middleText.setText(getString(R.string.ShopC));
		add_free_rl = (RelativeLayout) view.findViewById(R.id.add_free_rl);
		more_spin_5_rl = (RelativeLayout) view
				.findViewById(R.id.more_spin_5_rl);
		more_spin_100_rl = (RelativeLayout) view
				.findViewById(R.id.more_spin_100_rl);
		seconds_bonus_5_rl = (RelativeLayout) view
				.findViewById(R.id.seconds_bonus_5_rl);
		seconds_bonus_100_rl = (RelativeLayout) view
				.findViewById(R.id.seconds_bonus_100_rl);
		bonus_TV = (TextView) view.findViewById(R.id.bonus_TV);
		respin_TV = (TextView) view.findViewById(R.id.respin_TV);
		ad_txt = (TextView) view.findViewById(R.id.ad_txt);
		more_spin_5tx = (TextView) view.findViewById(R.id.more_spin_5tx);
		more_spin_100_tv = (TextView) view.findViewById(R.id.more_spin_100_tv);
		seconds_bonus_5_tx = (TextView) view
				.findViewById(R.id.seconds_bonus_5_tx);
		seconds_bonus_100_txt = (TextView) view
				.findViewById(R.id.seconds_bonus_100_txt);

		// One typeface is loaded from assets and shared by the five product labels; the two
		// counter views keep the default font.
		Typeface tf = Typeface
				.createFromAsset(getActivity().getAssets(), "Font/Futura Koyu.ttf");
		ad_txt.setTypeface(tf);
		more_spin_5tx.setTypeface(tf);
		more_spin_100_tv.setTypeface(tf);
		seconds_bonus_5_tx.setTypeface(tf);
		seconds_bonus_100_txt.setTypeface(tf);

		MainFragment.ll.setVisibility(View.GONE);
		settings = getActivity().getSharedPreferences("Deen_factor",
				Context.MODE_PRIVATE);
		// A missing key shows as 5, the same default the purchase handler starts from when it adds
		// to a counter.
		bonus_TV.setText(settings.getInt("Tot_Seconds", 5) + "");
		respin_TV.setText(settings.getInt("Tot_Respins", 5) + "");
		// The helper is built with the app_key string resource. Setup is asynchronous, so a Buy
		// tapped before it finishes gets the "not set up" toast.
		mHelper = new IabHelper(getActivity(), getString(R.string.app_key));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i("", "Setup finished.");
				// A failed setup returns here, leaving the flag false and skipping the inventory
				// query.
				if (!result.isSuccess()) {
					Log.v("Problem", "Problem setting up In-app Billing: ");
					return;
				}
				inappbuillingsetup = true;
				// Hooray, IAB is fully set up. Now, let's get an inventory of
				// stuff we own.
				Log.d("", "Setup successful. Querying inventory.");
				// The inventory is queried only after setup succeeds; mGotInventoryListener
				// handles the result.
				mHelper.queryInventoryAsync(mGotInventoryListener);

			}
		});
		// All five rows follow the same pattern. ACTION_DOWN dims the background to alpha 128, and
		// ACTION_UP restores it to 255 and opens the confirmation dialog. Returning true for every
		// event keeps the row receiving the rest of the gesture, so ACTION_UP arrives. Only this
		// row checks a stored flag before launching.
		add_free_rl.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					add_free_rl.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					add_free_rl.getBackground().setAlpha(255);
					// setTextSize(float) takes scaled pixels, so the title is 23sp.
					TextView title = new TextView(getActivity());
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							getActivity());
					// Because the dialog is not cancelable, back and outside taps do not close it.
					// The positive slot carries the Cancel label and only closes the dialog; the
					// negative slot carries Buy.
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.add_free_buy))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The setup flag is read when Buy is clicked, not when
											// the dialog is built, so setup that finishes while
											// the dialog is open still counts.
											if (inappbuillingsetup) {
												// The ad-free flow launches only while Remove_ads is
												// not already true. Both the purchase handler and
												// the inventory restore set this flag.
												if (!settings.getBoolean(
														"Remove_ads", false)) {
													String payload = "";
													// The flow runs on the host activity with request
													// code 10001 (equal to RC_REQUEST) and an empty
													// payload. Its outcome reaches
													// mPurchaseFinishedListener only after the helper's
													// handleActivityResult sees the result.
													mHelper.launchPurchaseFlow(
															getActivity(),
															"adfree_123", 10001,
															mPurchaseFinishedListener,
															payload);
												}

												else {
													Toast toast = Toast
															.makeText(
																	getActivity(),
																	getString(R.string.You_have_already_buyed_this_feature),
																	Toast.LENGTH_SHORT);

													// Enlarges the toast text by reaching into the
													// toast's default view: its first child is cast to
													// TextView and resized to the onefive dimension in
													// raw pixels. Every toast in this file repeats this
													// block.
													LinearLayout linearLayout = (LinearLayout) toast
															.getView();
													TextView v = (TextView) linearLayout
															.getChildAt(0);
													v.setTextSize(
															TypedValue.COMPLEX_UNIT_PX,
															getResources()
																	.getDimension(
																			R.dimen.onefive));
													toast.show();
												}

											} else {

												Toast toast = Toast
														.makeText(
																getActivity(),
																getString(R.string.Inapp_Builling_not_setup),
																Toast.LENGTH_SHORT);
												LinearLayout linearLayout = (LinearLayout) toast
														.getView();
												TextView v = (TextView) linearLayout
														.getChildAt(0);
												v.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();

											}
										}
									});
					// create alert dialog
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
				return true;
			}
		});
		// Same pattern as the ad-free row, for five respins, but with no stored-flag check before
		// launching.
		more_spin_5_rl.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					more_spin_5_rl.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					more_spin_5_rl.getBackground().setAlpha(255);
					TextView title = new TextView(getActivity());
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							getActivity());
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.five_Respins_buy))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Product id respin_5_111, which the purchase handler
											// credits as +5 respins.
											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														getActivity(),
														"respin_5_111", 10001,
														mPurchaseFinishedListener,
														payload);
											} else {

												Toast toast = Toast
														.makeText(
																getActivity(),
																getString(R.string.Inapp_Builling_not_setup),
																Toast.LENGTH_SHORT);
												LinearLayout linearLayout = (LinearLayout) toast
														.getView();
												TextView v = (TextView) linearLayout
														.getChildAt(0);
												v.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();

											}
										}
									});
					// create alert dialog
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
				return true;
			}
		});
		// Five bonus seconds; the Buy button launches secondsbonus_5_111 with no stored-flag
		// check.
		seconds_bonus_5_rl.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					seconds_bonus_5_rl.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					seconds_bonus_5_rl.getBackground().setAlpha(255);
					TextView title = new TextView(getActivity());
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							getActivity());
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.five_time_buy))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														getActivity(),
														"secondsbonus_5_111",
														10001,
														mPurchaseFinishedListener,
														payload);
											} else {

												Toast toast = Toast
														.makeText(
																getActivity(),
																getString(R.string.Inapp_Builling_not_setup),
																Toast.LENGTH_SHORT);
												LinearLayout linearLayout = (LinearLayout) toast
														.getView();
												TextView v = (TextView) linearLayout
														.getChildAt(0);
												v.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();

											}
										}
									});
					// create alert dialog
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
				return true;
			}
		});
		// One hundred respins; launches respins_100_111.
		more_spin_100_rl.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					more_spin_100_rl.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					more_spin_100_rl.getBackground().setAlpha(255);
					TextView title = new TextView(getActivity());
					title.setText(getString(R.string.Confirm_Your_Purchase));
					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							getActivity());
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.hund_Respins_buy))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														getActivity(),
														"respins_100_111",
														10001,
														mPurchaseFinishedListener,
														payload);
											} else {

												Toast toast = Toast
														.makeText(
																getActivity(),
																getString(R.string.Inapp_Builling_not_setup),
																Toast.LENGTH_SHORT);
												LinearLayout linearLayout = (LinearLayout) toast
														.getView();
												TextView v = (TextView) linearLayout
														.getChildAt(0);
												v.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();

											}
										}
									});
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
				return true;
			}
		});
		// One hundred bonus seconds; launches secondsbonus_100_111.
		seconds_bonus_100_rl.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					seconds_bonus_100_rl.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					seconds_bonus_100_rl.getBackground().setAlpha(255);
					TextView title = new TextView(getActivity());
					title.setText(getString(R.string.Confirm_Your_Purchase));

					title.setGravity(Gravity.CENTER);
					title.setTextSize(23);
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							getActivity());
					alertBuilder
							.setCustomTitle(title)
							.setMessage(getString(R.string.hund_time_buy))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.Buy),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (inappbuillingsetup) {
												String payload = "";
												mHelper.launchPurchaseFlow(
														getActivity(),
														"secondsbonus_100_111",
														10001,
														mPurchaseFinishedListener,
														payload);
											} else {

												Toast toast = Toast
														.makeText(
																getActivity(),
																getString(R.string.Inapp_Builling_not_setup),
																Toast.LENGTH_SHORT);

												LinearLayout linearLayout = (LinearLayout) toast
														.getView();
												TextView v = (TextView) linearLayout
														.getChildAt(0);
												v.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														getResources()
																.getDimension(
																		R.dimen.onefive));
												toast.show();

											}
										}
									});
					AlertDialog alert = alertBuilder.create();
					alert.show();
				}
				return true;
			}
		});
		// The touch listeners keep using the row and label fields assigned above after this view
		// is returned.
		return view;
	}

	/**
	 * Runs once after setup succeeds, with whatever purchases the account owns that have not been
	 * consumed. A failed query returns without changing anything.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				return;
			}
			Log.d(TAG, "Query inventory was successful.");

			// The flag is committed before the consume call, so after the item is consumed and
			// drops out of the inventory, the preference alone keeps the ad-free state.
			Purchase Remove_adsPurchase = inventory.getPurchase(Remove_ads);
			if (Remove_adsPurchase != null
					&& verifyDeveloperPayload(Remove_adsPurchase)) {
				Log.d(TAG, "We have Remove_ads. Consuming it.");
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("Remove_ads", true);
				editor.commit();
				mHelper.consumeAsync(inventory.getPurchase(Remove_ads),
						mConsumeFinishedListener);
			}
			// In this path the four packs are only consumed. Nothing adds to Tot_Respins or
			// Tot_Seconds here.
			Purchase Respins_5rPurchase = inventory.getPurchase(Respins_5);
			if (Respins_5rPurchase != null
					&& verifyDeveloperPayload(Respins_5rPurchase)) {
				Log.d(TAG, "We have Respins_5. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(Respins_5),
						mConsumeFinishedListener);
			}

			Purchase Respins_100rPurchase = inventory.getPurchase(Respins_100);
			if (Respins_100rPurchase != null
					&& verifyDeveloperPayload(Respins_100rPurchase)) {
				Log.d(TAG, "We have Respins_100. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(Respins_100),
						mConsumeFinishedListener);
			}
			Purchase Seconds_5rPurchase = inventory.getPurchase(Seconds_5);
			if (Seconds_5rPurchase != null
					&& verifyDeveloperPayload(Seconds_5rPurchase)) {
				Log.d(TAG, "We have Seconds_5. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(Seconds_5),
						mConsumeFinishedListener);
			}

			Purchase Seconds_100rPurchase = inventory.getPurchase(Seconds_100);
			if (Seconds_100rPurchase != null
					&& verifyDeveloperPayload(Seconds_100rPurchase)) {
				Log.d(TAG, "We have Seconds_100. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(Seconds_100),
						mConsumeFinishedListener);
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Returns true for every purchase; the payload is read but not compared, so each check that
	 * calls this passes any non-null purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Called by the helper when a purchase flow ends, with the result and, on success, the
	 * purchase.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (result.isFailure()) {
				// A failure with response code 7 and a non-null purchase gets that purchase
				// consumed, with no counter or flag change. Every failure then returns before any
				// crediting.
				if (result.getResponse() == 7) {
					if (purchase != null) {

						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);

					}
				}
				return;
			} else if (mHelper == null) {

				// Without a helper, nothing is credited or consumed.
				return;
			}

			else if (!verifyDeveloperPayload(purchase)) {

				return;
			}
			SharedPreferences.Editor editor;
			// This id is consumed here and matches none of the branches below, so no counter
			// changes, but the labels are still refreshed at the end.
			if (purchase.getSku().equals("android.test.purchased")) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			}
			// Each branch accepts its _111 id exactly or a _123 variant compared ignoring case;
			// the ad-free branch compares the same id both ways. Every branch commits before
			// consuming, so a failed consume does not undo the credit.
			if (purchase.getSku().equals(Remove_ads)
					|| purchase.getSku().equalsIgnoreCase("adfree_123")) {
				editor = settings.edit();
				editor.putBoolean("Remove_ads", true);
				editor.commit();
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			} else if (purchase.getSku().equals("respin_5_111")
					|| purchase.getSku().equalsIgnoreCase("respin_5_123")) {
				// Adds 5 to the stored count, starting from a default of 5. A fresh install stores
				// 10 after the first purchase, and a stored 12 becomes 17.
				editor = settings.edit();
				editor.putInt("Tot_Respins",
						settings.getInt("Tot_Respins", 5) + 5);
				editor.commit();
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			} else if (purchase.getSku().equals("respins_100_111")
					|| purchase.getSku().equalsIgnoreCase("respins_100_123")) {
				// Adds 100 to respins; on a fresh install the default 5 becomes 105.
				editor = settings.edit();
				editor.putInt("Tot_Respins",
						settings.getInt("Tot_Respins", 5) + 100);
				editor.commit();
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			} else if (purchase.getSku().equals("secondsbonus_5_111")
					|| purchase.getSku().equalsIgnoreCase("secondsbonus_5_123")) {
				// Adds 5 to bonus seconds; on a fresh install the default 5 becomes 10.
				editor = settings.edit();
				editor.putInt("Tot_Seconds",
						settings.getInt("Tot_Seconds", 5) + 5);
				editor.commit();
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			} else if (purchase.getSku().equals("secondsbonus_100_111")
					|| purchase.getSku().equalsIgnoreCase("secondsbonus_100_123")) {
				// Adds 100 to bonus seconds; on a fresh install the result is 105.
				editor = settings.edit();
				editor.putInt("Tot_Seconds",
						settings.getInt("Tot_Seconds", 5) + 100);
				editor.commit();
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			}
			// Both labels are refreshed after every purchase that gets past the checks above,
			// including one that matched no branch.
			bonus_TV.setText(settings.getInt("Tot_Seconds", 5) + "");
			respin_TV.setText(settings.getInt("Tot_Respins", 5) + "");
		}
	};

	/**
	 * Only logs. All crediting has already happened before consumption, so this callback changes
	 * no state on success or failure.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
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
	 * Billing results come back here and go to the helper, which returns whether the request was
	 * its own. Results it does not claim go to super. With no helper the method returns without
	 * calling super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (mHelper == null) {
			return;
		} else {
			Log.v("Shop F", "Shop fragment on activaty result");

			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);

			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}

	}

	/**
	 * Equals the literal 10001 passed to every launchPurchaseFlow call above.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Uploads the current counters to the server. As an inner class it reads the fragment's
	 * settings field, so it must run after onCreateView has assigned it. Its params are ignored.
	 */
	public class SAVE_BONUS_RESPIN extends AsyncTask {

		/**
		 * Holds the response body after a successful call; it stays empty if any step throws.
		 */
		String data = "";

		@Override
		protected void onPreExecute() {
			getActivity().getSharedPreferences(
					"Deen_factor", Context.MODE_PRIVATE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The body carries the user id from MainActivity.mainuser, the respin and time_bonus
			// counters read with the same default of 5, and prem_app fixed at 0.
			JSONObject json = new JSONObject();

			try {
				Log.v("doInBackground", "doInBackground");
				json.put("id", MainActivity.mainuser.getU_id());
				json.put("respin", settings.getInt("Tot_Respins", 5));
				json.put("time_bonus", settings.getInt("Tot_Seconds", 5));
				json.put("prem_app", 0);
				String jsonString = json.toString();
				Log.v("body", "body:  " + json.toString());
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is the two Constants values joined; a malformed result throws
				// URISyntaxException, which the catch below absorbs.
				URI uri = new URI(Constants.URL + Constants.SAVE_BONUS_RESPIN);
				httpPost.setURI(uri);

				Log.v("service call: ", "" + uri);

				// The JSON text is sent as the POST body, encoded in UTF-8.
				httpPost.setEntity(new StringEntity(jsonString, "utf-8"));

				HttpResponse response = httpClient.execute(httpPost);
				response.getEntity();
				// The whole response body is read into a string. The catch below swallows any
				// exception from building, sending or reading, so a failure leaves data unchanged.
				String str = EntityUtils.toString(response.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {

			}

			// Returns null on success and failure alike, so onPostExecute cannot tell the two
			// apart.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

		}
	}

}
