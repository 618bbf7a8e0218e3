/*
 * Shows the review questions held in Deen_Factor.review_ques as a list through ReviewQues_Adapter,
 * under the custom title bar. The list is handed to the adapter once, when the page is created. Of
 * the title bar's buttons only the back arrow shows, and it starts MainFragment and finishes this
 * page. The system back key keeps the default Activity behaviour.
 */
package com.midator.deenfactor;

import SoldeVio.ReviewQues_Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Review_question_DF extends Activity {
	/**
	 * These are static, so they point at the views of the most recently created instance of this
	 * page until the next onCreate replaces them.
	 */
	public static TextView middle, friendreq_redsquad;
	ImageView leftBtn, rightBtn, left_menu_back;
	RelativeLayout topBar;
	ListView Review_lv;
	ReviewQues_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.reviewques);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		topBar = (RelativeLayout) findViewById(R.id.bg_titleBar);
		middle = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);

		// GONE frees the left button's space, while INVISIBLE keeps the right one's space so the
		// title stays placed.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		Review_lv = (ListView) findViewById(R.id.Review_lv);
		adapter = new ReviewQues_Adapter(this, Deen_Factor.review_ques);
		Review_lv.setAdapter(adapter);
		middle.setText(getString(R.string.Deen_FactoryC));
		
		left_menu_back = (ImageView)findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
		
		left_menu_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(Review_question_DF.this,MainFragment.class);
				startActivity(i);
				finish();
			}
		});
	}

}
