/*
 * Shows a quiz player's profile inside the main screen: name, picture, overall answer totals and
 * per-theme percentages. onCreateView binds the layout, adjusts MainFragment's shared widgets,
 * picks the profile's user into the static UserD from the "user" argument, then starts UserDetails
 * and the picture load. UserDetails posts that user's id to the server on a background thread and,
 * back on the UI thread, parses the reply into user_history and fills the progress bar and theme
 * labels. UserD must be set before the task starts, since doInBackground reads its id.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.HistoryData_WholeCategory;
import SoldeVio.HistoryData_category;
import SoldeVio.MainScreenAdapter;
import SoldeVio.UserData;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileView extends Fragment {

	 View view;
	 LinearLayout layout_back,hidden_ll,deen_shop_ll;
	 SharedPreferences settings;
	 LinearLayout deenshop;
	 TextView deenshop1, deenshop2;
	 /**
	  * Static, so the chosen user outlives this fragment and is shared by every instance;
	  * onCreateView replaces UserD for each of the three recognised "user" values.
	  */
	 public static UserData User_Prof_data ;
	 public static UserData UserD ;
	 /**
	  * Built in onPostExecute from the overall totals; each recognised theme in the reply is then
	  * attached to it.
	  */
	 HistoryData_WholeCategory user_history;
	 HistoryData_category user_catdata;
     ImageView my_img;
     ProgressBar History_bar;
     ProgressBar progressBar1;
     TextView my_name, username,percevt_tv,text_no_ques,
     Globe_Trotter_per,discoveries_per,
     centuary_callenges_per,Time_Travel_per,Culture_per;
     
     TextView Globe_Trotter_q,discoveries_q,
     centuary_callenges_q, Time_Travel_q,Culture_q ;
				  
     TextView Globe_Trotter_, discoveries_,
     centuary_callenges_, Culture_,Time_Travel_;
     
	 String email_U="", fname_U="",lname_U="";
	 /**
	  * Reset to zero in onPreExecute and overwritten from the reply, so they hold only the latest
	  * fetch's totals.
	  */
	 int correct_ques=0, wrong_ques =0;
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Without a parent container nothing is inflated and the fragment has no view.
		if(container==null) {
			return null;
		}
		
		view = inflater.inflate(R.layout.user_profileview, container, false);

		// These widgets belong to MainFragment's shared header, so opening the profile changes
		// them for the whole screen.
		MainFragment.ads_rl.setVisibility(View.GONE);
		MainFragment.middleText.setText(getString(R.string.ProfileC));
		MainFragment.ll.setVisibility(View.GONE);
		Bundle bundle = getArguments();

		// Edit opens EditProfile as a new activity; this fragment makes the button visible only
		// for the user's own profile.
		MainFragment.Edit_menu.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), EditProfile.class);
				startActivity(i);
			}
		});

		deenshop1 = (TextView) view.findViewById(R.id.deenshop1);
		deenshop2 = (TextView) view.findViewById(R.id.deenshop2);
	    
        //************* DeenShop
        
        deenshop = (LinearLayout) view.findViewById(R.id.deenshop);

		my_img = (ImageView)view.findViewById(R.id.my_img);
		my_name = (TextView)view.findViewById(R.id.my_name);
		username = (TextView)view.findViewById(R.id.username);
		text_no_ques = (TextView) view.findViewById(R.id.text_no_ques);
		percevt_tv = (TextView) view.findViewById(R.id.percevt_tv);
		
        progressBar1 = (ProgressBar)view.findViewById(R.id.progressBar1);
    
        layout_back=(LinearLayout)view.findViewById(R.id.layout_back);

        hidden_ll=(LinearLayout)view.findViewById(R.id.hidden_ll);
        
        deen_shop_ll=(LinearLayout)view.findViewById(R.id.deen_shop_ll);

		History_bar=(ProgressBar)view.findViewById(R.id.History_bar);

		Globe_Trotter_per=(TextView)view.findViewById(R.id.Globe_Trotter_per);
		discoveries_per=(TextView)view.findViewById(R.id.discoveries_per);
		centuary_callenges_per=(TextView)view.findViewById(R.id.centuary_callenges_per);
		Time_Travel_per=(TextView)view.findViewById(R.id.Time_Travel_per);
		Culture_per=(TextView)view.findViewById(R.id.Culture_per);

		Globe_Trotter_q=(TextView)view.findViewById(R.id.Globe_Trotter_q);
		discoveries_q=(TextView)view.findViewById(R.id.discoveries_q);
		centuary_callenges_q=(TextView)view.findViewById(R.id.centuary_callenges_q);
		Time_Travel_q=(TextView)view.findViewById(R.id.Time_Travel_q);
		Culture_q=(TextView)view.findViewById(R.id.Culture_q);

		// Private mode, so only this app reads the "Deen_factor" preferences.
		settings = getActivity().getSharedPreferences(
						"Deen_factor", Context.MODE_PRIVATE);

		Globe_Trotter_ = (TextView) view.findViewById(R.id.Globe_Trotter_);
		discoveries_ = (TextView) view.findViewById(R.id.discoveries_);
		centuary_callenges_ = (TextView) view.findViewById(R.id.centuary_callenges_);
		Culture_ = (TextView) view.findViewById(R.id.Culture_);
		Time_Travel_ = (TextView) view.findViewById(R.id.Time_Travel_);

		// One Futura typeface from the app's assets is applied to the percentage, count and theme
		// labels, not to the name fields.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"Font/Futura Koyu.ttf");

		Globe_Trotter_per.setTypeface(tf);
		discoveries_per.setTypeface(tf);
		centuary_callenges_per.setTypeface(tf);
		Time_Travel_per.setTypeface(tf);
		Culture_per.setTypeface(tf);
		percevt_tv.setTypeface(tf);

		Globe_Trotter_.setTypeface(tf);
		discoveries_.setTypeface(tf);
		centuary_callenges_.setTypeface(tf);
		Culture_.setTypeface(tf);
		Time_Travel_.setTypeface(tf);

		Globe_Trotter_q.setTypeface(tf);
		discoveries_q.setTypeface(tf);

		centuary_callenges_q.setTypeface(tf);
		Time_Travel_q.setTypeface(tf);
		Culture_q.setTypeface(tf);


		// Without the "Remove_ads" flag (default false) the shop entry shows and hidden_ll hides;
		// with it they swap. The own-profile branch below overrides this choice.
		if(settings.getBoolean("Remove_ads", false)==false)
		{
			hidden_ll.setVisibility(View.GONE);
			deen_shop_ll.setVisibility(View.VISIBLE);
		}
		else
		{
			hidden_ll.setVisibility(View.VISIBLE);
			deen_shop_ll.setVisibility(View.GONE);
		}

		History_bar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_wisdomhouse));

		deenshop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing dims both labels to half alpha (128 of 255). The release restores them
				// and opens the shop, a cancelled gesture only restores them, and returning true
				// consumes the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					deenshop1.getBackground().setAlpha(128);
					deenshop2.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					deenshop1.getBackground().setAlpha(255);
					deenshop2.getBackground().setAlpha(255);
					MainFragment.shopView(v);

				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

					deenshop1.getBackground().setAlpha(255);
					deenshop2.getBackground().setAlpha(255);
				}
				return true;
			}
		});


		// The "user" argument selects whose profile this is: "yes" the signed-in user, "friend"
		// the entry of MainFragment.all_friend_list at index "positn", "no" the profile held by
		// MainScreenAdapter. The fragment needs arguments carrying a "user" string, and any other
		// value leaves UserD as an earlier call set it.
		if(bundle.getString("user").equals("yes"))
        {
		     Log.v("user", "yes "+MainActivity.mainuser.getU_fname());
		     layout_back.setVisibility(View.GONE);
             MainFragment.Edit_menu.setVisibility(View.VISIBLE);
             MainFragment.Update_menu.setVisibility(View.GONE);
             MainFragment.rightBtn.setVisibility(View.GONE);
             
             MainFragment.friendreq_redsquad.setVisibility(View.INVISIBLE);

			// The user's own profile always shows hidden_ll and hides the shop entry, whatever the
			// ad setting.
			hidden_ll.setVisibility(View.VISIBLE);
			deen_shop_ll.setVisibility(View.GONE);

			UserD=null;
             UserD= MainActivity.mainuser;
        }
		else if(bundle.getString("user").equals("friend"))
		{
			UserD=null;
             
		     MainFragment.rightBtn.setVisibility(View.VISIBLE);
		     layout_back.setVisibility(View.GONE);
		     Log.v("user", "friend "+MainFragment.all_friend_list.get(bundle.getInt("positn")).getU_fname());
		     UserD = MainFragment.all_friend_list.get(bundle.getInt("positn"));
		}
		else if(bundle.getString("user").equals("no"))
		{
			UserD=null;
			MainFragment.rightBtn.setVisibility(View.VISIBLE); 
			layout_back.setVisibility(View.GONE); 
			Log.v("user", "else "+MainScreenAdapter.User_Prof_data.getU_fname());  
			UserD = MainScreenAdapter.User_Prof_data;
		}
		
            
        // Started before the picture load; doInBackground reads UserD on its own thread, so UserD
        // must stay set until the task finishes.
        new UserDetails().execute();  
		
    	
		// The picture loads asynchronously. progressBar1 is hidden on completion, failure or
		// cancel.
		Splash.imageLoader.displayImage(UserD.getU_pic(), my_img,
				Splash.options, new ImageLoadingListener() 
		{

			@Override
			public void onLoadingStarted(String imageUri, View view) {

                progressBar1.setVisibility(view.VISIBLE); 
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

	            progressBar1.setVisibility(view.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				progressBar1.setVisibility(view.GONE); 
	            // The bitmap is scaled to 200 by 200 pixels, then passed to
	            // FriendList.getRoundedRectBitmap with 100, half that side, before display.
	            Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
				
                my_img.setImageBitmap(FriendList.getRoundedRectBitmap(bitmap,100));
                
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

	            progressBar1.setVisibility(view.GONE); 
			}
		});
    	 
           // The full name is first name, one space, last name; a null part prints as the text
           // "null".
           username.setText(UserD.getU_fname()+" "+UserD.getU_lname());
    	   
		return view;
	}
  
		 
	 
	/**
	 * Fetches the stats of UserD. onPreExecute shows a progress dialog and resets the counters,
	 * doInBackground does only the HTTP call and stores the body in data, and onPostExecute parses
	 * data on the UI thread and updates the views.
	 */
	private class UserDetails extends AsyncTask<Object, Object, Object> 
	{
		/**
		 * Created with the fragment's activity when the task is constructed, so the task must be
		 * built while the fragment is attached.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		/**
		 * Stays empty when the request fails, which onPostExecute then reports as a network
		 * problem.
		 */
		String data ="";

		@Override
		protected void onPreExecute() 
		{
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
			correct_ques=0;
		    wrong_ques =0;
		}

		@Override
		@SuppressLint("NewApi")
		protected Object doInBackground(Object... params) 
		{
			// The request body is a JSON object holding only the user's id under "id", sent as
			// UTF-8.
			JSONObject json = new JSONObject();

			try
			{

				json.put("id",UserD.getU_id());

				String body=json.toString();
				Log.v("body",body);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL+Constants.UserDetails);
				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				// Any failure in building the URI, sending or reading is swallowed by the empty
				// catch below, leaving data empty; the connection manager is shut down only when
				// the read succeeds.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				String str = EntityUtils.toString(httpResponse.getEntity());
				httpClient.getConnectionManager().shutdown();
				Log.v("str",str);
				data=str;


			}
			catch (Exception e) {}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			try
			{
				// Dismissing first means the dialog closes even when parsing fails. An empty or
				// bad body makes new JSONObject("") throw, and the catch below logs it and tells
				// the user to check the network.
				Dialog.dismiss();

				Log.v("str",data+" responseeeeeeeeee");

				JSONObject json=new JSONObject(data);

				if(json!=null)
				{
					// Totals are parsed with Integer.parseInt; a non-integer value throws
					// NumberFormatException and lands in the catch below, leaving the views filled
					// only so far.
					user_history= new HistoryData_WholeCategory(Integer.parseInt(json.getString("correct_answer")),Integer.parseInt(json.getString("wrong_answer")),null,null,null,null,null);
					correct_ques= Integer.parseInt(json.getString("correct_answer"));
					wrong_ques =Integer.parseInt(json.getString("wrong_answer"));
					// Bar max is the total answered and progress the correct count: 30 correct and
					// 10 wrong give max 40 and progress 30, three quarters full. With no answers
					// the max becomes 100 and progress 0, so the bar shows empty instead of using
					// a zero max.
					History_bar.setMax(correct_ques + wrong_ques);

					if(correct_ques+wrong_ques==0)
					{
						History_bar.setMax(100);
					}
					History_bar.setProgress(correct_ques);

					int cor=Integer.parseInt(json.getString("correct_answer"));
					int wor=Integer.parseInt(json.getString("wrong_answer"));
					int tot=cor+wor;

					text_no_ques.setText(getString(R.string.NUMBER_OF_QUESTIONS_ANSWEREDP)+" "+(cor+wor));

					// The percentage is truncated, not rounded: 2 of 3 gives 66.67, shown as 66%.
					// With tot 0 the division is 0/0.0, NaN, which the int cast turns into 0, so a
					// player with no answers sees 0%.
					int per=(int) ((cor/(double)tot) * 100.00);
					percevt_tv.setText(per+"%");



					JSONArray history= new JSONArray();

					// If "history" is missing getJSONArray throws; the overall figures already
					// shown stay and the toast appears.
					history=json.getJSONArray("history");

					if(history!=null)
					{
						// Each entry's theme is matched case-insensitively against five fixed
						// names; an unmatched theme is only logged and its labels keep their
						// layout text. A repeated theme overwrites the earlier one's labels and
						// category object.
						for (int i = 0; i < history.length(); i++) 
						{
							Log.v("theme", "i:  "+i+history.getJSONObject(i).getString("theme"));

							if(history.getJSONObject(i).getString("theme").equalsIgnoreCase("Globe Trotter"))
							{
								// Each theme branch stores its category on user_history, then
								// shows its truncated percentage and total, e.g. 7 correct and 3
								// wrong show "70 %" and " 10".
								user_catdata= new HistoryData_category(history.getJSONObject(i).getString("theme"),Integer.parseInt(history.getJSONObject(i).getString("answer_correct")),Integer.parseInt(history.getJSONObject(i).getString("answer_wrong")));
								user_history.setGlobe_Trotter(user_catdata);

								cor=Integer.parseInt(history.getJSONObject(i).getString("answer_correct"));
								wor=Integer.parseInt(history.getJSONObject(i).getString("answer_wrong"));
								tot=cor+wor;
								per=(int) ((cor/(double) tot) * 100.00) ;

                                Log.v("", "cor: "+cor+" wor "+wor+" per "+per);
								
								Globe_Trotter_per.setText(per+" %");
								Globe_Trotter_q.setText(" "+tot);	
							}
							 else if(history.getJSONObject(i).getString("theme").equalsIgnoreCase("Time Travel"))
							{
								user_catdata= new HistoryData_category(history.getJSONObject(i).getString("theme"),Integer.parseInt(history.getJSONObject(i).getString("answer_correct")),Integer.parseInt(history.getJSONObject(i).getString("answer_wrong")));
								user_history.setTime_Travel(user_catdata);
								
								
								cor=Integer.parseInt(history.getJSONObject(i).getString("answer_correct"));
								wor=Integer.parseInt(history.getJSONObject(i).getString("answer_wrong"));
								tot=cor+wor;
								per=(int) ((cor/(double) tot) * 100.00) ;

								Log.v("", "cor: "+cor+" wor "+wor+" per "+per);
								
								Time_Travel_per.setText(per+" %");
								Time_Travel_q.setText(" "+tot);	
								
							}
							else if(history.getJSONObject(i).getString("theme").equalsIgnoreCase("General Culture"))
							{								
								// The "General Culture" theme feeds the Culture labels and
								// setGeneral_Culture.
								user_catdata= new HistoryData_category(history.getJSONObject(i).getString("theme"),Integer.parseInt(history.getJSONObject(i).getString("answer_correct")),Integer.parseInt(history.getJSONObject(i).getString("answer_wrong")));
								user_history.setGeneral_Culture(user_catdata);
								
								
								cor=Integer.parseInt(history.getJSONObject(i).getString("answer_correct"));
								wor=Integer.parseInt(history.getJSONObject(i).getString("answer_wrong"));
								tot=cor+wor;
								per=(int) ((cor/(double) tot) * 100.00) ;

								Log.v("", "cor: "+cor+" wor "+wor+" per "+per);
								
								Culture_per.setText(per+" %");
								Culture_q.setText(" "+tot);	
								
							}
							else if(history.getJSONObject(i).getString("theme").equalsIgnoreCase("1001 discoveries"))
							{							
								// The "1001 discoveries" theme feeds the discoveries labels and
								// setDiscoveries.
								user_catdata= new HistoryData_category(history.getJSONObject(i).getString("theme"),Integer.parseInt(history.getJSONObject(i).getString("answer_correct")),Integer.parseInt(history.getJSONObject(i).getString("answer_wrong")));
								user_history.setDiscoveries(user_catdata);
								
								
								cor=Integer.parseInt(history.getJSONObject(i).getString("answer_correct"));
								wor=Integer.parseInt(history.getJSONObject(i).getString("answer_wrong"));
								tot=cor+wor;
								per=(int) ((cor/(double) tot) * 100.00) ;

								Log.v("", "cor: "+cor+" wor "+wor+" per "+per);
								
								discoveries_per.setText(per+" %");
								discoveries_q.setText(" "+tot);	
								
							}
							else if(history.getJSONObject(i).getString("theme").equalsIgnoreCase("21st century"))
							{
								// The "21st century" theme maps to the centuary_callenges labels
								// and setCentuary_challenges.
								user_catdata= new HistoryData_category(history.getJSONObject(i).getString("theme"),Integer.parseInt(history.getJSONObject(i).getString("answer_correct")),Integer.parseInt(history.getJSONObject(i).getString("answer_wrong")));
								user_history.setCentuary_challenges(user_catdata);
								
								
								cor=Integer.parseInt(history.getJSONObject(i).getString("answer_correct"));
								wor=Integer.parseInt(history.getJSONObject(i).getString("answer_wrong"));
								tot=cor+wor;
								per=(int) ((cor/(double) tot) * 100.00) ;

								Log.v("", "cor: "+cor+" wor "+wor+" per "+per);
								
								centuary_callenges_per.setText(per+" %");
								centuary_callenges_q.setText(" "+tot);	
									
							}
						}
					}
				}

			}catch (Exception e) {
				e.printStackTrace();
				// The toast uses the context the dialog was built with, the fragment's activity at
				// task creation.
				Toast.makeText(Dialog.getContext(), R.string.Check_Network_Connection, Toast.LENGTH_SHORT).show();
			}
		}

	
	}
	 
}
