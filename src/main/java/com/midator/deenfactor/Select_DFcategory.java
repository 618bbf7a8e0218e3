/*
 * Shows five question-category tiles under a custom title bar that has only a back arrow. Lifting
 * a finger on a tile opens Send_question_DF with that tile's key in the "categort_ques" extra and
 * closes this screen. All five tiles share the same touch logic: the press is shown by dimming the
 * tile, and a release outside the tile is ignored. The back arrow and the Back key both just
 * finish the activity.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Select_DFcategory extends Activity{
	/**
	 * The five tile containers. Each one gets its own touch listener in onCreate that reads and
	 * changes only that tile's background alpha.
	 */
	RelativeLayout Globe_Trotter,discoveries,centuary_callenges,Time_Travel,Culture;
	/**
	 * The title bar's middle text and friend-request badge of this instance.
	 */
	public TextView middle,friendreq_redsquad;
	TextView Globe_Trotter_tv,discoveries_tv,centuary_callenges_tv,Time_Travel_tv,Culture_tv;
	ImageView leftBtn, rightBtn,left_menu_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws. setFeatureInt
		// after it installs title_bar, so the title views below can be found with findViewById.
		requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_dfcategory);
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		middle = (TextView)findViewById(R.id.middleText);
		leftBtn = (ImageView)findViewById(R.id.left_menu);
		rightBtn = (ImageView)findViewById(R.id.right_menu);

		// GONE removes the left button from the title bar layout. INVISIBLE hides the right button
		// and the badge but keeps their space.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		Globe_Trotter_tv = (TextView) findViewById(R.id.Globe_Trotter_tv);
		discoveries_tv = (TextView) findViewById(R.id.discoveries_tv);
		centuary_callenges_tv = (TextView) findViewById(R.id.centuary_callenges_tv);
		Culture_tv = (TextView) findViewById(R.id.Culture_tv);
		Time_Travel_tv = (TextView) findViewById(R.id.Time_Travel_tv);

		// The font asset is loaded on every onCreate and applied only to the five tile labels. A
		// missing asset makes createFromAsset throw at startup.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");

		Globe_Trotter_tv.setTypeface(tf);
		discoveries_tv.setTypeface(tf);
		centuary_callenges_tv.setTypeface(tf);
		Culture_tv.setTypeface(tf);
		Time_Travel_tv.setTypeface(tf);

		middle.setText(getString(R.string.Deen_FactoryC));

		left_menu_back = (ImageView)findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);

		// The back arrow only finishes, so the user returns to whatever activity lies below this
		// one in the task.
		left_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();

			}
		});
		Globe_Trotter = (RelativeLayout) findViewById(R.id.Globe_Trotter);
		discoveries = (RelativeLayout) findViewById(R.id.discoveries);
		centuary_callenges = (RelativeLayout) findViewById(R.id.centuary_callenges);
		Time_Travel = (RelativeLayout) findViewById(R.id.Time_Travel);
		Culture = (RelativeLayout) findViewById(R.id.Culture);

		// Tapping a tile dims its background to half opacity (128 of 255) on ACTION_DOWN and
		// restores it on ACTION_UP or ACTION_CANCEL. Returning true consumes the whole gesture, so
		// ACTION_UP reaches this listener and the navigation runs from here when the finger is
		// lifted on the tile; a cancel or a release off the tile aborts the tap.
		Globe_Trotter.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// getAction() is compared without masking, so a second finger's pointer-down or
				// pointer-up code matches neither branch and is simply consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Globe_Trotter.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Globe_Trotter.getBackground().setAlpha(255);
					if (event.getAction() == MotionEvent.ACTION_CANCEL || !inside(v, event))
						return true;

					Intent i1 = new Intent(Select_DFcategory.this,
							Send_question_DF.class);
					// Send_question_DF reads this extra under the same key, spelled as here. It
					// maps the value to the theme it sends, e.g. "Globe_Trotter" becomes "Globe
					// Trotter".
					i1.putExtra("categort_ques", "Globe_Trotter");
					startActivity(i1);
					// Finishing here means Send_question_DF's back handling starts a fresh
					// Select_DFcategory instead of resuming this one.
					finish();

				}
				return true;
			}
		});
		discoveries.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					discoveries.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					discoveries.getBackground().setAlpha(255);
					if (event.getAction() == MotionEvent.ACTION_CANCEL || !inside(v, event))
						return true;

					Intent i1 = new Intent(Select_DFcategory.this,
							Send_question_DF.class);
					// Mapped to "1001 discoveries" by Send_question_DF.
					i1.putExtra("categort_ques", "discoveries");
					startActivity(i1);
					finish();

				}
				return true;
			}
		});
		centuary_callenges.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					centuary_callenges.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					centuary_callenges.getBackground().setAlpha(255);
					if (event.getAction() == MotionEvent.ACTION_CANCEL || !inside(v, event))
						return true;

					Intent i1 = new Intent(Select_DFcategory.this,
							Send_question_DF.class);
					// Mapped to "21st century" by Send_question_DF.
					i1.putExtra("categort_ques", "centuary_callenges");
					startActivity(i1);
					finish();

				}
				return true;
			}
		});
		Time_Travel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Time_Travel.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Time_Travel.getBackground().setAlpha(255);
					if (event.getAction() == MotionEvent.ACTION_CANCEL || !inside(v, event))
						return true;

					Intent i1 = new Intent(Select_DFcategory.this,
							Send_question_DF.class);
					// Mapped to "Time Travel" by Send_question_DF.
					i1.putExtra("categort_ques", "Time_Travel");
					startActivity(i1);
					finish();

				}
				return true;
			}
		});
		Culture.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Culture.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Culture.getBackground().setAlpha(255);
					if (event.getAction() == MotionEvent.ACTION_CANCEL || !inside(v, event))
						return true;

					Intent i1 = new Intent(Select_DFcategory.this,
							Send_question_DF.class);
					// Mapped to "General Culture" by Send_question_DF.
					i1.putExtra("categort_ques", "Culture");
					startActivity(i1);
					finish();

				}
				return true;
			}
		});
	}
	/** Whether the event lies on the view, e.g. the finger was lifted on the tile itself. */
	static boolean inside(View v, MotionEvent event) {
		// Event coordinates are relative to the view, so the right and bottom edges are exclusive.
		// On a 300x120 tile, (150, 60) is inside, while (300, 60) and (150, -5) are outside, so
		// those releases start nothing.
		return event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight();
	}

	@Override
	public void onBackPressed() {

		// The default onBackPressed also finishes the activity, so Back has the same effect as the
		// title-bar arrow.
		finish();
		super.onBackPressed();
	}
}
