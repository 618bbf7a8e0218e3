/*
 * Fragment that shows two buttons: one opens the question-category screen, and the other fetches
 * the signed-in user's submitted questions from the server. It also hides or shows header controls
 * that MainFragment exposes as static fields. The review button runs ReviewQuestion, which clears
 * the public static list review_ques and posts the user id. It then fills the list from the JSON
 * reply and, only when the list is non-empty, starts Review_question_DF. An empty reply array
 * gives an alert instead, and an unreadable reply gives a network alert.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.ReviewQuestionData;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class Deen_Factor extends Fragment{

	View view;
	TextView send_question,review_question;	 
	public static List<ReviewQuestionData> review_ques=new ArrayList<ReviewQuestionData>();


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With no container the fragment has no view and leaves the shared header as it was.
		if(container==null){
			return null;
		}else{	
			// These static views of MainFragment must already be set up when this fragment is
			// created, or these calls fail.
			MainFragment.ads_rl.setVisibility(View.GONE);
			MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
			MainFragment.Update_menu.setVisibility(View.INVISIBLE);
			MainFragment.rightBtn.setVisibility(View.VISIBLE);
			view = inflater.inflate(R.layout.frag_deen_factor,container, false);
			send_question=(TextView) view.findViewById(R.id.send_question);
			review_question=(TextView) view.findViewById(R.id.review_question);

			MainFragment.tabcontent.setVisibility(View.GONE);
			Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "Font/Futura Koyu.ttf");
			send_question.setTypeface(tf);
			review_question.setTypeface(tf);
			// Down dims the background to alpha 128 of 255 and up restores it and acts; returning
			// true consumes every event, so the touch listener alone drives the button.
			send_question.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						send_question.getBackground().setAlpha(128);
					}else if (event.getAction() == MotionEvent.ACTION_UP ) {
						send_question.getBackground().setAlpha(255);
						Intent i = new Intent(getActivity(), Select_DFcategory.class);
						startActivity(i);
					}
					return true; 
				}
			});

			review_question.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						review_question.getBackground().setAlpha(128);
					}else if (event.getAction() == MotionEvent.ACTION_UP ) {
						review_question.getBackground().setAlpha(255);
						// A new task is needed per tap, since an AsyncTask runs only once; its
						// onPreExecute disables both buttons until the reply arrives.
						new ReviewQuestion().execute();
					}
					return true; 
				}
			});	

			MainFragment.middleText.setText(getString(R.string.Deen_FactoryC));
			MainFragment.ll.setVisibility(View.GONE);
			return view;
		}

	}


	/**
	 * Raw AsyncTask: doInBackground only fetches the reply text into data, and all parsing and UI
	 * work happens in onPostExecute on the main thread.
	 */
	private class ReviewQuestion extends AsyncTask {

		/**
		 * Built when the task is constructed, so the fragment must still be attached to its
		 * activity at that moment.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		String data="";

		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
			review_question.setEnabled(false);
			send_question.setEnabled(false);
			// Emptied before each request so entries from an earlier review never mix with the new
			// reply.
			review_ques.clear();
		}

		@SuppressLint("NewApi")
		protected Object doInBackground(Object... args) {

			JSONObject json = new JSONObject();
			try {		

				// The id goes as a string, e.g. user 42 becomes "42" in the body.
				json.put("userid",Integer.toString(MainActivity.mainuser.getU_id()));		


				String body = json.toString();
				Log.v("body",body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL+Constants.ReviewQuestion);
				Log.v("service call", uri.toString() + "");
				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				httpClient.getConnectionManager().shutdown();
				Log.v("str", str + "");
				// Set only when the whole request succeeds; on any exception data stays "", so the
				// JSONObject parse in onPostExecute throws and the error path runs.
				data=str;

			} catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(  Object result) {     
			super.onPostExecute(result);

			try {   
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");
				// Buttons come back before parsing, so they are usable again on every path,
				// including a failed parse.
				review_question.setEnabled(true);
				send_question.setEnabled(true);
				JSONObject json = new JSONObject(data);
				String response=json.getString("status");
				// Any status other than "success" shows nothing to the user.
				if(response.equals("success")){
					JSONArray question_status=new JSONArray();
					question_status=json.getJSONArray("question_status");
					if(question_status.length()>0){
						for(int i=0;i<question_status.length();i++){
							// The id arrives as a string and is parsed; a missing key or
							// non-numeric id throws into the catch, leaving earlier entries in the
							// list and not opening the review screen.
							review_ques.add(new ReviewQuestionData(Integer.parseInt(question_status.getJSONObject(i).getString("id")),
									question_status.getJSONObject(i).getString("question_date"),
									question_status.getJSONObject(i).getString("theme"),
									question_status.getJSONObject(i).getString("type"),
									question_status.getJSONObject(i).getString("question_status"), 
									question_status.getJSONObject(i).getString("question"), 
									question_status.getJSONObject(i).getString("CorrectAnswer"), 
									question_status.getJSONObject(i).getString("wrongAnswer1"), 
									question_status.getJSONObject(i).getString("wrongAnswer2"), 
									question_status.getJSONObject(i).getString("wrongAnswer3")));
						}
						// Started only after every entry is added, so the opened screen sees the
						// full list.
						Intent i = new Intent(getActivity(), Review_question_DF.class);
						startActivity(i);
					}else{
						// An empty array means the user has sent no questions; the alert uses a
						// centered custom title and message.
						TextView title = new TextView(getActivity());
						title.setText(getString(R.string.Alert));
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);
						TextView msg = new TextView(getActivity());
						msg.setText(getString(R.string.You_have_not_sent));
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setCustomTitle(title).setView(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// No reply or an unreadable one (no network, server error): tell the user, if this
				// screen is still shown.
				if (isAdded())
					new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Check_Network_Connection)+" "+getString(R.string.Try_again_later)).setPositiveButton("Ok", null).show();
			}


		}


	}
}
