/*
 * Collects one multiple-choice question (the question, one correct answer and three wrong ones)
 * for the category chosen on Select_DFcategory, and posts it as JSON to the server. onCreate turns
 * the incoming category key into the theme name sent to the server. The Send button checks that
 * all five fields are non-blank, copies the trimmed texts into fields, and runs SendQuestion. That
 * task builds and posts the body off the UI thread, keeps the raw reply in data, and then on the
 * UI thread shows either a success dialog that clears the form or a network-error toast. The back
 * arrow and the Back key both reopen the category screen and finish this one.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class Send_question_DF extends Activity  {
	TextView send;
	EditText question_et,correct_et,wrong1_et,wrong2_et,wrong3_et;
	public TextView middle,friendreq_redsquad;
	ImageView left_menu_back,leftBtn, rightBtn;
	RelativeLayout topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.send_question_df);
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		topBar = (RelativeLayout)findViewById(R.id.bg_titleBar);
		middle = (TextView)findViewById(R.id.middleText);
		leftBtn = (ImageView)findViewById(R.id.left_menu);
		rightBtn = (ImageView)findViewById(R.id.right_menu);

		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		middle.setText(getString(R.string.Deen_FactoryC));

		left_menu_back = (ImageView)findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
		Intent in=getIntent();
		// The caller must supply this extra. Without it, getStringExtra returns null and the
		// equals call on the mapping below throws.
		categogy=in.getStringExtra("categort_ques");
		Log.v("categogy", "categogy: "+categogy);
		send = (TextView) findViewById(R.id.send);
		question_et=(EditText)findViewById(R.id.question_et);
		correct_et=(EditText)findViewById(R.id.correct_et);
		wrong1_et=(EditText)findViewById(R.id.wrong1_et);
		wrong2_et=(EditText)findViewById(R.id.wrong2_et);
		wrong3_et=(EditText)findViewById(R.id.wrong3_et);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Font/FuturaExtended.ttf");
		Typeface tfB = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");
		question_et.setTypeface(tf);
		correct_et.setTypeface(tf);
		wrong1_et.setTypeface(tf);
		wrong2_et.setTypeface(tf);
		wrong3_et.setTypeface(tf);
		send.setTypeface(tfB);
		
		// Putting the selection at the text length places each cursor after any text the layout
		// preloads.
		question_et.setSelection(question_et.getText().length());
		correct_et.setSelection(correct_et.getText().length());
		wrong1_et.setSelection(wrong1_et.getText().length());
		wrong2_et.setSelection(wrong2_et.getText().length());
		wrong3_et.setSelection(wrong3_et.getText().length());
		Log.v("categogy", "categogy:  "+categogy);
		// Turns the tile key into the theme name sent in "theme". A key not listed here is sent
		// unchanged.
		if(categogy.equals("Globe_Trotter")){
			categogy="Globe Trotter";
		}else if(categogy.equals("centuary_callenges")){
			categogy="21st century";
		}else if(categogy.equals("Time_Travel")){
			categogy="Time Travel";
		}else if(categogy.equals("discoveries")){
			Log.v("heritage", "heritageee");
			categogy="1001 discoveries";
		}else if(categogy.equals("Culture")){
			categogy="General Culture";
		}
		
		left_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new Select_DFcategory is started because that screen finished itself when it
				// opened this one.
				Intent i=new Intent(Send_question_DF.this,Select_DFcategory.class);
				startActivity(i);
				finish();

			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming makes whitespace-only input count as empty. All five fields are
				// required, and if any one is blank nothing is sent.
				if (question_et.getText().toString().trim().equals("") ||correct_et.getText().toString().trim().equals("") ||wrong1_et.getText().toString().trim().equals("") ||wrong2_et.getText().toString().trim().equals("") ||wrong3_et.getText().toString().trim().equals("")) 
				{
						Toast t= Toast.makeText(Send_question_DF.this, getString(R.string.Please_fill_all_the_fields), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) t.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						// COMPLEX_UNIT_PX matches getDimension, which returns pixels. This relies
						// on the toast view being a LinearLayout whose first child is its TextView.
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
						t.show();
				
				} else{
					// These fields are set before execute(), which hands the task to
					// doInBackground on its worker thread, where they are read.
					question=question_et.getText().toString().trim();
					correct=correct_et.getText().toString().trim();
					wrong1=wrong1_et.getText().toString().trim();
					wrong2=wrong2_et.getText().toString().trim();
					wrong3=wrong3_et.getText().toString().trim();

					// Each valid tap makes a new task. onPreExecute disables Send so that a second
					// tap can't start another one while a request is running.
					new SendQuestion().execute();
				}

			}
		});
	}
	
	@Override
	public void onBackPressed() {

		// Same route as the back arrow: reopen the category screen, then finish this one.
		final Intent i=new Intent(Send_question_DF.this,Select_DFcategory.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}
	/**
	 * After onCreate, categogy holds the mapped theme name. The five fields below hold the trimmed
	 * inputs copied on Send.
	 */
	String categogy="";
	String category="";
	String question="";
	String correct="";
	String wrong1="";
	String wrong2="";
	String wrong3="";
	/**
	 * Async task that sends the question to the server
	 * 
	 */
	private class SendQuestion extends AsyncTask {
		/**
		 * Built when new SendQuestion() runs inside the click handler, so it is created on the UI
		 * thread with this activity as its context.
		 */
		private ProgressDialog Dialog = new ProgressDialog(Send_question_DF.this);
		/**
		 * Raw response body. It stays "" whenever the request fails, which makes the parse in
		 * onPostExecute throw.
		 */
		String data = "";

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			// Start Progress Dialog (Message)
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
			send.setEnabled(false);
		}

		// Call after onPreExecute method
		@SuppressLint("NewApi")
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();

			// Any exception while building, sending or reading is swallowed here. data then keeps
			// its "" and onPostExecute shows the network toast.
			try {
				// The numeric user id is sent as text, e.g. id 42 becomes "42".
				json.put("user_id",Integer.toString(MainActivity.mainuser.getU_id()));
				json.put("question",question);
				json.put("correct_ans",correct);
				json.put("ans1",wrong1);
				json.put("ans2",wrong2);
				json.put("ans3",wrong3);
				// This is the mapped display name, e.g. "Time Travel", not the tile key.
				json.put("theme",categogy);

				String body = json.toString();
				Log.v("body", body);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri;
				// The endpoint is the base URL followed directly by the send-question path, with
				// no separator added here.
				uri = new URI(Constants.URL + Constants.SendQuestion);
				Log.v("service call", "" + uri.toString());
				httpPost.setURI(uri);

				httpPost.setEntity(new StringEntity(body,"utf-8"));
				// This call blocks until the server replies, which is acceptable because it runs
				// on the task's worker thread.
				HttpResponse httpResponse = httpClient.execute(httpPost);

				httpResponse.getEntity();
				// The whole body is read whatever the HTTP status, so an error page with a body
				// still ends up in data.
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", "" + str);
				data = str;

			} catch (Exception e) {
			}

			return null;
		}

		// Call after doInBackground method
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				// Dismissing the dialog first keeps it from staying on screen when parsing fails.
				Dialog.dismiss();
				// Re-enable sending even when the response can't be parsed
				send.setEnabled(true);
				Log.v("str", "" + data + " responseeeeeeeeee");
				// An empty or non-JSON response throws here; the catch below tells the user.
				JSONObject json = new JSONObject(data);
				if (json != null) {
					// A "success" status shows the confirmation. A missing "status" key throws
					// and is caught below.
					if (json.getString("status").equals("success")) {
						
						// Only "success" gets feedback. Any other status falls through silently.
						// Pressing OK clears all five fields for the next question, and the
						// category stays the same.
						new AlertDialog.Builder(Send_question_DF.this)
   		                 .setMessage(getString(R.string.Question_successfully_sent)).setPositiveButton("OK",  new DialogInterface.OnClickListener() {
   		                      public void onClick(final DialogInterface dialog, int id) { 
   		                	   dialog.cancel();
   		                	 question_et.setText("");
								correct_et.setText("");
								wrong1_et.setText("");
								wrong2_et.setText("");
								wrong3_et.setText("");
   		                      }   
   		               }).show();
						
						

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// No reply or an unreadable one (no network, server error, no signed-in user): the
				// question was not sent.
				Toast t= Toast.makeText(Send_question_DF.this, getString(R.string.Check_Network_Connection)+" "+getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				// Same toast styling as the empty-field check in onCreate.
				LinearLayout toastLayout = (LinearLayout) t.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				t.show();
			}

		}
	}
	

}
