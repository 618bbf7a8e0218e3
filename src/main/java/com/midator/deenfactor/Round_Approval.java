/*
 * Shows one entry of MyGestureListener.friend_req_data_ges, picked by the "posit" intent extra, as
 * a challenge screen with the rival's name and picture, and sets which buttons appear from the
 * entry's type. Accepting or continuing either opens Game_Category when the entry's theme is
 * "none", or runs PlayNextRound. PlayNextRound posts the round to the server, fills the static
 * question and game lists from the reply, and then opens Game_Round. Rejecting runs ResignGame,
 * which posts a rejected status and goes back to MainFragment when the reply reports success. Both
 * tasks show a progress dialog while they run and show a "Try again" alert when the reply cannot
 * be used.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.GameData;
import SoldeVio.MyGestureListener;
import SoldeVio.QuestionsData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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

public class Round_Approval extends Activity {
	
	TextView middle,accept_req,challenge_text;
	/**
	 * Public static, so the lists outlive this screen; PlayNextRound clears both before refilling
	 * them from a usable reply.
	 */
	public static List<QuestionsData> questions_list_M = new ArrayList<QuestionsData>();
	public static List<GameData> game_list_M = new ArrayList<GameData>();
	ImageView leftBtn,left_menu_back,rightBtn;
	Bitmap myLogo;
	LinearLayout start_ll,accept_reject;
	TextView friendreq_redsquad,continue_10,continue_20,rial_name;
	/**
	 * Index into MyGestureListener.friend_req_data_ges, read once in onCreate; every handler and
	 * both tasks read the entry at this index.
	 */
	int position;
	ImageView rival_img;
	/**
	 * Holds the last rounded rival picture, written only when the image loader completes.
	 */
	public static Bitmap rival_image_main;
	TextView reject_req;
	ProgressBar progressBar1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after the content view exists, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.round_approval);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		challenge_text = (TextView)findViewById(R.id.challenge_text);
		middle = (TextView)findViewById(R.id.middleText);
		leftBtn =(ImageView)findViewById(R.id.left_menu);
		rightBtn =(ImageView)findViewById(R.id.right_menu);
		left_menu_back =(ImageView)findViewById(R.id.left_menu_back);
		// In the title bar the back arrow is shown, the menu button is removed, and the right
		// button stays invisible but keeps its space.
		left_menu_back.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView)findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		// With no "posit" extra, this defaults to 0, the first entry of the shared list.
		position = getIntent().getIntExtra("posit", 0);
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		reject_req = (TextView)findViewById(R.id.reject_req);
		accept_req = (TextView)findViewById(R.id.accept_req);
		continue_10 = (TextView)findViewById(R.id.continue_10);
		continue_20 = (TextView)findViewById(R.id.continue_20);
		rival_img = (ImageView)findViewById(R.id.rival_img);
		rial_name = (TextView)findViewById(R.id.rial_name);
		start_ll = (LinearLayout)findViewById(R.id.start_ll);
		accept_reject = (LinearLayout)findViewById(R.id.accept_reject);
		
		// Both drawables are loaded up front; the type check below picks one as the challenge text
		// background.
		Drawable challenge_pending = getResources().getDrawable(R.drawable.challenge_pending);
		Drawable challenge_finish = getResources().getDrawable(R.drawable.challenge_finish);
	
		
		left_menu_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Returning true consumes ACTION_DOWN, which is what lets this listener receive the
		// matching ACTION_UP. Down dims the background to half alpha, and up restores it and
		// starts a new ResignGame, so each completed tap sends one request.
		reject_req.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					reject_req.getBackground().setAlpha(128);
				}
				 else if(event.getAction() == MotionEvent.ACTION_UP)
				 {
					reject_req.getBackground().setAlpha(255);
					new ResignGame().execute();
				 }
				return true;
			}
		});
		
		accept_req.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					accept_req.getBackground().setAlpha(128);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					accept_req.getBackground().setAlpha(255);
					
					// A theme of "none" means no category has been chosen yet, so the player goes
					// to Game_Category with this screen's extras. Any other theme starts the next
					// round directly with PlayNextRound.
					if(MyGestureListener.friend_req_data_ges.get(position).getTheme().equals("none"))
					{
						Intent i = new Intent(Round_Approval.this,Game_Category.class);
						i.putExtras(getIntent().getExtras());
						i.putExtra("themssse","nop");
						i.putExtra("friends","random");
			    		startActivity(i);
					}
					else
					{
						new PlayNextRound().execute();	
					}
				
				}
				return true;
			}
		});
		
		
		// Touching anywhere in start_ll dims both continue labels together, and releasing restores
		// them and follows the same theme branch as accept.
		start_ll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					continue_10.getBackground().setAlpha(128);
					continue_20.getBackground().setAlpha(128);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					continue_10.getBackground().setAlpha(255);
					continue_20.getBackground().setAlpha(255);
					
					if(MyGestureListener.friend_req_data_ges.get(position).getTheme().equals("none"))
					{
						Intent i = new Intent(Round_Approval.this,Game_Category.class);
						i.putExtras(getIntent().getExtras());
						i.putExtra("themssse","nop");
						// This path passes "random_" while the accept path passes "random".
						i.putExtra("friends","random_");
			    		startActivity(i);
					}
					else
					{
						new PlayNextRound().execute();	
					}
				}
				return true;
			}
		});
		

        // The type sets the visible controls: "pending" shows accept/reject, "your" shows
        // continue, "finish" and "their" hide both. Any other type leaves the layout's own
        // visibility unchanged.
        if (MyGestureListener.friend_req_data_ges.get(position).getType().equals("pending"))
        {
        	start_ll.setVisibility(View.GONE);
        	accept_reject.setVisibility(View.VISIBLE);
        	
        	challenge_text.setBackgroundDrawable(challenge_pending);
        }
        else if(MyGestureListener.friend_req_data_ges.get(position).getType().equals("finish"))
        {
        	accept_reject.setVisibility(View.GONE);
        	start_ll.setVisibility(View.GONE);
        }
        else if(MyGestureListener.friend_req_data_ges.get(position).getType().equals("your"))
        {
        	accept_reject.setVisibility(View.GONE);
        	start_ll.setVisibility(View.VISIBLE);
        	
        	challenge_text.setBackgroundDrawable(challenge_finish);
        	
        	// When the entry's round id is 5, the continue label is replaced with the final-round
        	// string.
        	if(MyGestureListener.friend_req_data_ges.get(position).getRoundId()==5)
        	{
        		continue_20.setText(getString(R.string.Final_round));
        	}
        }
        else if(MyGestureListener.friend_req_data_ges.get(position).getType().equals("their"))
        {
        	accept_reject.setVisibility(View.GONE);
        	start_ll.setVisibility(View.GONE);
        }
        
     
        
        
        // Shows first and last name joined by one space, exactly as stored in the entry.
        rial_name.setText(MyGestureListener.friend_req_data_ges.get(position).getF_fname()+" "+MyGestureListener.friend_req_data_ges.get(position).getF_lname());
        
        // Splash owns the loader and its display options; the progress bar is shown when loading
        // starts and hidden on completion or cancel.
        Splash.imageLoader.displayImage(MyGestureListener.friend_req_data_ges.get(position).getF_pic(), rival_img, Splash.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar1.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}
		
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar1.setVisibility(View.GONE);
				
				// The picture is scaled to 200x200 and then rounded with 100, half of that side.
				// The rounding is run twice, once for the view and once for the static copy.
				Bitmap resized = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);

					rival_img.setImageBitmap(MainActivity.getRoundedRectBitmap(resized, 100));
					rival_image_main=MainActivity.getRoundedRectBitmap(resized, 100);
					
				}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar1.setVisibility(View.GONE);
			}
		});
	}

	

	   @Override
		  public void onBackPressed() {

			  // finish() runs before super.onBackPressed(), so the activity is finishing before
			  // the default back handling runs.
			  finish();
			  super.onBackPressed();
			}
	   
	 /**
	  * onPreExecute runs on the UI thread and shows the dialog, doInBackground does the network
	  * post, and onPostExecute on the UI thread parses the reply held in data. The dialog is built
	  * with this activity as its context when the task object is created.
	  */
	 private class PlayNextRound extends AsyncTask {
	            
	          String data = "";
	          private ProgressDialog Dialog = new ProgressDialog(Round_Approval.this);
	            
	        @Override 
	        protected void onPreExecute(){
	        	Dialog.setMessage(getString(R.string.Please_wait));
	        	Dialog.show();
	        }
	        @Override
	        protected Object doInBackground(Object... arg0) {
	            // Create a new HttpClient and Post Header
	        	JSONObject json = new JSONObject();
	            try {
	            	Log.v("doInBackground","doInBackground");
	            	// The request body carries the entry's round id, theme and game id plus the
	            	// signed-in user's id from MainActivity.mainuser.
	            	json.put("round", MyGestureListener.friend_req_data_ges.get(position).getRoundId());
	            	json.put("user_id", MainActivity.mainuser.getU_id());
	            	json.put("theme", MyGestureListener.friend_req_data_ges.get(position).getTheme());
	            	json.put("gameId", MyGestureListener.friend_req_data_ges.get(position).getGameId());
	            	
	            	String body = json.toString();
	            	Log.v("", "body:  "+body);
	            	DefaultHttpClient httpClient = new DefaultHttpClient();
                     HttpPost httpPost = new HttpPost();
                     // The endpoint is Constants.URL followed by Constants.PlayNextRound; a
                     // malformed result makes new URI throw, leaving data empty.
                     URI uri = new URI(Constants.URL + Constants.PlayNextRound);
                     httpPost.setURI(uri);
                     Log.v("service call: ", ""+uri);
                     httpPost.setEntity(new StringEntity(body,"utf-8"));
            
                   
                     HttpResponse httpResponse = httpClient.execute(httpPost);
                     httpResponse.getEntity();
                     // The whole response entity is read into one string, which onPostExecute
                     // later parses.
                     String str = EntityUtils.toString(httpResponse.getEntity());
             	    Log.v("str", str);
             	    // If the request throws, data stays "". onPostExecute then fails at new
             	    // JSONObject(""), and its catch shows the try-again alert.
             	    data = str;
	            } catch (Exception e) {
	            }
	            return null;
	        }
	  
	        @Override
	        protected void onPostExecute(Object result) {
	            super.onPostExecute(result);

	            try 
	            {
	            	// Dismissing first means the dialog closes even when parsing below throws.
	            	Dialog.dismiss();
					Log.v("onPostExecute","onPostExecute");
					Log.v("str", data+" responseeeeeeeeee");
					// A reply that is not a JSON object throws here and lands in the catch alert.
					JSONObject json = new JSONObject(data);
				
						new JSONObject(data);
					JSONArray QuestonsArray = new JSONArray();
					// optJSONArray returns null when "questions" is missing or is not an array,
					// which selects the inline "Try again" alert below instead of an exception.
					QuestonsArray=json.optJSONArray("questions");
					
					
					if (QuestonsArray !=null) 
					{
						// Clearing both lists before the loop keeps questions from earlier rounds
						// out of the new game; game_list_M ends with exactly one entry.
						game_list_M.clear();
						questions_list_M.clear();
						for (int i = 0; i < QuestonsArray.length();i++) 
						{
							 
							   // Each question's "id" is read as a string and parsed, so a
							   // non-numeric id throws NumberFormatException and goes to the catch
							   // alert. In that case the lists stay cleared or only partly filled.
							   questions_list_M.add(new QuestionsData(Integer.parseInt(QuestonsArray.getJSONObject(i).getString("id")), QuestonsArray.getJSONObject(i).getString("theme"), QuestonsArray.getJSONObject(i).getString("question"),
									   QuestonsArray.getJSONObject(i).getString("CorrectAnswer"), QuestonsArray.getJSONObject(i).getString("wrongAnswer1"), QuestonsArray.getJSONObject(i).getString("wrongAnswer2"), QuestonsArray.getJSONObject(i).getString("wrongAnswer3")));
						     }
						 // gameId, roundId, you_win and their_win are read as strings and parsed
						 // to int, so a missing key or a non-numeric value also ends in the catch.
						 // The same questions_list_M object is handed to GameData, not a copy of
						 // it.
						 game_list_M.add(new  GameData(Integer.parseInt(json.getString("gameId")), MainActivity.mainuser.getU_id(), MyGestureListener.friend_req_data_ges.get(position).getFriendId(), Integer.parseInt(json.getString("roundId")), "status", questions_list_M,Integer.parseInt(json.getString("you_win")), Integer.parseInt(json.getString("their_win"))));
						 
						 	// Game_Round gets this screen's extras plus the entry's theme under
						 	// "categogy". This activity is not finished, so back returns here.
						 	Intent intent = new Intent(Round_Approval.this, Game_Round.class);
				            intent.putExtras(getIntent().getExtras());
				            intent.putExtra("categogy", MyGestureListener.friend_req_data_ges.get(position).getTheme());
				            intent.putExtra("friends","random");
				            intent.putExtra("theme", "yes");
				            startActivity(intent);
					
					} 
					else 
					{
					
						// Plain TextViews serve as a centered title and message, so the dialog
						// uses its own text sizes rather than the default styling.
						TextView title = new TextView(Round_Approval.this);
	  					title.setText("Alert");
	  					title.setGravity(Gravity.CENTER);
	  					title.setTextSize(23);
	  					
	  					TextView msg = new TextView(Round_Approval.this);
		  				msg.setText("Try again");
		  				msg.setGravity(Gravity.CENTER);
		  				msg.setTextSize(18);
	  					// Showing Alert Message
	  					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Round_Approval.this);
	  				
	  					
	  					alertDialogBuilder.setCustomTitle(title)
	  							.setView(msg)
	  					        	
	                                   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                                   
	                                       public void onClick(DialogInterface dialog,int id) {
	                                                // if this button is clicked, just close
	                                                // the dialog box and do nothing
	                                                 dialog.cancel(); 
	                                            }  
	                                         });
	      
	                        // create alert dialog
	                      AlertDialog alertDialog = alertDialogBuilder.create();
	      
	                        // show it
	                        alertDialog.show();
					}
	            }
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    			// Reached on any parse or number failure, including an empty data string, and
	    			// uses the string resources rather than the literal texts above.
	    			new AlertDialog.Builder(Round_Approval.this).setTitle(getString(R.string.Alert)).setMessage(getString(R.string.Try_again)).setPositiveButton("Ok", null).show();
	    		}
	
	         
	        }
	    }
	 
	 
	 
	 /**
	  * Same thread split as PlayNextRound, but the body only marks the entry's game id with status
	  * "rejected".
	  */
	 private class ResignGame extends AsyncTask {
         
         String data = "";
         private ProgressDialog Dialog = new ProgressDialog(Round_Approval.this);
           
       @Override 
       protected void onPreExecute(){
    	   Dialog.setMessage(getString(R.string.Please_wait));
    	   Dialog.show();
       }
       @SuppressLint("NewApi")
	   @Override
       protected Object doInBackground(Object... arg0) {
           // Create a new HttpClient and Post Header
    	   JSONObject json = new JSONObject();
           try 
           {
        	   json.put("gameId", MyGestureListener.friend_req_data_ges.get(position).getGameId());
        	   json.put("status", "rejected");
 
        	   String body = json.toString();
        	   Log.v("body", body);
           
        	   DefaultHttpClient httpClient = new DefaultHttpClient();
               HttpPost httpPost = new HttpPost();
               // The endpoint is Constants.URL followed by Constants.ResignGame; any failure while
               // building or sending the request leaves data as "".
               URI uri = new URI(Constants.URL + Constants.ResignGame);
               httpPost.setURI(uri);
           
               httpPost.setEntity(new StringEntity(body,"utf-8"));
        
               HttpResponse httpResponse = httpClient.execute(httpPost);
               httpResponse.getEntity();
               String str = EntityUtils.toString(httpResponse.getEntity());
               Log.v("str", str);
           	   data = str;
           }
           catch (Exception e) 
           {
           }
           return null;
       }
 
       @Override
       protected void onPostExecute(Object result) {
           super.onPostExecute(result);

           try 
           {
        	    Dialog.dismiss();
  				Log.v("str", data+" responseeeeeeeeee");
  				JSONObject json = new JSONObject(data);
  				// Only a status of exactly "success" leaves this screen, opening MainFragment and
  				// finishing this activity. Any other status just closes the progress dialog, and a
  				// missing "status" key throws into the alert.
  				if (json.getString("status").equals("success")) 
  				{
  					Intent i = new Intent(Round_Approval.this,MainFragment.class);
					startActivity(i);
					finish();
  				}
  				
          }
          catch (Exception e)
          {
        	  // The stack trace is printed and the same alert as in PlayNextRound is shown, so the
        	  // player stays on this screen and can try again.
        	  e.printStackTrace();
        	  new AlertDialog.Builder(Round_Approval.this).setTitle(getString(R.string.Alert)).setMessage(getString(R.string.Try_again)).setPositiveButton("Ok", null).show();
          }
       }
   }

}
