/*
 * Shows the signed-in player against a rival, then spins a wheel image and turns where it stops
 * into a quiz category. onCreate fills in the rival's name and picture from one of several static
 * sources, chosen by the "friends" intent extra, and wires up the spin button. Releasing that
 * button calls callAsynchronousTask, whose timer posts a slowing rotation step to the main thread
 * every 45 ms. When the step falls to 0.65 degrees or less, the final rotation picks the category,
 * Game_Round starts with this screen's extras plus that category, and this screen finishes. The
 * spinstart flag is true for the length of the spin; it blocks back navigation and stops late
 * steps.
 */
package com.midator.deenfactor;

import SoldeVio.MyGestureListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game_Category extends Activity {
	ImageView wheelMenu,left_menu_back;
	/**
	 * These views are public static, so other code can reach them on the latest instance; here the
	 * badge is only hidden and the middle text set to the category prompt.
	 */
	public static TextView friendreq_redsquad; ProgressBar progressBar1;
	ImageView  leftBtn, rightBtn, my_image,rival_image;
	public static TextView middle;
	TextView vs;
	RelativeLayout topBar;
	int width,height;
	LinearLayout btn_spin;
    TextView my_name,rival_name;
    Timer timer ;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Holds the rounded rival picture once a "yes" or "no" load completes; being static, it
     * outlives this screen.
     */
    public static Bitmap other_rival_image;

    /**
     * True only while the wheel turns; read by onBackPressed and by each queued rotation step.
     */
    boolean spinstart=false;
    /**
     * Filled by the rotation-to-category mapping and sent to Game_Round under the key "categogy".
     */
    String categogy="";
    float final_angle=0;
    
    
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView and its layout set after it;
		// the title bar holds the menu buttons and middle text found below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_game_category);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		wheelMenu = (ImageView) findViewById(R.id.wheelMenu);
		middle = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		topBar = (RelativeLayout)findViewById(R.id.bg_titleBar);
		middle.setText(getString(R.string.SELECT_CATEGORY));
		left_menu_back=(ImageView)findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
        my_name=(TextView)findViewById(R.id.pp1_name);
        rival_name=(TextView)findViewById(R.id.pp2_name);
        vs=(TextView)findViewById(R.id.vs);
        my_image=(ImageView)findViewById(R.id.pp1);
        rival_image=(ImageView)findViewById(R.id.pp2);
        progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
        
        // The player's picture and name come from static fields of MainActivity, which must be
        // filled before this screen opens.
        my_image.setImageBitmap(MainActivity.mee);
        my_name.setText(MainActivity.mainuser.getU_fname()+" "+MainActivity.mainuser.getU_lname());
        
        btn_spin=(LinearLayout)findViewById(R.id.btn_spin);
        spinstart=false;
        
		left_menu_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  finish();
				
			}
		});
		
		
        Log.v("getIntent()", "getIntent().getStringExtra friemd::"+getIntent().getStringExtra("friends"));
		// The "friends" extra picks the rival source: "yes" reads FriendList.Data_friend, "no"
		// reads NewGameScreen.Data_random, and "random", "random_" or "finished_game" read the
		// entry at "posit" in MyGestureListener.friend_req_data_ges.
		if((getIntent().getStringExtra("friends").equals("yes"))){
			Log.v("friend", "yes");
	        
	        rival_name.setText(FriendList.Data_friend.getU_fname()+" "+FriendList.Data_friend.getU_lname());
			// The picture is fetched through Splash's shared loader; the progress bar shows from
			// the start until the load completes, fails or is cancelled.
			Splash.imageLoader.displayImage(FriendList.Data_friend.getU_pic(),rival_image,Splash.options, new ImageLoadingListener(){
				
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar1.setVisibility(View.VISIBLE);
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar1.setVisibility(View.GONE);
						
						// Scaling first means rounding always starts from a 200 by 200 bitmap,
						// whatever the downloaded size.
						Bitmap scaled = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
						 other_rival_image=FriendList.getRoundedRectBitmap(scaled, 100);
						
						rival_image.setImageBitmap(FriendList.getRoundedRectBitmap(scaled, 100));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					  progressBar1.setVisibility(View.GONE);
						
					}
				});
			
			
		}else if((getIntent().getStringExtra("friends").equals("no"))){
			Log.v("friends", "no");
			rival_name.setText(NewGameScreen.Data_random.getU_fname()+" "+NewGameScreen.Data_random.getU_lname());
			Splash.imageLoader.displayImage(NewGameScreen.Data_random.getU_pic(),rival_image,Splash.options, new ImageLoadingListener(){
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar1.setVisibility(View.VISIBLE);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar1.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar1.setVisibility(View.GONE);
					Bitmap scaled = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
					 other_rival_image=FriendList.getRoundedRectBitmap(scaled, 100);
					 
					
					rival_image.setImageBitmap(FriendList.getRoundedRectBitmap(scaled, 100));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar1.setVisibility(View.GONE);
					
				}
			});
		
		
		}
		else if ((getIntent().getStringExtra("friends").equals("random"))||(getIntent().getStringExtra("friends").equals("random_"))){
			 
			      // "posit" defaults to 0 when absent, so the first list entry is used.
			      int p = getIntent().getIntExtra("posit", 0);
				Log.v("random", "random || randon_");
				rival_name.setText(MyGestureListener.friend_req_data_ges.get(p).getF_fname()+" "+MyGestureListener.friend_req_data_ges.get(p).getF_lname());
		        // No download here; the picture is taken ready from Round_Approval, so the
		        // progress bar is simply hidden.
		        rival_image.setImageBitmap(Round_Approval.rival_image_main);
		        progressBar1.setVisibility(View.GONE);
			
				
			}
		else if ((getIntent().getStringExtra("friends").equals("finished_game"))){
			    int p = getIntent().getIntExtra("posit", 0);
				Log.v("finished_game", "finished_game || finished_game");
				rival_name.setText(MyGestureListener.friend_req_data_ges.get(p).getF_fname()+" "+MyGestureListener.friend_req_data_ges.get(p).getF_lname());
		        // Same as the "random" branch, but the picture comes from FinishedGame.
		        rival_image.setImageBitmap(FinishedGame.rival_image_main);
		        progressBar1.setVisibility(View.GONE);
			
				
			}
		
	
		btn_spin.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing dims the button background to half opacity (128 of 255) as feedback;
				// releasing restores it and starts the spin.
				if(event.getAction()== MotionEvent.ACTION_DOWN) {
					btn_spin.getBackground().setAlpha(128);
                    
		           }

		        else if(event.getAction()== MotionEvent.ACTION_UP) {
		        	btn_spin.getBackground().setAlpha(255);
		        	
		        	final_angle=0;
		        	callAsynchronousTask();
                    // Disabling the button keeps a second spin, and a second timer, from starting;
                    // it is not re-enabled because the screen finishes when the spin ends.
                    btn_spin.setClickable(false);
                    btn_spin.setEnabled(false);
		        }

		     // Returning true consumes ACTION_DOWN; without that the view would not receive the
		     // matching ACTION_UP.
		     return true; 
			}
		});	
		
}
	
	
	
	 public void callAsynchronousTask() {

	        // Created on the main thread, this local handler is the one steps are posted to; it
	        // hides the field of the same name.
	        final android.os.Handler handler = new android.os.Handler();
	        timer = new Timer();
	        left_menu_back.setEnabled(false);
	        spinstart=true;
	        TimerTask doAsynchronousTask = new TimerTask() {
                // The start step is drawn once, when the task is built, so each spin begins at 20
                // to 29 degrees per tick.
                Random rand = new Random();
                int an=rand.nextInt(10) +20;
                
	        	 float angle=an;
	        	 float final_totalRotation=0;
	        	 

	            public void run() {


	                // Timer calls run() on its own thread; posting moves every view change onto
	                // the main thread.
	                handler.post(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
	                	   // Steps still queued when the spin has ended (or the screen is gone)
	                	   // do nothing, so Game_Round is started once.
	                	   if (!spinstart) return;
	                	
	                		// Each tick the step shrinks by 2.5 percent, e.g. 20 becomes 19.5,
	                		// then about 19.01.
	                		angle=(float) (angle-(angle*0.025));
	                		
	                		final_totalRotation=final_totalRotation+angle;
	                		
	                		Matrix m = new Matrix();
	                		wheelMenu.setScaleType(ScaleType.MATRIX);
	                		
	                		wheelMenu.setPivotX(wheelMenu.getWidth()/2);
	                		wheelMenu.setPivotY(wheelMenu.getHeight()/2);
	                		// The view's rotation is set to the running sum rather than
	                		// incremented, so the wheel's angle is the total of all steps so far.
	                		wheelMenu.setRotation(final_totalRotation);
		        			
	                		// Turning happens through setRotation about the view's centre; the
	                		// image matrix stays the identity.
	                		wheelMenu.setImageMatrix(m);
	                		
	                		
	                		// With a start step of 20, the step first reaches 0.65 or below after
	                		// 136 ticks, about 6.1 seconds, when the summed rotation is about 755
	                		// degrees.
	                		if (angle <= 0.65) {
	                        timer.cancel();
	                        spinstart=false;
	                        left_menu_back.setEnabled(true);
	                
	                        // map the wheel's final rotation to a category
	                        float totalRotation=final_totalRotation;
	                        
	                        Log.v("totalRotation", "totalRotation "+totalRotation);
	                        // The sum is never negative, so the remainder lies from 0 to under
	                        // 360; 755 gives about 35, which lands in the "1001 discoveries"
	                        // range.
	                        totalRotation=totalRotation % 360;
	                        Log.v("totalRotation", "totalRotation mod 360 "+totalRotation);
	                        
	                       // Both the range under 15 and the range from 300 up give "Time Travel",
	                       // because that wheel segment spans the zero angle.
	                       if(  (0 <= totalRotation)&&(totalRotation <15)  ){
	                    	   Log.v("color", "orange");
	                    	   categogy="Time Travel";
	                    	   
	                       }
	                       else if ( (15 <= totalRotation)&&(totalRotation < 84)  ){
	                    	   Log.v("color", "yellow");
	                    	   categogy="1001 discoveries";
	                       }
	                       else if ( (84 <= totalRotation)&&(totalRotation < 150)  ){
	                    	   Log.v("color", "green");
	                    	   categogy="Globe Trotter";
	                       }
	                       else if ( (150 <= totalRotation)&&(totalRotation < 225)  ){
	                    	   Log.v("color", "purple");
	                    	   categogy="21st century";
	                       }
	                       else if ( (225 <= totalRotation)&&(totalRotation < 300)  ){
	                    	   Log.v("color", "pink");
	                    	   categogy="General Culture";
	                       }
	                        else if ( (300 <= totalRotation)&&(totalRotation <= 360)  ){
	                     	   Log.v("else", "orange");
	                     	  categogy="Time Travel";
	                        } 
	                        
	                       Intent i=new Intent(Game_Category.this,Game_Round.class);
	                       // Every extra this screen received, such as "friends" and "posit", goes
	                       // on to Game_Round along with the new keys.
	                       i.putExtras(getIntent().getExtras()); 
	                       i.putExtra("theme", "no");
	                       i.putExtra("categogy", categogy);
	                       startActivity(i);
	                       finish();
	                }
	                	  
	                        
					}


	                });
	            }
	        };

	        // The first step runs at once, then one every 45 ms, until the timer is cancelled when
	        // the spin ends or the screen is destroyed.
	        timer.schedule(doAsynchronousTask, 0, 45);
	    }
	 
	 
	 
	    protected void onDestroy() {
	    	// A spin still running stops with the screen.
	    	if (timer != null) timer.cancel();
	    	// Clearing the flag as well as cancelling is needed because steps already posted to
	    	// the handler still run after cancel.
	    	spinstart = false;
	    	super.onDestroy();
	    }

	    public void onBackPressed() {
	    	// Back is ignored while the wheel spins, so the screen cannot close mid-spin;
	    	// otherwise finish is called before the default handling.
	    	if(!(spinstart)){ 
			finish();
			super.onBackPressed();
	    	}
	    }

	    

	 
}
