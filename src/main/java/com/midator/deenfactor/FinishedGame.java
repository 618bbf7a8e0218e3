/*
 * Shows the result screen for one finished match, picked from the shared static list
 * MyGestureListener.friend_req_data_ges by the "posit" intent extra. onCreate reads that entry to
 * set the win, draw or loss text, both totals, the per-round scores with colored backgrounds, and
 * both players' names and pictures. When MainActivity's API client is connected, it also submits
 * the entry's status value to the games leaderboard. Click listeners then lead back, to sharing,
 * to the shop, to the main screen or to a rematch; the rematch path stores the rival in the static
 * finished_Data_friend before starting Game_Category. shareit saves a snapshot of the lay_back
 * view as a JPEG on external storage and offers it through a send chooser.
 */
package com.midator.deenfactor;

import SoldeVio.MyGestureListener;
import SoldeVio.UserData;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FinishedGame extends FragmentActivity{
	/**
	 * Index into MyGestureListener.friend_req_data_ges, taken from the "posit" extra; every read
	 * of match data in this class goes through it.
	 */
	int position;
	
 ImageView leftBtn,rightBtn;
TextView friendreq_redsquad,middle,
my_score_tv,round1,round2,round3,round4,round5,score_total,my_score_r1,my_score_r2,my_score_r3,my_score_r4,my_score_r5,
rival_score_r1,rival_score_r2,rival_score_r3,rival_score_r4,rival_score_r5,win_lose,shop_tv,continue_tv,play_again_tv;
ProgressBar progressBar1;
TextView my_score_total,rival_score_total;
ImageView my_img,rival_img,left_menu_back;
/**
 * Rounded copy of the rival's loaded picture, kept statically beyond this activity; it changes
 * only when the image loader's success callback runs, so until then it holds whatever was stored
 * before, possibly null.
 */
static public Bitmap rival_image_main;
LinearLayout share_ll;
TextView my_name,rial_name;
/**
 * Set only by the play again handler just before Game_Category starts; being public static, it
 * outlives this activity once finish() runs.
 */
public static UserData finished_Data_friend;

/**
 * Match totals from the selected entry, compared once in onCreate to pick the result text and the
 * colors of the total cells.
 */
int my_score_=0,rival_score_=0;
@Override
protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	
	// Android rejects requestWindowFeature after setContentView, so this call must come first;
	// setFeatureInt then fills the custom title with title_bar, and only after that do the title
	// bar's views exist for findViewById.
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	
	setContentView(R.layout.activity_finishedgames);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
			R.layout.title_bar);
	
	middle 				=	(TextView)	findViewById(R.id.middleText);
	leftBtn				=	(ImageView)	findViewById(R.id.left_menu);
	rightBtn			=	(ImageView)	findViewById(R.id.right_menu);
	left_menu_back		=	(ImageView)	findViewById(R.id.left_menu_back);
	// Of the title bar's controls only the back arrow is shown; the left menu is removed from the
	// layout, while the right button and the friend request badge stay invisible but keep their
	// space.
	left_menu_back.setVisibility(View.VISIBLE);
	win_lose=(TextView)findViewById(R.id.win_lose);
	leftBtn.setVisibility(View.GONE);
	rightBtn.setVisibility(View.INVISIBLE);
	friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
	friendreq_redsquad.setVisibility(View.INVISIBLE);
	
	my_score_tv=(TextView)findViewById(R.id.my_score_tv);



	share_ll	=	(LinearLayout)findViewById(R.id.share_ll);
	
	round1=(TextView)findViewById(R.id.round1);
	round2=(TextView)findViewById(R.id.round2);
	round3=(TextView)findViewById(R.id.round3);
	round4=(TextView)findViewById(R.id.round4);
	round5=(TextView)findViewById(R.id.round5);
	score_total=(TextView)findViewById(R.id.score_total);
	
	my_score_r1=(TextView)findViewById(R.id.my_score_r1);
	my_score_r2=(TextView)findViewById(R.id.my_score_r2);
	my_score_r3=(TextView)findViewById(R.id.my_score_r3);
	my_score_r4=(TextView)findViewById(R.id.my_score_r4);
	my_score_r5=(TextView)findViewById(R.id.my_score_r5);
	
	rival_score_r1=(TextView)findViewById(R.id.rival_score_r1);
	rival_score_r2=(TextView)findViewById(R.id.rival_score_r2);
	rival_score_r3=(TextView)findViewById(R.id.rival_score_r3);
	rival_score_r4=(TextView)findViewById(R.id.rival_score_r4);
	rival_score_r5=(TextView)findViewById(R.id.rival_score_r5);
	
	shop_tv				=	(TextView)findViewById(R.id.shop_tv);
	
	// One asset font is loaded and applied only to the five round labels and the total header; the
	// score cells keep the layout's font.
	Typeface tf = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");
	
	round1.setTypeface(tf);
	round2.setTypeface(tf);
	round3.setTypeface(tf);
	round4.setTypeface(tf);
	round5.setTypeface(tf);
	score_total.setTypeface(tf);
	
	continue_tv		=	(TextView)findViewById(R.id.continue_tv);
	play_again_tv   =	(TextView)findViewById(R.id.play_again_tv);
	progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
	
	my_score_total=(TextView)findViewById(R.id.my_score_total);
	rival_score_total=(TextView)findViewById(R.id.rival_score_total);
	my_img=(ImageView)findViewById(R.id.my_img);
	rival_img=(ImageView)findViewById(R.id.rival_img);
	
	my_name=(TextView)findViewById(R.id.my_name);
	rial_name=(TextView)findViewById(R.id.rial_name1);
	// Defaults to 0 when the caller omits the extra, so the first entry is shown; the list must
	// hold an element at this index or every get below throws IndexOutOfBoundsException.
	position=getIntent().getIntExtra("posit", 0);
	
	
	my_score_=MyGestureListener.friend_req_data_ges.get(position).getMy_score();
	rival_score_=MyGestureListener.friend_req_data_ges.get(position).getOpp_score();
	
	// Equal totals only set the draw text and leave both total cells with their layout
	// backgrounds; otherwise the higher side gets green and the lower red, e.g. 40 to 35 gives
	// green left, red right and You_Won.
	if(my_score_==rival_score_){
		win_lose.setText(getString(R.string.you_draw));
	} else{
		if(my_score_>rival_score_){
			my_score_total.setBackgroundResource(R.drawable.green_left);
	
			rival_score_total.setBackgroundResource(R.drawable.red_right);
			win_lose.setText(getString(R.string.You_Won));
		}else{
			my_score_total.setBackgroundResource(R.drawable.red_left);
		
			rival_score_total.setBackgroundResource(R.drawable.green_right);
			win_lose.setText(getString(R.string.You_Lost));
		}
		
	}
	
	// Status is shown as text here and, when the client is connected, parsed with Integer.parseInt
	// below, so it must be a decimal integer string or onCreate throws NumberFormatException.
	my_score_tv.setText(""+MyGestureListener.friend_req_data_ges.get(position).getStatus());
	
	
	// Submission is skipped while MainActivity's shared client is disconnected; nothing in this
	// class retries it later.
	if (MainActivity.mGoogleApiClient.isConnected()) {
		
		// The leaderboard id comes from the leaderboard_deenfactor_leaderboard string resource.
		Games.Leaderboards.submitScore(MainActivity.mGoogleApiClient,
				getString(R.string.leaderboard_deenfactor_leaderboard),
				Integer.parseInt(MyGestureListener.friend_req_data_ges.get(position).getStatus()));

	}
	my_score_total.setText(""+my_score_);
	rival_score_total.setText(""+rival_score_);
	
	//Me
	
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1()!=null){
		// For each of my five rounds, a null round leaves the cell's layout text as it is, a score
		// of -1 shows "-", and any other score shows its number; rounds 2 to 5 repeat this rule.
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1().getScore()==-1){
			my_score_r1.setText("-");
		}else{
		my_score_r1.setText(""+MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1().getScore());
		}
	}
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2().getScore()==-1){
			my_score_r2.setText("-");
		}else{
		my_score_r2.setText(""+MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2().getScore());
		}
	}
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3().getScore()==-1){
			my_score_r3.setText("-");
		}else{
		my_score_r3.setText(""+MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3().getScore());
		}
	}
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4().getScore()==-1){
			my_score_r4.setText("-");
		}else{
		my_score_r4.setText(""+MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4().getScore());
		}
	}
	
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5().getScore()==-1){
			my_score_r5.setText("-");
		}else{
		my_score_r5.setText(""+MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5().getScore());
		}
	}
	
	//rival
	
	if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1()!=null){
		// Rival cells follow the same null, -1 and number rule as mine, reading
		// getOpponent_score_r instead of getMy_score_r.
		if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1().getScore()==-1){
			rival_score_r1.setText("-");
		}else{
		rival_score_r1.setText(""+MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1().getScore());
		}
	}
	if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2().getScore()==-1){
			rival_score_r2.setText("-");
		}else{
		rival_score_r2.setText(""+MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2().getScore());
		}
	}
	
	if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3().getScore()==-1){
			rival_score_r3.setText("-");
		}else{
		rival_score_r3.setText(""+MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3().getScore());
		}
	}
	
	if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4().getScore()==-1){
			rival_score_r4.setText("-");
		}else{
		rival_score_r4.setText(""+MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4().getScore());
		}
	}
	
	if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5()!=null){
		if(MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5().getScore()==-1){
			rival_score_r5.setText("-");
		}else{
		rival_score_r5.setText(""+MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5().getScore());
		}
	}
	
	// If either side's round is null, all three cells turn brown. If both exist, they start blue,
	// switch to brown if both scores are -1, and the two score cells are then overwritten green
	// and red for the higher and lower score. Equal scores keep blue, or brown for -1 against -1.
	// Example: mine 3, rival -1 gives 3 > -1, so my cell is green, the rival's red, and the middle
	// stays blue.
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1()!=null&&
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1()!=null){
		round1.setBackgroundResource(R.drawable.blut_middle);
		my_score_r1.setBackgroundResource(R.drawable.blue_left);
		rival_score_r1.setBackgroundResource(R.drawable.blue_right);
		
		
		// Two scores of -1 are equal, so the comparison below never replaces this brown.
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1().getScore()==-1 &&
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1().getScore()==-1){
			round1.setBackgroundResource(R.drawable.brown_middle);
			my_score_r1.setBackgroundResource(R.drawable.brown_left);
			rival_score_r1.setBackgroundResource(R.drawable.brown_right);
		}
		
	// Only the two score cells are recolored; the middle round label keeps its blue or brown.
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1().getScore()>
	MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1().getScore()){
		my_score_r1.setBackgroundResource(R.drawable.green_left);
		rival_score_r1.setBackgroundResource(R.drawable.red_right);
		
	}else if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound1().getScore()<
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound1().getScore()){
		my_score_r1.setBackgroundResource(R.drawable.red_left);
		rival_score_r1.setBackgroundResource(R.drawable.green_right);
		
	}	
		
		
	}else{
		// Reached when either side has no round 1 data, so a round with one side's score still
		// gets brown cells.
		my_score_r1.setBackgroundResource(R.drawable.brown_left);
		rival_score_r1.setBackgroundResource(R.drawable.brown_right);
		round1.setBackgroundResource(R.drawable.brown_middle);
	}
	
	
	// Rounds 2 to 5 repeat the round 1 coloring exactly, each with its own three views.
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2()!=null&&
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2()!=null){
		round2.setBackgroundResource(R.drawable.blut_middle);
		my_score_r2.setBackgroundResource(R.drawable.blue_left);
		rival_score_r2.setBackgroundResource(R.drawable.blue_right);
		
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2().getScore()==-1 &&
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2().getScore()==-1){
			round2.setBackgroundResource(R.drawable.brown_middle);
			my_score_r2.setBackgroundResource(R.drawable.brown_left);
			rival_score_r2.setBackgroundResource(R.drawable.brown_right);
		}

		
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2().getScore()>
	MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2().getScore()){
		my_score_r2.setBackgroundResource(R.drawable.green_left);
		rival_score_r2.setBackgroundResource(R.drawable.red_right);
		
	}else if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound2().getScore()<
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound2().getScore()){
		my_score_r2.setBackgroundResource(R.drawable.red_left);
		rival_score_r2.setBackgroundResource(R.drawable.green_right);
		
	}	
		
		
	}else{
		my_score_r2.setBackgroundResource(R.drawable.brown_left);
		rival_score_r2.setBackgroundResource(R.drawable.brown_right);
		round2.setBackgroundResource(R.drawable.brown_middle);
	}
	
	
	
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3()!=null&&
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3()!=null){
			round3.setBackgroundResource(R.drawable.blut_middle);
			my_score_r3.setBackgroundResource(R.drawable.blue_left);
			rival_score_r3.setBackgroundResource(R.drawable.blue_right);
			
			if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3().getScore()==-1&&
					MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3().getScore()==-1){
				round3.setBackgroundResource(R.drawable.brown_middle);
				my_score_r3.setBackgroundResource(R.drawable.brown_left);
				rival_score_r3.setBackgroundResource(R.drawable.brown_right);
			}
			
			
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3().getScore()>
		MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3().getScore()){
			my_score_r3.setBackgroundResource(R.drawable.green_left);
			rival_score_r3.setBackgroundResource(R.drawable.red_right);
			
		}else if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound3().getScore()<
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound3().getScore()){
			my_score_r3.setBackgroundResource(R.drawable.red_left);
			rival_score_r3.setBackgroundResource(R.drawable.green_right);
			
		}	
			
			
		}else{
			my_score_r3.setBackgroundResource(R.drawable.brown_left);
			rival_score_r3.setBackgroundResource(R.drawable.brown_right);
			round3.setBackgroundResource(R.drawable.brown_middle);
		}
		
		
		
	// Round 4: same null, -1 and comparison rules as round 1.
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4()!=null&&
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4()!=null){
		round4.setBackgroundResource(R.drawable.blut_middle);
		my_score_r4.setBackgroundResource(R.drawable.blue_left);
		rival_score_r4.setBackgroundResource(R.drawable.blue_right);
		
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4().getScore()==-1&&
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4().getScore()==-1){
			round4.setBackgroundResource(R.drawable.brown_middle);
			my_score_r4.setBackgroundResource(R.drawable.brown_left);
			rival_score_r4.setBackgroundResource(R.drawable.brown_right);
		}
	if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4().getScore()>
	MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4().getScore()){
		my_score_r4.setBackgroundResource(R.drawable.green_left);
		rival_score_r4.setBackgroundResource(R.drawable.red_right);
		
	}else if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound4().getScore()<
			MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound4().getScore()){
		my_score_r4.setBackgroundResource(R.drawable.red_left);
		rival_score_r4.setBackgroundResource(R.drawable.green_right);
		
	}	
		
		
	}else{
		my_score_r4.setBackgroundResource(R.drawable.brown_left);
		rival_score_r4.setBackgroundResource(R.drawable.brown_right);
		round4.setBackgroundResource(R.drawable.brown_middle);
	}
	
	
		// Round 5: same null, -1 and comparison rules as round 1.
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5()!=null&&
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5()!=null){
			round5.setBackgroundResource(R.drawable.blut_middle);
			my_score_r5.setBackgroundResource(R.drawable.blue_left);
			rival_score_r5.setBackgroundResource(R.drawable.blue_right);
			if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5().getScore()==-1 &&
					MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5().getScore()==-1){
				round5.setBackgroundResource(R.drawable.brown_middle);
				my_score_r5.setBackgroundResource(R.drawable.brown_left);
				rival_score_r5.setBackgroundResource(R.drawable.brown_right);
			}
			
			
		if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5().getScore()>
		MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5().getScore()){
			my_score_r5.setBackgroundResource(R.drawable.green_left);
			rival_score_r5.setBackgroundResource(R.drawable.red_right);
			
		}else if(MyGestureListener.friend_req_data_ges.get(position).getMy_score_r().getRound5().getScore()<
				MyGestureListener.friend_req_data_ges.get(position).getOpponent_score_r().getRound5().getScore()){
			my_score_r5.setBackgroundResource(R.drawable.red_left);
			rival_score_r5.setBackgroundResource(R.drawable.green_right);
			
		}	
			
			
		}else{
			my_score_r5.setBackgroundResource(R.drawable.brown_left);
			rival_score_r5.setBackgroundResource(R.drawable.brown_right);
			round5.setBackgroundResource(R.drawable.brown_middle);
		}
	
	
	
	
	// The back arrow only finishes, returning to whichever activity lies below this one.
	left_menu_back	.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
				finish();
			
			
		}
	});
	
	share_ll.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			

			// Snapshot, file write and share intent all run synchronously inside shareit on the
			// click.
			shareit();
			
			
					
			
		}
	});
	
	
	shop_tv.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
				// Shop and continue both finish this screen after starting the next one, so
				// pressing back there does not return here.
				Intent intent				=		new 	Intent(FinishedGame.this,ShopActivity.class);
				startActivity(intent);
				finish();
					
			
		}
	});
	
	continue_tv.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// MainFragment is started by class name like any activity, with no extras.
			Intent i	=	new	Intent(FinishedGame.this, MainFragment.class);
			startActivity(i);
			finish();
			
			
		}
	});
	
	play_again_tv.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Builds the rival from the selected entry in this order: friend id, first name, last
			// name, first name again, picture, first name again, then null and an empty string.
			finished_Data_friend	=	new	UserData(MyGestureListener.friend_req_data_ges.get(position).getFriendId(),
			MyGestureListener.friend_req_data_ges.get(position).getF_fname(),
			MyGestureListener.friend_req_data_ges.get(position).getF_lname(),
			MyGestureListener.friend_req_data_ges.get(position).getF_fname(),
			MyGestureListener.friend_req_data_ges.get(position).getF_pic(),
			MyGestureListener.friend_req_data_ges.get(position).getF_fname(), null, "");

			Intent i	=	new	Intent(FinishedGame.this, Game_Category.class);
			// All incoming extras, including "posit", are copied forward, and "friends" is set to
			// "finished_game", so Game_Category receives the match index and this marker.
			i.putExtras(getIntent().getExtras());
			i.putExtra("friends","finished_game");
			startActivity(i);
			finish();
			
			
		}
	});
	
	// My picture and name come from MainActivity's static mee and mainuser, so these must already
	// be set when this screen opens.
	my_img.setImageBitmap(MainActivity.mee);
	
	my_name.setText(MainActivity.mainuser.getU_fname()+" "+MainActivity.mainuser.getU_lname());
	// The rival's name is first and last name joined by one space.
	rial_name.setText(MyGestureListener.friend_req_data_ges.get(position).getF_fname()+" "+MyGestureListener.friend_req_data_ges.get(position).getF_lname());
	
	// The rival picture loads asynchronously through Splash's shared loader and options; the
	// progress bar is shown on start, and each of the three end callbacks (complete, cancelled,
	// failed) hides it.
	Splash.imageLoader
	.displayImage(
			MyGestureListener.friend_req_data_ges.get(position).getF_pic(),
			rival_img,
			Splash.options,
			new ImageLoadingListener() {
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					progressBar1
							.setVisibility(View.GONE);
					// The loaded bitmap is scaled to 200 by 200 with filtering, ignoring its
					// aspect ratio, and passed with 100 to two rounding helpers: FriendList's
					// result is displayed and MainActivity's is kept in rival_image_main.
					Bitmap	resized_img		=	Bitmap
							.createScaledBitmap(
									loadedImage,
									200, 200,
									true);
					rival_img
							.setImageBitmap(FriendList
									.getRoundedRectBitmap(
											resized_img,
											100));
					rival_image_main = MainActivity
							.getRoundedRectBitmap(
									resized_img,
									100);
				}

				public void onLoadingCancelled(
						String imageUri, View view) {
					progressBar1
							.setVisibility(View.GONE);
				}

				public void onLoadingFailed(
						String imageUri, View view,
						FailReason failReason) {
					progressBar1
							.setVisibility(View.GONE);
				}

				public void onLoadingStarted(
						String imageUri, View view) {
					progressBar1
							.setVisibility(View.VISIBLE);
				}
			});
	
	
	
	
	
}



/**
 * Writes deenfactor.jpg to the external storage root and opens a send chooser for it, but only
 * when storage reports MEDIA_MOUNTED; otherwise it only shows a toast.
 */
public void shareit(){


	
	View v = findViewById(R.id.lay_back);
	v.getRootView();
	
	String state = Environment.getExternalStorageState();
	if (Environment.MEDIA_MOUNTED.equals(state)) {
	    File root = Environment.getExternalStorageDirectory();
	
		File myDir = new File(Environment.getExternalStorageDirectory() + "/myPic");

		if (!myDir.exists()) {

			myDir.mkdir();
		}
		// Enabling and building the drawing cache renders lay_back's current contents into a
		// bitmap, which getDrawingCache returns.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache(true);
		Bitmap b = v.getDrawingCache();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The JPEG is encoded at quality 100 fully in memory, so the file is opened only after
		// encoding has finished.
		b.compress(CompressFormat.JPEG, 100, bytes);

		try {

		    File f = new File(root + File.separator, "deenfactor.jpg");

			// createNewFile does nothing when the file already exists, and FileOutputStream
			// truncates it, so each share overwrites the previous image.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				// The finally closes the stream even when write throws; the outer catch then shows
				// Try_again and returns before any share intent is built.
				fo.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.Try_again), Toast.LENGTH_SHORT).show();
			return;
		}
	
	
	String type 	=	"image/*";
	String caption	=	"#DeenFactor";
	
	Intent share = new Intent(Intent.ACTION_SEND);
	share.setType(type);
    
    // Points at the same path the image was just written to; the chooser receives it as a file Uri
    // in EXTRA_STREAM, with the #DeenFactor caption as EXTRA_TEXT.
    File media = new File(root + File.separator, "deenfactor.jpg");
    
    Uri uri = Uri.fromFile(media);
    share.putExtra(Intent.EXTRA_STREAM, uri);
    share.putExtra(Intent.EXTRA_TEXT, caption);
    startActivity(Intent.createChooser(share, "Share to"));
	}else{
		// Taken when external storage is not mounted; this message is a fixed literal rather than
		// a string resource.
		Toast.makeText(getApplicationContext(), "No Sharing Clients available !", Toast.LENGTH_SHORT).show();
	}

	

}



@Override
public void onBackPressed() {
		
		// Closes the screen without setting any result for the caller.
		finish();
		
	
	super.onBackPressed();
}




}
