/*
 * Shows friends in a grid under three tabs (app friends, Facebook friends and phone contacts),
 * with phone contacts in a separate list that has an SMS button. The grid always renders friendz,
 * which each tab or search rebuilds from NewGameScreen's shared lists before a new
 * FriendListAdapter is set. Typing or tapping search runs filter, which matches email addresses
 * across all users and falls back to app friends when the text is empty. The phone tab shows a
 * spinner for two seconds, then readContacts fills phone_data from the device contacts, and
 * send_msg opens an SMS composer addressed to the checked entries. Tapping a grid friend copies it
 * into Data_friend and opens Game_Category.
 */
package com.midator.deenfactor;

import SoldeVio.FriendListAdapter;
import SoldeVio.PhoneContactData;
import SoldeVio.UserData;
import SoldeVio.phonecontact_Adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendList extends Activity {

	TextView middleText;
	ImageView leftBtn;
	ImageView rightBtn;
	ImageView left_menu_back;

	FriendListAdapter adapter;
	phonecontact_Adapter p_adapter;
	GridView gridView;
	/**
	 * Public static, so other classes can read it through the class name. Every rebuild assigns a
	 * new ArrayList copy, so clearing it never empties the NewGameScreen list it was copied from.
	 */
	public static List<UserData> friendz;
	public static List<PhoneContactData> ContactData;
	/**
	 * Filled by readContacts with one entry per contact that has a phone number, each created with
	 * its check flag false. send_msg reads these flags to pick recipients.
	 */
	public static List<PhoneContactData> phone_data = new ArrayList<PhoneContactData>();
	/**
	 * Set from the tapped grid item just before Game_Category is started.
	 */
	public static UserData Data_friend;
	TextView all_friends, fb_friends, phone_friends;
	EditText search_tv;
	ImageView search_btn;
	RelativeLayout search_rl, ListView_frnds_rl;
	LinearLayout ll_all_friends, ll_fb_friends, ll_phone_friends,ll_above;

	ListView ListView_frnds;

	Button send_msg;
	ProgressBar progressBar1;
	CountDownTimer mCountDownTimer1;
	TextView friendreq_redsquad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_view_friends);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);

		left_menu_back.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);

		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		ll_above = (LinearLayout) findViewById(R.id.ll_above);
		ListView_frnds_rl = (RelativeLayout) findViewById(R.id.ListView_frnds_rl);
		send_msg = (Button) findViewById(R.id.send_msg);
		gridView = (GridView) findViewById(R.id.gridview_frnds);
		all_friends = (TextView) findViewById(R.id.all_friends);
		fb_friends = (TextView) findViewById(R.id.fb_friends);
		phone_friends = (TextView) findViewById(R.id.phone_friends);
		search_tv = (EditText) findViewById(R.id.search_tv);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);

		ll_all_friends = (LinearLayout) findViewById(R.id.ll_all_friends);
		ll_fb_friends = (LinearLayout) findViewById(R.id.ll_fb_friends);
		ll_phone_friends = (LinearLayout) findViewById(R.id.ll_phone_friends);
		ListView_frnds = (ListView) findViewById(R.id.ListView_frnds);

		middleText.setText(getString(R.string.FriendsC));
		Log.v("", "adapter class");

		// Starts on the app-friends tab with a copy of NewGameScreen.AppFriends_list, which
		// matches the all_friends label highlighted below.
		friendz = new ArrayList<UserData>(NewGameScreen.AppFriends_list);

		adapter = new FriendListAdapter(this, friendz);
		gridView.setAdapter(adapter);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/FuturaExtended.ttf");
		all_friends.setTypeface(tf);
		fb_friends.setTypeface(tf);
		phone_friends.setTypeface(tf);

		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = search_tv.getText().toString();
				filter(text);

				// For empty text, filter has already restored app friends. This branch also hides
				// the keyboard and sets an adapter over a fresh copy.
				if (text.length() == 0) {
					dismissKeyboard();
					friendz.clear();
					friendz = new ArrayList<UserData>(
							NewGameScreen.AppFriends_list);
					adapter = new FriendListAdapter(FriendList.this, friendz);
					gridView.invalidateViews();
					gridView.setAdapter(adapter);
				}
			}
		});

		search_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Swallow the enter key so it does not insert a new line
				search_tv.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Returning true consumes only the ENTER key-down. Every other key or
						// action returns false and reaches the EditText as usual. The listener is
						// set again on each text change and replaces the previous one.
						if ((event.getAction() == KeyEvent.ACTION_DOWN)
								&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
							return true;
						}
						return false;
					}
				});

				// Filtering runs on every text change, so the grid updates as the user types.
				String text = search_tv.getText().toString();
				filter(text);

				if (text.length() == 0) {
					dismissKeyboard();
					friendz.clear();
					friendz = new ArrayList<UserData>(
							NewGameScreen.AppFriends_list);
					adapter = new FriendListAdapter(FriendList.this, friendz);
					gridView.invalidateViews();
					gridView.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The copy takes the id, names, Facebook id, picture and email of the tapped
				// entry, and passes null and an empty string for the last two fields. position
				// indexes friendz because the current adapter was built on that same list.
				Data_friend = new UserData(friendz.get(position).getU_id(),
						friendz.get(position).getU_fname(), friendz
								.get(position).getU_lname(), friendz.get(
								position).getU_fbid(), friendz.get(position)
								.getU_pic(), friendz.get(position).getU_email(),
						null, "");

				Intent intent = new Intent(FriendList.this,
						Game_Category.class);
				// The extras this screen was started with are forwarded unchanged to
				// Game_Category.
				intent.putExtras(getIntent().getExtras());

				startActivity(intent);
				Log.v("GridView", "pos: " + position);
			}
		});

		left_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Yellow marks the active tab and white the others. Each tab handler below sets all three
		// colours.
		all_friends.setTextColor(Color.parseColor("#fed900"));

		ll_phone_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				phone_friends.setTextColor(Color.parseColor("#fed900"));
				all_friends.setTextColor(Color.parseColor("#ffffff"));
				fb_friends.setTextColor(Color.parseColor("#ffffff"));

				search_rl.setVisibility(View.GONE);
				send_msg.setVisibility(View.GONE);
				ListView_frnds_rl.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);

				// The other two tabs stay disabled while contacts load. readContacts enables them
				// again when it finishes.
				ll_all_friends.setEnabled(false);
				ll_fb_friends.setEnabled(false);

				// A 2000 ms timer with 1 ms ticks does nothing per tick. Its onFinish calls
				// readContacts, so the spinner is shown for two seconds before the contact query
				// runs.
				mCountDownTimer1 = new CountDownTimer(2000, 1) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {

						readContacts();

					}

				}.start();

			}
		});

		send_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String toNumbers = "";
				// Only checked entries are joined, each followed by a semicolon. For checked
				// numbers 111 and 222 this gives 111;222; and, once the trailing separator is cut
				// below, smsto:111;222.
				for (int i = 0; i < phone_data.size(); i++) {
					if (phone_data.get(i).getCheck_phone() == true) {
						Log.v("phone_data.get(i).getPhone()",
								"" + phone_data.get(i).getName());
						toNumbers += phone_data.get(i).getPhone() + ";";
					}
				}

				Log.v("toNumbers", "toNumbers" + toNumbers);
				// With nothing checked, toNumbers stays empty, the length guard skips charAt, and
				// the URI is just smsto: with no recipient.
				if (toNumbers.length() > 0) {
					if (toNumbers.charAt(toNumbers.length() - 1) == ';') {
						toNumbers = toNumbers.substring(0,
								toNumbers.length() - 1);
					}
				}

				String messagetext = getString(R.string.messagetext);

				Uri sendSmsTo = Uri.parse("smsto:" + toNumbers);

				Intent intent = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
				intent.putExtra("sms_body", messagetext);
				startActivity(intent);
			}
		});

		ll_all_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the grid and search bar again and reloads a copy of AppFriends_list, the
				// same list that an empty search falls back to.
				ListView_frnds_rl.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				search_rl.setVisibility(View.VISIBLE);

				phone_friends.setTextColor(Color.parseColor("#ffffff"));
				all_friends.setTextColor(Color.parseColor("#fed900"));
				fb_friends.setTextColor(Color.parseColor("#ffffff"));

				friendz.clear();
				Log.v("friendz", "friendz  size: " + friendz.size());
				friendz = new ArrayList<UserData>(NewGameScreen.AppFriends_list);
				Log.v("friendz", "friendz  size: " + friendz.size());
				adapter = new FriendListAdapter(FriendList.this, friendz);
				gridView.invalidateViews();
				gridView.setAdapter(adapter);
			}
		});

		ll_fb_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView_frnds_rl.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

				// Search stays hidden on the Facebook tab, because filter always rebuilds from
				// Allusers_list or AppFriends_list and would replace this list.
				search_rl.setVisibility(View.GONE);
				phone_friends.setTextColor(Color.parseColor("#ffffff"));
				all_friends.setTextColor(Color.parseColor("#ffffff"));
				fb_friends.setTextColor(Color.parseColor("#fed900"));

				friendz.clear();
				friendz = new ArrayList<UserData>(NewGameScreen.fbAppfriends_list);

				Log.v("friendz", "friendz  size: " + friendz.size());
				adapter = new FriendListAdapter(FriendList.this, friendz);
				gridView.invalidateViews();
				gridView.setAdapter(adapter);
			}
		});

	}

	/**
	 * Sorting class
	 */
	public class CustomComparator implements Comparator<PhoneContactData> {
		@Override
		public int compare(PhoneContactData o1, PhoneContactData o2) {
			// Orders contacts by display name with String.compareTo, which is case-sensitive, so
			// names starting with an uppercase letter sort before lowercase ones.
			return o1.getName().compareTo(o2.getName());
		}
	}

	public void filter(String charText) {
		charText = charText.toLowerCase();
		friendz.clear();
		if (charText.length() == 0) {
			friendz.addAll(NewGameScreen.AppFriends_list);
		}

		else {
			for (int i = 0; i < NewGameScreen.Allusers_list.size(); i++) {
				if (NewGameScreen.Allusers_list.get(i).getU_email()
						.contains(charText)) {

					friendz.add(NewGameScreen.Allusers_list.get(i));
				}
			}
		}
		adapter = new FriendListAdapter(FriendList.this, friendz);
		gridView.invalidateViews();
		gridView.setAdapter(adapter);
	}

	private void dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// isAcceptingText is true while an input field is connected to the soft keyboard. Only
		// then is the keyboard hidden, using the window token of the view that currently has
		// focus.
		boolean isKeyboardUp = imm.isAcceptingText();
		if (isKeyboardUp) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * This Bitmap will be used on Pictures with round shape
	 **/

	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			// The output is always 200 by 200, whatever the input size. An opaque circle of radius
			// 100 centred at 100,100 is drawn first, then SRC_IN keeps the bitmap's pixels only
			// inside that circle, which leaves the corners transparent.
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(100, 100, 100, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The source and destination rects are both 0,0 to 200,200, so the top-left 200 by 200
			// region of the input is drawn without scaling.
			canvas.drawBitmap(bitmap, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		// If allocation fails, null is returned. If a later step throws one of the caught errors,
		// the partly drawn bitmap is returned.
		return result;
	}

	/**
	 * Runs both queries synchronously on the calling thread, here the timer's callback. It reads
	 * every contact and, for each one whose HAS_PHONE_NUMBER is above zero, queries its phone rows
	 * by contact id.
	 */
	public void readContacts() {
		// Cleared first so that repeated taps on the phone tab do not add duplicate entries.
		phone_data.clear();
		StringBuffer sb = new StringBuffer();
		sb.append("......Contact Details.....");
		ContentResolver cr = getContentResolver();
		Cursor cur = cr
				.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);
		String phone = "";
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);

					// The loop leaves phone holding the last number returned for this contact, so
					// each contact gets one entry with that number.
					while (pCur.moveToNext()) {
						phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					pCur.close();
					Log.v("", "Name:  " + name + "Phone:  " + phone);

					phone_data.add(new PhoneContactData(name, phone, false));
				}
				sb.append("\n........................................");
			}

		}
		cur.close();

		// Enables the tabs that were disabled when loading began, whether or not any contacts were
		// found.
		ll_all_friends.setEnabled(true);
		ll_fb_friends.setEnabled(true);

		if (phone_data.size() > 0) {
			send_msg.setVisibility(View.VISIBLE);
			ListView_frnds_rl.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
			// Sorting happens before the adapter is built, so the list shows contacts in
			// CustomComparator order.
			Collections.sort(phone_data, new CustomComparator());
			p_adapter = new phonecontact_Adapter(FriendList.this, phone_data);
			ListView_frnds.setAdapter(p_adapter);
		} else {
			ListView_frnds_rl.setVisibility(View.GONE);

			Toast toast = Toast.makeText(getBaseContext(),
					"No Phone Contacts available", Toast.LENGTH_SHORT);
			// The toast's default view is cast to LinearLayout and its first child to TextView, so
			// the text size can be set in pixels from the onefive dimension.
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			TextView toastTV = (TextView) toastLayout.getChildAt(0);
			toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.onefive));
			toast.show();

		}

	}

}
