/*
 * Runs one timed quiz round for a group game: it shows up to twelve multiple-choice questions from
 * the first game in a copied list, scores each tap, and after the last question posts the answers
 * and score to a server, then opens the result screen. A background Timer counts elapsed seconds
 * through a main-thread Handler. Each option tap locks the buttons, scores the answer, and starts
 * a one-second reveal timer whose finish either loads the next question or calls stopTask.
 * stopTask shows a time-up image for two seconds, then either shows an interstitial (whose close
 * starts the upload) or starts the CompleteGroupGame upload directly. That task builds the JSON
 * body, fills the static group_round_data from the reply, sorts it, and starts the result
 * activity.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.GameData;
import SoldeVio.GroupRoundData;
import SoldeVio.QuestionsData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URI;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Set_Group_Game_Play extends Activity{
	
	/**
	 * Created only when the "Remove_ads" preference is false. stopTask checks the same preference
	 * before calling displayInterstitial, so it is never dereferenced when ads are removed.
	 */
	InterstitialAd interstitial;
	
	TextView time_reming,question_no,question;
	Button option1,option2,option3,option4;
	
	/**
	 * Static, so the contents outlive this activity instance. CompleteGroupGame clears this list
	 * in onPreExecute and refills it from the server reply before the result screen starts.
	 */
	public static List<GroupRoundData> group_round_data = new ArrayList<>();
	/**
	 * These two lists are cleared and then replaced with copies in each onCreate, so a new round
	 * never keeps questions from the previous one.
	 */
	public static List<QuestionsData> group_questions_list_F = new ArrayList<>();
	public static List<GameData> group_game_list_F = new ArrayList<>();
	
	/**
	 * There is one reveal timer per option button, plus the time-up timer started by stopTask.
	 */
	CountDownTimer mCountDownTimer1,mCountDownTimer2,mCountDownTimer3,mCountDownTimer4,timeup_CountDownTimer;
	int counter=0;
	/**
	 * Each flag is set true on its timer's first tick and false in onFinish, so stopTask and
	 * onBackPressed cancel only a timer that was created and is still running.
	 */
	boolean isRunning1=false,isRunning2=false,isRunning3=false,isRunning4=false;
	
	/**
	 * index is the zero-based position of the current question, and it is also the last position
	 * uploaded. Score gains 10 for a correct answer and loses 5 for a wrong one only while above
	 * 0, so it never goes negative: 10, then wrong gives 5, wrong gives 0, wrong stays 0.
	 */
	int index=0,correct_answer=0,wrong_answer=0;
	
	SharedPreferences settings;
	
	 List<String> wordList;
	 /**
	  * Holds one entry per tap, in order. The upload pairs entry i with question i.
	  */
	 ArrayList<String> user_answers = new ArrayList<String>();
	 
	 /**
	  * At PRIMARY strength the French collator ignores case and accent differences, so an answer
	  * such as "Élan" matches a stored correct answer of "elan".
	  */
	 Collator collator;
	 
	int Score =0;
	ImageView time_up_image;
	 
	/**
	 * The Handler is created on the main thread with the activity, so runnables posted to it from
	 * the Timer thread may touch views.
	 */
	final Handler handler = new Handler();
	Timer t = new Timer();
	TimerTask mTimerTask;
	/**
	 * Elapsed seconds shown in time_reming and sent as "time". Only the main-thread runnable
	 * writes it.
	 */
	private int nCounter = 0; 
 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activty_set_group_gameplay);
        
        // Used for every answer comparison, so scoring and the green reveal agree on what counts
        // as equal.
        collator=Collator.getInstance(Locale.FRENCH); 
	    collator.setStrength(Collator.PRIMARY); 
	    
	    // These clears act on the previous round's list objects. The branch below then points the
	    // fields at new copies, so later changes to the source lists do not reach this round.
	    group_game_list_F.clear();
		group_questions_list_F.clear();
	    
	    // The caller must supply the "new_group" extra, or equals throws. Any value other than
	    // "yes" takes its lists from the approval screen.
	    if(getIntent().getStringExtra("new_group").equals("yes"))
		{
	    	group_game_list_F =  new ArrayList<GameData>(Set_Group_partners.group_game_list);
	       	group_questions_list_F = new ArrayList<QuestionsData>(Set_Group_partners.group_questions_list);
		}
		else
		{
			group_game_list_F =  new ArrayList<GameData>(Set_Group_Round_Approval.group_game_list);
	       	group_questions_list_F = new ArrayList<QuestionsData>(Set_Group_Round_Approval.group_questions_list);
		}
	    
	    
	    
	    settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
	    
	    // With ads enabled, the listener below makes closing the ad the trigger for the upload.
	    // Without ads, stopTask starts the upload directly.
	    if(!settings.getBoolean("Remove_ads", false))
	    {
		    interstitial = new InterstitialAd(Set_Group_Game_Play.this);
		    interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
				
		    AdRequest adRequest = new AdRequest.Builder()
		    						.build(); 
		    
		    // Request for Interstitial Ad
		    interstitial.loadAd(adRequest);
		            
		    // Set AdListener for the Interstitial Ad
		    interstitial.setAdListener(new AdListener() {
		            public void onAdLoaded() {
		                    Log.v("onAdLoaded", "onAdLoaded");
		            }

		          @Override
				public void onAdClosed() {
					// The results are submitted only after the user dismisses the ad.
					new CompleteGroupGame().execute();
					super.onAdClosed();
				}
		    });
	    }
	    
	    time_reming=(TextView)findViewById(R.id.time_reming);
	    
	    time_up_image=(ImageView)findViewById(R.id.time_up_image);
	    
	    time_reming.setVisibility(View.VISIBLE);
	    
	    question_no=(TextView)findViewById(R.id.question_no);
	    
	    option1=(Button)findViewById(R.id.option1);
	    option2=(Button)findViewById(R.id.option2);
	    option3=(Button)findViewById(R.id.option3);
	    option4=(Button)findViewById(R.id.option4);
	    
	    question=(TextView)findViewById(R.id.question);
	    
	   
	    // The total of 12 is fixed text. It is not taken from the size of the question list.
	    question_no.setText(getString(R.string.Question)+" "+(index+1)+"/12");
	    // The elapsed-seconds timer starts before the question list is checked.
	    doTimerTask();
	    // Only the first game in the list is played. If it has no questions, nothing is loaded and
	    // no click listeners are attached.
	    if(group_game_list_F.get(0).getQuestions_list().size()>0)
		{
	    	 Load_nextQuestion(index);
	    	 
	    	 // Order matters: record the tap, disable all four buttons so a second tap cannot
	    	 // score twice, score it, then start the one-second reveal. The other three listeners
	    	 // follow the same steps for their own button.
	    	 option1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v("index", "index:  "+index);
						user_answers.add(option1.getText().toString());
							
							option1.setEnabled(false);
							option2.setEnabled(false);
							option3.setEnabled(false);
							option4.setEnabled(false);
							
							// A match at the collator's strength returns 0. Any other result
							// counts as a wrong answer and turns the tapped button red.
							if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option1.getText().toString())==0)
							{
								Score=Score+10;
								correct_answer++;
								option1.setBackgroundResource(R.drawable.green_ans);
							}
							else
							{
								option1.setBackgroundResource(R.drawable.red_ans);
								// The floor at zero applies only to the deduction. A correct
								// answer always adds the full 10.
								if(Score>0)
									Score=Score-5;
								wrong_answer++;
							}
							
							
							
							// Counts down 1000 ms and requests a tick every 1 ms. The ticks
							// repaint the correct option green during the pause, and onFinish
							// advances the round.
							mCountDownTimer1 = new CountDownTimer(1*1000, 1) 
				    		{
				        	public void onTick(long millisUntilFinished) 
				        	{
				        		isRunning1=true;
				        		
				        		// Finds which button holds the correct text and paints it green,
				        		// so after a wrong tap the user sees both the red choice and the
				        		// right one. The chain stops at the first match.
				        		if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option1.getText().toString())==0)
								{
				        			option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option1.setBackgroundResource(R.drawable.green_ans);
								}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option2.getText().toString())==0)
				        		{
				        			option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option2.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option3.getText().toString())==0)
				        		{
				        			option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option3.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option4.getText().toString())==0)
				        		{
				        			option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option4.setBackgroundResource(R.drawable.green_ans);
				        		}
				            	
				           
				        	}

				        	// Once index reaches 11 (the twelfth question), stopTask ends the
				        	// round and index stays 11 for the upload loop. Otherwise index
				        	// advances by one.
				        	public void onFinish() 
				        	{
				        		isRunning1=false;
				        		if(index>=11)
				    	    	{
				        			stopTask();
				    	    	}
				    	    	else
				    	    	{
				    	    		index++;
				    	    		
				    	    	}
				    	    	// The size check stops Load_nextQuestion from reading past the
				    	    	// list when a game has fewer questions than the counter reaches.
				    	    	if(index<group_game_list_F.get(0).getQuestions_list().size())
				        		{
				    	    		Load_nextQuestion(index);
				    	    		question_no.setText(getString(R.string.Question)+" "+(index+1)+"/12");
				        		}
				        	}
				           
						};
						mCountDownTimer1.start();	
					}
				});
	    	 
	    	 // Same flow as option1, scoring and highlighting option2.
	    	 option2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v("index", "index:  "+index);
						user_answers.add(option2.getText().toString());
							
							option1.setEnabled(false);
							option2.setEnabled(false);
							option3.setEnabled(false);
							option4.setEnabled(false);
							
							if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option2.getText().toString())==0)
							{
								Score=Score+10;
								correct_answer++;
								option2.setBackgroundResource(R.drawable.green_ans);
							}
							else
							{
								option2.setBackgroundResource(R.drawable.red_ans);
								if(Score>0)
									Score=Score-5;
								wrong_answer++;
							}
							
							// The reveal and advance steps match mCountDownTimer1. Only the flag
							// and timer field differ.
							mCountDownTimer2 = new CountDownTimer(1*1000, 1) 
				    		{
				        	public void onTick(long millisUntilFinished) 
				        	{
				        		isRunning2=true;
				        		
				        		if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option1.getText().toString())==0)
								{
				        			option1.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option1.setBackgroundResource(R.drawable.green_ans);
								}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option2.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option2.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option3.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option3.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option4.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option4.setBackgroundResource(R.drawable.green_ans);
				        		}
				            	
				           
				        	}

				        	// This advance logic is the same in all four reveal timers. Any change
				        	// must be made in each copy.
				        	public void onFinish() 
				        	{
				        		isRunning2=false;
				        		
				        		if(index>=11)
				    	    	{
				        			stopTask();
				    	    	}
				    	    	else
				    	    	{
				    	    		index++;
				    	    		
				    	    	}
				    	    	if(index<group_game_list_F.get(0).getQuestions_list().size())
				        		{
				    	    		Load_nextQuestion(index);
				    	    		question_no.setText(getString(R.string.Question)+" "+(index+1)+"/12");
				        		}
				        	}
				           
						};
						mCountDownTimer2.start();	
					}
				});
	    	 
	    	 // Same flow as option1, scoring and highlighting option3.
	    	 option3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v("index", "index:  "+index);
						user_answers.add(option3.getText().toString());
							
							
							option1.setEnabled(false);
							option2.setEnabled(false);
							option3.setEnabled(false);
							option4.setEnabled(false);
							
							if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option3.getText().toString())==0)
							{
								Score=Score+10;
								correct_answer++;
								option3.setBackgroundResource(R.drawable.green_ans);
							}
							else
							{
								option3.setBackgroundResource(R.drawable.red_ans);
								if(Score>0)
									Score=Score-5;
								wrong_answer++;
							}
							
							// Reveal timer for option3, tracked by isRunning3 so stopTask can
							// cancel it.
							mCountDownTimer3 = new CountDownTimer(1*1000, 1) 
				    		{
				        	public void onTick(long millisUntilFinished) 
				        	{
				        		isRunning3=true;
				        		
				        		if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option1.getText().toString())==0)
								{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option1.setBackgroundResource(R.drawable.green_ans);
								}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option2.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option2.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option3.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option3.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option4.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option4.setVisibility(View.VISIBLE);
				    				option4.setBackgroundResource(R.drawable.green_ans);
				        		}
				            	
				           
				        	}

				        	public void onFinish() 
				        	{
				        		isRunning3=false;
				        		
				        		if(index>=11)
				    	    	{
				        			stopTask();
				    	    	}
				    	    	else
				    	    	{
				    	    		index++;
				    	    		
				    	    	}
				    	    	if(index<group_game_list_F.get(0).getQuestions_list().size())
				        		{
				    	    		Load_nextQuestion(index);
				    	    		question_no.setText(getString(R.string.Question)+" "+(index+1)+"/12");
				        		}
				        	}
				           
						};
						mCountDownTimer3.start();	
					}
				});
	    	 
	    	 // Same flow as option1, scoring and highlighting option4.
	    	 option4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v("index", "index:  "+index);
						user_answers.add(option4.getText().toString());
							
							
							option1.setEnabled(false);
							option2.setEnabled(false);
							option3.setEnabled(false);
							option4.setEnabled(false);
							
							if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option4.getText().toString())==0)
							{
								Score=Score+10;
								correct_answer++;
								option4.setBackgroundResource(R.drawable.green_ans);
							}
							else
							{
								option4.setBackgroundResource(R.drawable.red_ans);
								if(Score>0)
									Score=Score-5;
								wrong_answer++;
							}
							
							// Reveal timer for option4, tracked by isRunning4.
							mCountDownTimer4 = new CountDownTimer(1*1000, 1) 
				    		{
				        	public void onTick(long millisUntilFinished) 
				        	{
				        		isRunning4=true;
				        		
				        		if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option1.getText().toString())==0)
								{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option1.setBackgroundResource(R.drawable.green_ans);
								}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option2.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option2.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option3.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option3.setBackgroundResource(R.drawable.green_ans);
				        		}
				        		else if(collator.compare(group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), option4.getText().toString())==0)
				        		{
				        			option1.setVisibility(View.VISIBLE);
				    				option2.setVisibility(View.VISIBLE);
				    				option3.setVisibility(View.VISIBLE);
				    				option4.setBackgroundResource(R.drawable.green_ans);
				        		}
				            	
				           
				        	}

				        	// Reaching index 11 here, as in the other three timers, triggers the
				        	// end-of-round sequence.
				        	public void onFinish() 
				        	{
				        		isRunning4=false;
				        		
				        		if(index>=11)
				    	    	{
				        			stopTask();
				    	    	}
				    	    	else
				    	    	{
				    	    		index++;
				    	    		
				    	    	}
				    	    	if(index<group_game_list_F.get(0).getQuestions_list().size())
				        		{
				    	    		Load_nextQuestion(index);
				    	    		question_no.setText(getString(R.string.Question)+" "+(index+1)+"/12");
				        		}
				        	}
				           
						};
						mCountDownTimer4.start();	
					}
				});
	    	
				
		}
	}//...end of oncreate  

	/**
	 * Fills the question text and the four buttons for the given position and resets them from the
	 * previous reveal. The index parameter shadows the field of the same name.
	 */
	public void Load_nextQuestion(int index) 
	{
		Log.v("correct answer","correct answer:  "+group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer());
		// The correct answer is always element 0 before shuffling. Its position on screen is
		// decided only by the shuffle below.
		String[] sAr = new String[]{group_game_list_F.get(0).getQuestions_list().get(index).getCorrectAnswer(), group_game_list_F.get(0).getQuestions_list().get(index).getWrongAnswer1(), group_game_list_F.get(0).getQuestions_list().get(index).getWrongAnswer2(), group_game_list_F.get(0).getQuestions_list().get(index).getWrongAnswer3() };
		
		wordList = new ArrayList<String>();
	    wordList = Arrays.asList(sAr);
	   
	    // Arrays.asList is backed by sAr, so the shuffle permutes that fixed-size array in place.
	    // Example: [correct, w1, w2, w3] may become [w2, correct, w3, w1], putting the correct
	    // answer on option2.
	    Collections.shuffle(wordList);
	    String[] myShuffledArray = wordList.toArray(new String[wordList.size()]);
	     
		
	    
	    // Question and answers are rendered with Html.fromHtml, so stored text may contain HTML
	    // markup or entities. Button text is the rendered form, which is what the collator later
	    // compares.
	    question.setText(Html.fromHtml(group_game_list_F.get(0).getQuestions_list().get(index).getQuestion()));
	    option1.setText(Html.fromHtml(myShuffledArray[0]));
	    option2.setText(Html.fromHtml(myShuffledArray[1]));
	    option3.setText(Html.fromHtml(myShuffledArray[2]));
	    option4.setText(Html.fromHtml(myShuffledArray[3]));
	    
	    // Undoes the previous question's locked state. The click handlers disabled all four
	    // buttons.
	    option1.setEnabled(true);
	    option2.setEnabled(true);
	    option3.setEnabled(true);
	    option4.setEnabled(true);
	    
	    option1.setVisibility(View.VISIBLE);
	    option2.setVisibility(View.VISIBLE);
	    option3.setVisibility(View.VISIBLE);
	    option4.setVisibility(View.VISIBLE);
	    
	    // Clears the green and red highlights left by the previous question's reveal.
	    option1.setBackgroundResource(R.drawable.blue_ans);
	    option2.setBackgroundResource(R.drawable.blue_ans);
	    option3.setBackgroundResource(R.drawable.blue_ans);
	    option4.setBackgroundResource(R.drawable.blue_ans);
	    
	}
	
	
	/**
	 * Starts the elapsed-seconds counter. The TimerTask first runs after one second, then every
	 * second, on the Timer's own thread. It posts to the Handler because views may be changed only
	 * on the main thread.
	 */
	public void doTimerTask() 
	 {
		 mTimerTask = new TimerTask() {
	    		public void run() {
		     handler.post(new Runnable() {
		      public void run() {
		       nCounter++;
		       
		       time_reming.setText(""+ nCounter);
		       
		      }
		     });
		    }};
		    
		   
		    	// A java.util.Timer cannot schedule tasks after cancel(). Once stopTask or
		    	// onBackPressed has cancelled t, calling this method again on the same instance
		    	// throws IllegalStateException.
		    	t.schedule(mTimerTask, 1000, 1000);
	}
	
	/**
	 * Ends the round. It stops any running reveal timer and the seconds counter, shows the time-up
	 * image for two seconds, then hands off to the ad or the upload.
	 */
	public void stopTask() 
	{	
		// When stopTask is called from a reveal timer's onFinish, that timer has already set its
		// flag false, so it does not cancel itself.
		if(isRunning1)
		{
			mCountDownTimer1.cancel();
		}
		if(isRunning2)
		{
			mCountDownTimer2.cancel();
		}
		if(isRunning3)
		{
			mCountDownTimer3.cancel();
		}
		if(isRunning4)
		{
			mCountDownTimer4.cancel();
		}
		
		if (mTimerTask != null) {

			// Writes the final count once more so the label matches the "time" value that will be
			// uploaded.
			time_reming.setText(""+ nCounter);
			Log.d("TIMER", "timer canceled at time: " + nCounter + " index:  "+index);
			mTimerTask.cancel();
			t.cancel();
		}
		
		// Ticks about every millisecond for two seconds to keep the time-up image visible.
		// onFinish hides it after starting the next step.
		timeup_CountDownTimer = new CountDownTimer(2*1000, 1) 
		{
    	public void onTick(long millisUntilFinished) 
    	{
    		time_up_image.setVisibility(View.VISIBLE);
    	}
		public void onFinish() 
    	{
			// Same preference check as onCreate. When ads are enabled, the interstitial field was
			// created there.
			if(!settings.getBoolean("Remove_ads", false))
			    displayInterstitial();
			else
			{
				new CompleteGroupGame().execute();
			}
			
			time_up_image.setVisibility(View.GONE);
    	}
       
    };
    timeup_CountDownTimer.start();
			
		
		// Locks the buttons so no answers are taken while the time-up image shows.
		option1.setEnabled(false);
	    option2.setEnabled(false);
	    option3.setEnabled(false);
	    option4.setEnabled(false);
	    
	    for(int i=0;i<user_answers.size();i++)
	    {
	    	Log.v("user_answers", "i: "+i+" "+user_answers.get(i));
	    }
	}
	
	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available. Returns false when there is no active network.
	 */
	public boolean isNetworkConnected(){

		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();

		if (netInfo != null)
		{
			if (netInfo.isConnected() && netInfo.isAvailable())
				return true;
		}
		return false;
	}
	
	/**
	 * Cancels every timer this screen may have started before finishing. This stops reveal,
	 * counter or time-up callbacks from advancing the round or starting an upload after the user
	 * leaves. finish() is called directly, without super.
	 */
	@Override
	public void onBackPressed() 
	{
		if(isRunning1)
		{
			mCountDownTimer1.cancel();
		}
		if(isRunning2)
		{
			mCountDownTimer2.cancel();
		}
		if(isRunning3)
		{
			mCountDownTimer3.cancel();
		}
		if(isRunning4)
		{
			mCountDownTimer4.cancel();
		}
		
		if (mTimerTask != null) {

			time_reming.setText(""+ nCounter);
			Log.d("TIMER", "timer canceled at time: " + nCounter + " index:  "+index);
			mTimerTask.cancel();
			t.cancel();
		}
		// The time-up timer exists only after stopTask has run, hence the null check.
		if(timeup_CountDownTimer!=null)
			timeup_CountDownTimer.cancel();
		finish();
	}
	
	/**
	 * When the ad has loaded, the upload waits for onAdClosed. Otherwise it starts at once, so the
	 * round is still submitted without an ad.
	 */
	public void displayInterstitial() 
	{
		Log.v("interstitial", "interstitial "+interstitial.isLoaded());
        if (interstitial.isLoaded()) 
        	interstitial.show();
        else
        	new CompleteGroupGame().execute();
        
    }	
	
	/**
	 * Uploads the round and opens the result screen. onPreExecute and onPostExecute run on the
	 * main thread, and doInBackground does the HTTP call. The reply text passes between them
	 * through data.
	 */
	private class CompleteGroupGame extends AsyncTask
	{
	    /**
	     * Stays "" if doInBackground fails. Parsing "" in onPostExecute then throws, which shows
	     * the network-error toast.
	     */
	    String data ="";
	    private ProgressDialog Dialog = new ProgressDialog(Set_Group_Game_Play.this);
	    	@Override
	        protected void onPreExecute() 
			{
				
		    	Dialog.setMessage(getString(R.string.Please_wait));
	            Dialog.show();
	            
	            // Emptied before each upload so the reply's rows are not added after stale ones.
	            group_round_data.clear();
			}
			
			@Override
			protected Object doInBackground(Object... arg0) 
			{
				JSONObject json = new JSONObject();
				try
				{
					Log.v("doInBackground", "doInBackground");
					JSONArray jsonArray = new JSONArray();
					
					// Counts are sent as strings, while "time" is sent as a number. Example:
					// {"user_id":"7","gameId":"3","score":"40","time":25,"correct_answer":"6","wrong_answer":"6","question":[...]}.
					json.put("user_id", Integer.toString(MainActivity.mainuser.getU_id())); 
					json.put("gameId", Integer.toString(group_game_list_F.get(0).getGameId())); 
					json.put("score", Integer.toString(Score));
					json.put("time", nCounter);
					json.put("correct_answer", Integer.toString(correct_answer));
					json.put("wrong_answer", Integer.toString(wrong_answer));
			    
					// Sends questions 0 through index inclusive, so after a full round index is 11
					// and twelve entries are sent. It needs at least index+1 entries in both
					// user_answers and the question list. A shortfall throws and is caught by the
					// outer catch, so nothing is posted.
					for(int i=0;i<=index;i++)
					{
					
						JSONObject obj = new JSONObject();
						try 
						{
							obj.put("question_id", Integer.toString(group_game_list_F.get(0).getQuestions_list().get(i).getId())); 
							obj.put("select_answer", user_answers.get(i)); 
							
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The entry is appended even if filling it failed, so the array length
						// stays at index+1.
						jsonArray.put(obj);
					}
					json.put("question",jsonArray );
						
					String body = json.toString();
					Log.v("body", body);
					
					 DefaultHttpClient httpClient = new DefaultHttpClient();
				     HttpPost httpPost=new HttpPost();
				     //Declaring a URI.
				     URI uri=new URI(Constants.URL+Constants.CompleteGroupGame); 
				     
				     httpPost.setURI(uri);
				     Log.v("service call: ", ""+uri);
					 // The JSON body is sent as UTF-8 text in a POST to the base URL joined with
					 // the endpoint path from Constants.
					 httpPost.setEntity(new StringEntity(body,"utf-8"));
					
					 	HttpResponse httpResponse = httpClient.execute(httpPost);
			            httpResponse.getEntity();
			            String str=EntityUtils.toString(httpResponse.getEntity());// get String object from HTTP response
			            
			            Log.v("str", str);
			            // Any failure in building, sending or reading jumps to the catch below,
			            // leaving data empty.
			            data=str;
				}
				catch(Exception e)
				{
					
				}
				return null;
	        }
			
			@Override
	        protected void onPostExecute(Object result) 
			{
	       	 super.onPostExecute(result);
	       	 
	       	 try 
	       	 {
	       		
	       		 // The dialog is dismissed first, so it closes on both the success and error
	       		 // paths.
	       		 Dialog.dismiss();
	       		Log.v("onPostExecute", "onPostExecute");
	       		 
	       		Log.v("str", data+" responseeeeeeeeee");
	    	   	// Set the data retrieved from JSON response
	    	   	JSONObject json = new JSONObject(data);
				// Any status other than "success" shows a retry toast and stays on this screen. A
				// missing "status" key throws and shows the network toast instead.
				if(json.getString("status").equals("success"))
				{
					
						JSONArray rounds_obj= new JSONArray();
						// The key contains a space. getJSONArray throws if the key is absent,
						// which lands in the catch.
						JSONArray round_info = json.getJSONArray("round Info");
					    if (round_info != null) 
					    {
					    	for (int i=0;i<round_info.length();i++)
					    	{ 
					        	
					    		// Numeric fields arrive as strings and are parsed with
					    		// Integer.parseInt. A non-numeric value throws into the catch. The
					    		// player name is fname and lname joined by a space, and the group
					    		// name comes from this activity's intent.
					    		group_round_data.add( new GroupRoundData(Integer.parseInt(round_info.getJSONObject(i).getString("gameid")) , 
					        			getIntent().getStringExtra("Group_name"), Integer.parseInt(round_info.getJSONObject(i).getString("player")), 
					        					Integer.parseInt(round_info.getJSONObject(i).getString("score")),
					        					Integer.parseInt(round_info.getJSONObject(i).getString("time_played")),
					        					round_info.getJSONObject(i).getString("fname")+" "+round_info.getJSONObject(i).getString("lname"), round_info.getJSONObject(i).getString("image"), false));
					        }
					    	// The order comes from GroupRoundData's own natural ordering.
					    	Collections.sort(group_round_data);
					    }
				     	
					    Intent intent=new Intent(Set_Group_Game_Play.this, Set_Group_Result.class);
		            	// NEW_TASK with CLEAR_TASK removes this screen and its back stack, so Back
		            	// from the result screen does not return to the quiz.
		            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		            	// Passes along all of this activity's extras, then sets "group_main" to
		            	// "no", overriding any value copied from them.
		            	intent.putExtras(getIntent().getExtras());
		            	intent.putExtra("group_main","no");
		            	startActivity(intent);
		            	
				}
				else
					Toast.makeText(Set_Group_Game_Play.this, getString(R.string.Try_again), Toast.LENGTH_SHORT).show();
	       		
	         } 
	       	catch (Exception e) 
	       	{
	       		 // Parse failures, missing keys and an empty reply all end here with the same
	       		 // network message.
	       		 e.printStackTrace();
	       		 Toast.makeText(Set_Group_Game_Play.this, getString(R.string.Check_Network_Connection)+" "+getString(R.string.Try_again_later), Toast.LENGTH_SHORT).show();
			}
	        
		}
	
	}

}
