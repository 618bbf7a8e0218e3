/*
 * Hosts the app's main screen. onCreate builds the custom title bar, the ad banner, the left and
 * right sliding menus and the bottom bar, puts MainScene into the realtabcontent12 container, and
 * starts an XMPP chat login in the background. Each left-menu and bottom-bar handler resets the
 * shared title-bar widgets and replaces the content fragment through the static fManager, adding a
 * back-stack entry that onBackPressed later pops. Opening the right menu fetches friend requests
 * and accepted friends into static lists that its adapters read. The chat list comes from
 * dataManagerClass storage and grows as XMPP messages reach the listener that setConnection
 * installs. Most views, lists and the connection are public static fields, so they refer to
 * whichever instance last ran onCreate.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.DBconnection;
import SoldeVio.MainScreenAdapter;
import SoldeVio.Rightmenu_Adapter;
import SoldeVio.Rightmenu_FriendsAdapter;
import SoldeVio.Rightmenu_chatFrndAdapter;
import SoldeVio.UserData;
import SoldeVio.VideoData;
import SoldeVio.dataManagerClass;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A FragmentActivity so it can use the support FragmentManager. Every screen swap here targets
 * R.id.realtabcontent12, except the Watch TV list, which goes into R.id.tabcontent12 above it.
 */
public class MainFragment extends FragmentActivity {

	/**
	 * Request codes passed to startActivityForResult for the Facebook and Twitter pages.
	 * onActivityResult forwards every result to the fragments without checking the code.
	 */
	public static final int FACEBOOKLIKE = 12;
	public static final int TWITTER_LIKE = 11;
	/**
	 * Rebuilt over all_friend_list each time the right menu opens, and notified from
	 * viewFriendRequests.onPostExecute once the server reply has refilled that list.
	 */
	public static Rightmenu_FriendsAdapter all_friend_adapter;
	/**
	 * While either menu is open its listeners turn off sliding on the other, and closing it turns
	 * sliding back on, so only one menu can be dragged open at a time.
	 */
	public static SlidingMenu menuLeft,menuRight ;
	public static ImageView leftBtn,Edit_menu,rightBtn;
	public static TextView Update_menu ;
	public static ImageView profile_img_view;	
	/**
	 * Stores the chat-friend list. onCreate loads all_chat_list from it, and the list is saved
	 * back after every change: a new message, opening a chat, or logout.
	 */
	public static dataManagerClass chat_user;
	/**
	 * Number of chat messages received since the right menu was last opened. It is reset to zero
	 * in onCreate and when the right menu opens, and raised by the XMPP listener.
	 */
	public static int msgcount=0;
	public static TextView friend_requests,chat_friends;
	TextView all_friends;
	public static Rightmenu_chatFrndAdapter chat_adapter;
	public static ListView friend_right_menu_lv,chatfriends_lv;
	ListView all_friends_lv;
	/**
	 * Static so that the static shopView can start transactions without an instance. It is
	 * assigned once in onCreate.
	 */
	public static FragmentManager fManager;
	public static FragmentTransaction ft;
	public static TextView middleText ;
	public static TextView middleicon ;
	SharedPreferences settings ;
	/**
	 * Filled by allYoutubeLinks. The Watch TV click clears it before each fetch because the task
	 * only appends; the first entry's video is the one played.
	 */
	public static List<VideoData> Allvideos_list = new ArrayList<VideoData>();
	/**
	 * The adapters get these same list objects. Code therefore clears or adds to the lists in
	 * place and then calls notifyDataSetChanged, rather than assigning new lists.
	 */
	public static List<UserData> friend_req_list = new ArrayList<UserData>();
	public static List<UserData> all_friend_list = new ArrayList<UserData>();
	/**
	 * Reassigned in onCreate to the stored chat list. The chat adapter is built later, when the
	 * right menu opens or rightBtn is clicked, so it always wraps the current list object.
	 */
	public static List<UserData> all_chat_list = new ArrayList<UserData>();
	public static TextView invite_friend_tv,book_event_tv,watch_tv;
	public static LinearLayout ll,ads_rl;
	public static LinearLayout ll_invite_friend,ll_book_event,ll_watch_tv;
	ProgressBar progressBar_right ;
	public static Rightmenu_Adapter friend_req_adapter;
	/**
	 * Badge on the title bar. It shows either the friend-request count or the unread-message
	 * count, whichever was set last.
	 */
	public static TextView friendreq_redsquad;
	ImageView new_game ;
	static AdView adView ;
	/**
	 * tabcontent holds the Watch TV list and is hidden by nearly every other navigation action.
	 * realtabcontent12 holds the main content fragment.
	 */
	public static FrameLayout tabcontent,realtabcontent12;
	/**
	 * Created in onCreate, connected and logged in by Invite, given its message listener by
	 * setConnection, and disconnected in logout_user.
	 */
	public static XMPPConnection connection; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws. setFeatureInt must
		// come after it to install the title_bar layout.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.main_frag);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		// The "Deen_factor" preferences supply the flags read here: Remove_ads, is_Login and the
		// respin and time-bonus totals.
		settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
		 ads_rl=(LinearLayout)findViewById(R.id.ads_rl);
		 AdView adView = (AdView) findViewById(R.id.adView);
		msgcount=0;
		 // Port 5222 is the standard XMPP client port. The third argument is the service name
		 // given to the configuration.
		 ConnectionConfiguration connectionConfig = new ConnectionConfiguration(Constants.XMPP_HOST, 5222,"chat.example");
		 connection = new XMPPConnection(connectionConfig);
		 connectionConfig.setSASLAuthenticationEnabled(true);
		 connectionConfig.setReconnectionAllowed(false);

		 // Ads are requested only when the Remove_ads flag is false. Otherwise the banner is just
		 // disabled, and the visibility of ads_rl is left as the layout sets it.
		 if(!settings.getBoolean("Remove_ads", false))
			{
				ads_rl.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				adView.loadAd(adRequest);
				adView.setEnabled(true);

			}
			else
			{
				adView.setEnabled(false);
			}
		
	    Log.v("MainFragment", "MainFragment");
		fManager=getSupportFragmentManager();
		tabcontent=(FrameLayout)findViewById(R.id.tabcontent12);
		realtabcontent12=(FrameLayout)findViewById(R.id.realtabcontent12);
		friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
		// Show the MainScene fragment
		chat_user=new dataManagerClass(this);
		// Must run before the right menu can open, because its chat adapter wraps all_chat_list,
		// and the XMPP listener appends to this same list.
		all_chat_list=chat_user.getuserchat();
		MainScene scene = new MainScene();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, scene);
		// This "main" entry is the bottom of the back stack. onBackPressed treats a count of 1 as
		// leaving the app and a count of 2 as returning home.
		transaction.addToBackStack("main");
		// Commit the transaction
		transaction.commit();
		middleicon=(TextView)findViewById(R.id.middleicon);
		middleText=(TextView)findViewById(R.id.middleText);
		ll=(LinearLayout)findViewById(R.id.ll);
		ll.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.VISIBLE);
		// Home state shows the icon and keeps middleText invisible, so it still holds its space.
		// The other screens do the reverse: they show middleText and hide the icon.
		middleText.setVisibility(View.INVISIBLE);
		// Bottom bar icons
				ll_watch_tv=(LinearLayout)findViewById(R.id.ll_watch_tv);
				ll_book_event=(LinearLayout)findViewById(R.id.ll_book_event);
				ll_invite_friend=(LinearLayout)findViewById(R.id.ll_invite_friend);
				watch_tv=(TextView)findViewById(R.id.watch_tv);
				book_event_tv=(TextView)findViewById(R.id.book_event_tv);
				invite_friend_tv=(TextView)findViewById(R.id.invite_friend_tv);
				
				//set fonts for the textviews
				Typeface tf = Typeface.createFromAsset(getAssets(), "Font/FuturaExtended.ttf");
				watch_tv.setTypeface(tf);
				book_event_tv.setTypeface(tf);
				invite_friend_tv.setTypeface(tf);
				
				watch_tv.setTextColor(Color.parseColor("#ffffff"));
				book_event_tv.setTextColor(Color.parseColor("#ffffff"));
				invite_friend_tv.setTextColor(Color.parseColor("#ffffff"));
				
		//Menu Items
		Update_menu=(TextView)findViewById(R.id.Update_menu);
		Edit_menu=(ImageView)findViewById(R.id.Edit_menu);
		leftBtn =(ImageView) findViewById(R.id.left_menu);
		rightBtn =(ImageView) findViewById(R.id.right_menu);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
        // configure the SlidingMenu
		menuRight  = new SlidingMenu(this);
	   	menuRight.setMode(SlidingMenu.RIGHT);
	   	menuRight.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//adjust distance to touch
	   	// The behind offset, taken from the eightfive dimension, is how much of the content stays
	   	// visible while a menu is open.
	   	menuRight.setBehindOffsetRes(R.dimen.eightfive);//menu size
	   	menuRight.setFadeDegree(0.75f);
	   	menuRight.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	   	menuRight.setMenu(R.layout.slide_menu_right);
	   	menuRight.setSlidingEnabled(true);
	   	menuRight.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menuLeft = new SlidingMenu(this);
    	menuLeft.setMode(SlidingMenu.LEFT);
    	menuLeft.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//adjust distance to touch
    	menuLeft.setBehindOffsetRes(R.dimen.eightfive);//menu size
    	menuLeft.setFadeDegree(0.75f);
    	menuLeft.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    	menuLeft.setMenu(R.layout.slide_menu_left);
    	menuLeft.setSlidingEnabled(true);
    	menuLeft.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    	
    	//menu views
    	profile_img_view=(ImageView)findViewById(R.id.profile_img_view);
    	// MainActivity.mee is set again each time the left menu opens or leftBtn is clicked, so
    	// the picture follows any later change to that bitmap.
    	profile_img_view.setImageBitmap(MainActivity.mee);
    	friend_right_menu_lv=(ListView)findViewById(R.id.friend_right_menu_lv);
		chatfriends_lv=(ListView)findViewById(R.id.chatfriends_lv);
		all_friends_lv=(ListView)findViewById(R.id.all_friends_lv);
		progressBar_right=(ProgressBar)findViewById(R.id.progressBar_right);
		friend_requests=(TextView)findViewById(R.id.friend_requests);
		chat_friends=(TextView)findViewById(R.id.chat_friends);
		all_friends=(TextView)findViewById(R.id.all_friends);

    	menuLeft.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            public void onOpened() {
            	
            menuRight.setSlidingEnabled(false);
            profile_img_view.setImageBitmap(MainActivity.mee);
            // Starts a Google API connection only when it is neither connected nor connecting.
            // prizeView and RankView need it connected to open their screens.
            if (MainActivity.mGoogleApiClient != null) {

				if (!MainActivity.mGoogleApiClient.isConnected()
						&& !MainActivity.mGoogleApiClient.isConnecting()) {
					MainActivity.mGoogleApiClient.connect();
				}
				else
				{
					Log.v("MainActivity.mGoogleApiClient.isConnected()", "MainActivity.mGoogleApiClient.isConnected()   " + MainActivity.mGoogleApiClient.isConnected());
				}
			}
            
        }
        });
    	
    	menuLeft.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            public void onClosed() {
            
            	menuRight.setSlidingEnabled(true);
            }
        });
    	
    	
        // Opening the right menu resets the unread count, starts the friend fetch and rebuilds all
        // three adapters over the shared lists.
        menuRight.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            public void onOpened() {
            
            	menuLeft.setSlidingEnabled(false);
            	msgcount=0;
            	Edit_menu.setVisibility(View.GONE);
				Update_menu.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
            	
            	progressBar_right.setVisibility(View.VISIBLE);
                // execute is called before the adapters are assigned on the next lines. This is
                // still in order, because onPostExecute runs on the UI thread only after this
                // handler returns, and by then friend_req_adapter and all_friend_adapter exist.
                new viewFriendRequests().execute();
                all_friend_adapter=new Rightmenu_FriendsAdapter(MainFragment.this, all_friend_list);
                all_friends_lv.setAdapter(all_friend_adapter);
            	friend_req_adapter=new Rightmenu_Adapter(MainFragment.this, friend_req_list);
            	friend_right_menu_lv.setAdapter(friend_req_adapter);
            	chat_adapter=new Rightmenu_chatFrndAdapter(MainFragment.this, all_chat_list);
				chatfriends_lv.setAdapter(chat_adapter);
				if(all_chat_list.size()>0)
				{
					chat_friends.setVisibility(View.VISIBLE);
					MainScene.setListViewHeightBasedOnChildren(chatfriends_lv);		
				}
				else
				{
					chat_friends.setVisibility(View.GONE);
				}
				
				// The item listeners are set again on every open, and each call replaces the
				// previous listener, so they never stack up.
				chatfriends_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						menuRight.toggle();
						tabcontent.setVisibility(View.GONE);
						
						// Load the friend's picture before opening the chat
						Splash.imageLoader.loadImage(all_chat_list.get(position).getU_pic(), new SimpleImageLoadingListener() 
						{
						    @Override
						    public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)
						    {
						    	super.onLoadingComplete(imageUri, view, loadedImage);
						    	// Scales the image to 200 by 200 pixels and passes 100, half of
						    	// that side, to getRoundedRectBitmap. The result goes into the
						    	// static MainScreenAdapter.Friend_img, which is set before
						    	// ChatClient starts.
						    	MainScreenAdapter.Friend_img=MainScreenAdapter.getRoundedRectBitmap(Bitmap.createScaledBitmap(loadedImage , 200, 200, true),100);
						    	Log.v("image loading done", "image loading done");
						    	Intent i=new Intent(MainFragment.this, ChatClient.class);
								i.putExtra("C_Name", all_chat_list.get(position).getU_fname());
								i.putExtra("C_email", all_chat_list.get(position).getOpenfire_email());
								i.putExtra("C_img", all_chat_list.get(position).getU_pic());
								i.putExtra("posit", 0);
								// U_id on a chat entry serves as its unread counter, which the
								// XMPP listener increments. Setting it to 0 and saving marks the
								// conversation as read.
								all_chat_list.get(position).setU_id(0);
								chat_adapter.notifyDataSetChanged();
								chat_user.saveUserchatlist(all_chat_list);
								startActivity(i);
								// finish() ends this activity, so ChatClient takes its place. The
								// back stack built here is lost with it.
								finish();
						    }
						    @Override
						    public void onLoadingStarted(String imageUri, View view)
						    {
						        super.onLoadingStarted(imageUri, view);
						        Log.v("image loading started", "image loading started");
						    }
						});
						
					}
				});
				
				// Opens ProfileView with "friend" as the user kind and the clicked row index under
				// "positn", which is a position in all_friend_list.
				all_friends_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						menuRight.toggle();
						tabcontent.setVisibility(View.GONE);
						Bundle bundle = new Bundle();
						bundle.putString("user", "friend");
						bundle.putInt("positn", position);
						ProfileView newFragment = new ProfileView();
						newFragment.setArguments(bundle);
						FragmentTransaction transaction = fManager.beginTransaction();
						transaction.replace(R.id.realtabcontent12, newFragment);
						transaction.addToBackStack("ProfileView");
						transaction.commit();
					}
				});
        }
        });
    	
    	menuRight.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            public void onClosed() {
            
            	menuLeft.setSlidingEnabled(true);
            }
        });

    	
    	// Closes the right menu first if it is showing, so toggling the left menu never leaves
    	// both open.
    	leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuRight.isMenuShowing())
				{
					menuRight.toggle();
				}
					menuLeft.toggle();
			    profile_img_view.setImageBitmap(MainActivity.mee);
			    if (MainActivity.mGoogleApiClient != null) {

					if (!MainActivity.mGoogleApiClient.isConnected()
							&& !MainActivity.mGoogleApiClient.isConnecting()) {
						MainActivity.mGoogleApiClient.connect();
					}
					else
					{
						Log.v("MainActivity.mGoogleApiClient.isConnected()", "MainActivity.mGoogleApiClient.isConnected()   " + MainActivity.mGoogleApiClient.isConnected());
					}
				}
			}
		});
    	
    	// The chat adapter is rebuilt here as well as on open, so conversations added by the XMPP
    	// listener appear even when onOpened is not reached again.
    	rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(menuLeft.isMenuShowing())
			    {
			      menuLeft.toggle();
			    }
					menuRight.toggle();
					Edit_menu.setVisibility(View.GONE);
					Update_menu.setVisibility(View.GONE);
					rightBtn.setVisibility(View.VISIBLE);
					
					//for chat list update
					Log.v("all_chat_list", "all_chat_list:  "+all_chat_list.size());
					chat_adapter=new Rightmenu_chatFrndAdapter(MainFragment.this, all_chat_list);
					chatfriends_lv.setAdapter(chat_adapter);
					if(all_chat_list.size()>0)
					{	
						chat_friends.setVisibility(View.VISIBLE);
					MainScene.setListViewHeightBasedOnChildren(chatfriends_lv);	
					}
					else
					{
						chat_friends.setVisibility(View.GONE);
					}
			}
		});
    	
    	// bottom view clickks
    	ll_watch_tv.setOnClickListener(new View.OnClickListener() {
			// Hides the ads and switches the title to text mode before fetching; allYoutubeLinks
			// then decides what to show.
			@Override
			public void onClick(View v) 
			{
				ads_rl.setVisibility(View.GONE);

				Allvideos_list.clear();
				Edit_menu.setVisibility(View.GONE);
				Update_menu.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);
				middleicon.setVisibility(View.GONE);
				new allYoutubeLinks().execute();
			}
		});

		// Replaces the content with Book_Event_Frag and records the step as "book_event" on the
		// back stack.
		ll_book_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ads_rl.setVisibility(View.GONE);

				Edit_menu.setVisibility(View.GONE);
				Update_menu.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				middleText.setVisibility(View.VISIBLE);
				middleicon.setVisibility(View.GONE);
				tabcontent.setVisibility(View.GONE);
				Book_Event_Frag newFragment = new Book_Event_Frag();
				FragmentTransaction transaction = fManager.beginTransaction();
				// Replace whatever is in the fragment_container view with this fragment,
				// and add the transaction to the back stack
				transaction.replace(R.id.realtabcontent12, newFragment);
				transaction.addToBackStack("book_event");
				// Commit the transaction
				transaction.commit();
			}
		});

		// The invite dialog opens only when is_Login is true; otherwise the click just hides the
		// ads and resets the title buttons. Every dialog outcome is ignored.
		ll_invite_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ads_rl.setVisibility(View.GONE);
				Edit_menu.setVisibility(View.GONE);
				Update_menu.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				
				if(settings.getBoolean("is_Login", false))
				{
					//Variables
					String AAPP_ID = "YOUR_FACEBOOK_APP_ID";
					// Builds a Facebook client from the app id and shows the "apprequests" dialog
					// with a fixed message and title.
					Facebook facebook = new Facebook(AAPP_ID);
			        Bundle params = new Bundle();
			        params.putString("message", "DeenFactor");
			        params.putString("title", "Invite friends");
			        facebook.dialog(MainFragment.this, "apprequests", params, new Facebook.DialogListener() {
			            @Override
			            public void onFacebookError(FacebookError e) {		
			            }
			            @Override
			            public void onError(DialogError e) {
			            }
			            @Override
			            public void onComplete(Bundle values) {}
						@Override
						public void onCancel() {
							
						}
			        });
				} 
			 }
		 });    
		
		// Started last in onCreate, after connection has been created. It connects and logs in off
		// the UI thread.
		new Invite().execute();
	}
	
	//CheckNetworkConnection
			public boolean isNetworkConnected() {
				  final ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				  final NetworkInfo netInfo = mgr.getActiveNetworkInfo();
				  if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
				    return true;
				  }
				  return false;
				}
	
	/*** Social Media buttons clicks****/
	
	public void facebook_click(View v) {
		if(isNetworkConnected())
		{
			//Instantiates a new Intent to communicate with system
			Intent intent = new Intent(Intent.ACTION_VIEW);
			//Tries to access Facebook App
			intent.setData(Uri.parse("fb://page/100000000000000"));
			//query packagemaneger for list of activities which match intent.
			PackageManager packageManager = getPackageManager();
			// MATCH_DEFAULT_ONLY limits the query to activities that accept the DEFAULT category,
			// which an implicit startActivity requires.
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 

			if(list.size() == 0)
			{
			//If query returns empty list, it means that facebook application is not installed on Device
			//therefore will access browser through url
			intent.setData(Uri.parse("https://www.facebook.com/example.page"));
			}
			else
			{
			// Among the matching activities, each one whose class name contains "facebook" sets
			// the intent's component, so the last such match is the one launched.
			for (ResolveInfo app : list)
			{
			//Loop through the results and access facebook application and open app directly.
			if(app.activityInfo.name.contains("facebook"))
			{
			ActivityInfo activity = app.activityInfo;
			ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK with RESET_TASK_IF_NEEDED makes the Facebook app open in its own task
			// rather than on top of this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(name);
			}
			}
			}
			//Start the intent
			startActivityForResult(intent,FACEBOOKLIKE);
		}
		else
		{
			//Create custom toast
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT);
		    // Relies on the default toast view being a LinearLayout whose first child is the
		    // message TextView. That view is enlarged to the onefive dimension in pixels. Every
		    // custom toast in this class uses the same pattern.
		    LinearLayout toastLayout = (LinearLayout) toast.getView();
		    TextView toastTV = (TextView) toastLayout.getChildAt(0);
		    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
		    toast.show();
		}
						
	}
	
	 // twitter button click'	
    public void twitter_click(View v)
    {
    	if(isNetworkConnected())
    	{
    	   // Opens the Twitter page URL with any handler. TWITTER_LIKE is the request code.
    	   Intent inte = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://twitter.com/example_page"));
          startActivityForResult(inte, TWITTER_LIKE);
    	}
    	else
    	{
    		//Create custom toast
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT);
		    LinearLayout toastLayout = (LinearLayout) toast.getView();
		    TextView toastTV = (TextView) toastLayout.getChildAt(0);
		    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
		    toast.show();
    	}
		
    }
    
    //instagram button click
    public void instagram_click(View v)
    {
    	Uri uri = Uri.parse("https://instagram.com/example_page");
    	Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
    	// setPackage limits the intent to the Instagram app. When that app is missing,
    	// startActivity throws ActivityNotFoundException, and the catch opens the same URL without
    	// a package, which any browser can handle.
    	likeIng.setPackage("com.instagram.android");
    	try {
    	    startActivity(likeIng);
    	} catch (ActivityNotFoundException e) {
    	    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://instagram.com/example_page")));
    	}
    }
	
    
	/**
	 * Opens the user's own profile ("user" set to "yes"). Unlike the other screens, it shows
	 * Edit_menu, hides rightBtn and hides the badge.
	 */
	public void profileView(View v){
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Bundle bundle = new Bundle();
		bundle.putString("user", "yes");
		Edit_menu.setVisibility(View.VISIBLE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ProfileView newFragment = new ProfileView();
		newFragment.setArguments(bundle);
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("ProfileView");
		// Commit the transaction
		transaction.commit();		
	}
	
	/**
	 * Restores the home title state and pushes a fresh MainScene with another "main" entry, so the
	 * back stack grows rather than returning to the first entry.
	 */
	public void home_view(View v){
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();	
		middleText.setVisibility(View.GONE);
		middleicon.setVisibility(View.VISIBLE);
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		// The text is set even though the view is made invisible below, so middleText already
		// holds the home title when it is next shown.
		middleText.setText(getString(R.string.Deen_Factor));
		ll.setVisibility(View.VISIBLE);
		middleText.setVisibility(View.INVISIBLE);
		MainScene newFragment = new MainScene();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("main");
		// Commit the transaction
		transaction.commit();		
	}
	

	/**
	 * The left-menu screen handlers share one pattern: text title, no ads, left menu toggled
	 * closed, the Watch TV list hidden, the title buttons reset, then a replace transaction with a
	 * named back-stack entry.
	 */
	public void wisdom_houseView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		Wisdom_house newFragment = new Wisdom_house();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("Wisdom_house");
		// Commit the transaction
		transaction.commit();
		
	}
	
	/**
	 * Opens the Google Play Games achievements screen only when the client is already connected.
	 * Otherwise it starts a connection and shows a toast, so the user must tap again once the
	 * connection completes.
	 */
	public void prizeView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		if (MainActivity.mGoogleApiClient != null) {

			if (MainActivity.mGoogleApiClient.isConnected()) {
				Log.v("mGoogleApiClient", "" + MainActivity.mGoogleApiClient.isConnected());
				startActivityForResult(
						Games.Achievements.getAchievementsIntent(MainActivity.mGoogleApiClient), 0);
			} else {
				Log.v("mGoogleApiClient not connected", "" + MainActivity.mGoogleApiClient.isConnected());
				MainActivity.mGoogleApiClient.connect() ;
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.User_not_Connected_to_GooglePlayservices), Toast.LENGTH_SHORT);
			    LinearLayout toastLayout = (LinearLayout) toast.getView();
			    TextView toastTV = (TextView) toastLayout.getChildAt(0);
			    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
			    toast.show();
			}
		}
		else
		{
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.User_not_Connected_to_GooglePlayservices), Toast.LENGTH_SHORT);
		    LinearLayout toastLayout = (LinearLayout) toast.getView();
		    TextView toastTV = (TextView) toastLayout.getChildAt(0);
		    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
		    toast.show();
		}
		
	}
	
   /**
    * Same flow as prizeView, but it opens the leaderboard whose id comes from the
    * leaderboard_deenfactor_leaderboard string.
    */
   public void RankView(View v){
		
	   ads_rl.setVisibility(View.GONE);

	menuLeft.toggle();
	tabcontent.setVisibility(View.GONE);
	Edit_menu.setVisibility(View.GONE);
	Update_menu.setVisibility(View.GONE);
	rightBtn.setVisibility(View.VISIBLE);
	if (MainActivity.mGoogleApiClient != null) {
		
		if (MainActivity.mGoogleApiClient.isConnected()) {
			Log.v("mGoogleApiClient", "" + MainActivity.mGoogleApiClient.isConnected());
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(MainActivity.mGoogleApiClient,
					getString(R.string.leaderboard_deenfactor_leaderboard)), 0);
		} else {
			Log.v("mGoogleApiClient not connected", "" + MainActivity.mGoogleApiClient.isConnected());
			MainActivity.mGoogleApiClient.connect();
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.User_not_Connected_to_GooglePlayservices), Toast.LENGTH_SHORT);
		    LinearLayout toastLayout = (LinearLayout) toast.getView();
		    TextView toastTV = (TextView) toastLayout.getChildAt(0);
		    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
		    toast.show();
		}
	} else {
		
		Toast toast = Toast.makeText(getBaseContext(), getString(R.string.User_not_Connected_to_GooglePlayservices), Toast.LENGTH_SHORT);
	    LinearLayout toastLayout = (LinearLayout) toast.getView();
	    TextView toastTV = (TextView) toastLayout.getChildAt(0);
	    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
	    toast.show();
	}

  }
	
	/**
	 * Replaces the content with Deen_Factor under the back-stack name "Deen_Factor".
	 */
	public void deen_factoryView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		Deen_Factor newFragment = new Deen_Factor();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("Deen_Factor");
		// Commit the transaction
		transaction.commit();
		
	}
	
	/**
	 * Replaces the content with Settings_game under the back-stack name "Settings_game".
	 */
	public void settingsView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		Settings_game newFragment = new Settings_game();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("Settings_game");
		// Commit the transaction
		transaction.commit();
		
	}
	
	/**
	 * Replaces the content with Help under the back-stack name "Help".
	 */
	public void helpView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);

		menuLeft.toggle();
		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		Help newFragment = new Help();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("Help");
		// Commit the transaction
		transaction.commit();
		
	}
	
	/**
	 * Static, so it touches only static fields and can be called without an instance. It toggles
	 * the left menu only when that menu is showing, because it can run while the menu is closed,
	 * where a toggle would open it.
	 */
	public static void shopView(View v){
		middleText.setVisibility(View.VISIBLE);
		middleicon.setVisibility(View.GONE);
		if(menuLeft.isMenuShowing())
		{
			menuLeft.toggle();
		}
		ads_rl.setVisibility(View.GONE);

		tabcontent.setVisibility(View.GONE);
		Edit_menu.setVisibility(View.GONE);
		Update_menu.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		Shop newFragment = new Shop();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.realtabcontent12, newFragment);
		transaction.addToBackStack("Shop");
		// Commit the transaction
		transaction.commit();
		
	}
    
	//logout user
	public void logout_user(View v)
	{
		tabcontent.setVisibility(View.GONE);
		ads_rl.setVisibility(View.GONE);


		Log.v("logout" , "logout");
	  menuLeft.toggle();
	  all_chat_list.clear();
	  chat_user.saveUserchatlist(all_chat_list);
	  Edit_menu.setVisibility(View.GONE);
	  Update_menu.setVisibility(View.GONE);
		// Each key is removed and committed on its own editor; a later commit does not undo an
		// earlier one.
		settings.edit().remove("userFriends").commit();
		settings.edit().remove("user_me").commit();
		settings.edit().remove("user_me_login").commit();
		settings.edit().remove("userchat").commit();

		if (settings.getBoolean("is_Login", false)) {
			try{
		// Any error here, including a null active session, is printed, and logout carries on.
		Session.getActiveSession().closeAndClearTokenInformation();
			} 
			catch (Throwable e) {
				e.printStackTrace();
    }
		}
	
		// Disconnects only an open connection. The static connection object itself stays in place.
		if(connection.isConnected ()){	
			 connection.disconnect();
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_Login", false);
		editor.commit();
		Intent i=new Intent(MainFragment.this, MainActivity.class);
		startActivity(i);
		finish();
		
	}
	
	/**
	 * Closes an open menu first; otherwise it pops one fragment entry.
	 */
	@Override
	public void onBackPressed() {
	  if (menuLeft.isMenuShowing())
	  {
		  menuLeft.toggle();
	  }else if (menuRight.isMenuShowing()) 
	  {
		    menuRight.toggle();
	  } else 
	  {
		  // popBackStack is asynchronous, so the counts read below still include the entry being
		  // popped. For example, with entries "main" and "Help", the count is 2, so the home title
		  // is restored for the MainScene the pop reveals. With only "main", the count is 1 and
		  // the activity finishes.
		  getSupportFragmentManager().popBackStack();
		  Log.v("onBackPressed", "here " + getSupportFragmentManager().getBackStackEntryCount());
		  if(getSupportFragmentManager().getBackStackEntryCount()==1)
		   {
			  finish();
		  }
		  if(getSupportFragmentManager().getBackStackEntryCount()==2)
		   {
			  middleText.setText(getString(R.string.Deen_Factor));
			  middleText.setVisibility(View.INVISIBLE);
			  middleicon.setVisibility(View.VISIBLE);
			  ll.setVisibility(View.VISIBLE);
			  tabcontent.setVisibility(View.GONE);
		  }
		  
		   }
	}
    

	@Override
	protected void onResume() {
		// Checks Remove_ads again on every resume, so a change made to the flag while the activity
		// was in the background takes effect on return.
		AdView aa=(AdView)findViewById(R.id.adView);
		if(! settings.getBoolean("Remove_ads", false))
		{
		 aa.setEnabled(true);
		}
		else
		{
			aa.setEnabled(false);
		}
		super.onResume();
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	 {
	  super.onActivityResult(requestCode, resultCode, intent);
	  // Results of activities started from this activity arrive here rather than in the fragments,
	  // so each attached fragment is handed the result explicitly.
	  for (Fragment fragment : getSupportFragmentManager().getFragments()) {
	   fragment.onActivityResult(requestCode, resultCode, intent);
	  }
	  Log.v("Main F", "Main fragment ionactivaty result");
	 }
	
	
	
	/******************* chat xmmpp code*********************/
	
	public void setConnection()
	{
		// Adds one listener for messages of type chat. It is called from Invite's background
		// thread right after login. Each call adds another listener, so callers should make it
		// once per connection.
		if (connection != null)
		{	
			     PacketFilter filter = new AndFilter(new MessageTypeFilter(
			       Message.Type.chat));
			
			     connection.addPacketListener(new PacketListener() {

			      public void processPacket(Packet packet) {

			       Message message = (Message)packet;
			       
			       if (message.getBody() != null){
			    	   
			    	   Log.v("msg", "	message.getPacketID()   "+message.getPacketID().toString());
			    	   // The packet id carries "name##image" of the sender
			    	   String[] separated = message.getPacketID().toString().split("##");
			           String person_name= separated[0].trim();
			           String img = separated[1].trim(); 
			           Log.v("image", " "+img);
			           Log.v("name", " "+person_name);
			          
				       // parseBareAddress drops the resource part of a JID, so an address of the
				       // form user@host/resource becomes user@host. That matches the bare form
				       // stored as the openfire email.
				       String toName=StringUtils.parseBareAddress(message.getTo());
				       String FromName=StringUtils.parseBareAddress(message.getFrom());
				       Log.v("XMPPChatDemoActivity ", "Main fragment Text Recieved "+ message.getBody() + " from " +FromName+" TO "+toName+ " roster_username "+message.getFrom());
				       // processPacket runs on Smack's thread. msgcount is raised here and shown
				       // in the badge inside the runnable below.
				       msgcount++;
				       Log.v("msgcount", "msgcount: "+msgcount);
			           // processPacket runs on Smack's thread: the chat list, which the right
			           // menu's adapter reads, is changed and the adapter told on the UI thread.
			           runOnUiThread(new Runnable() {
					     public void run() 
					     {
				       boolean val=false;
				       
				       //---------------for listview list---------------------//
				       for(int i=0;i<all_chat_list.size();i++)
				       {
				    	   // Every entry whose email matches the sender, compared without regard
				    	   // to case, gets its unread counter raised; the loop does not stop at
				    	   // the first match. For example, two messages from a new sender first
				    	   // add an entry with count 1, and the second message raises it to 2.
				    	   if(all_chat_list.get(i).getOpenfire_email().equalsIgnoreCase(FromName))
				    	   {
				    		   val=true;
				    		   all_chat_list.get(i).setU_id(all_chat_list.get(i).getU_id()+1);
				    	   }
				       }
				        if(!val)
				        {
				    	   // A sender not yet in the list is added with an unread count of 1. The
				    	   // name fills both name slots, the image is the one from the packet id,
				    	   // and FromName is stored as the openfire email.
				    	   all_chat_list.add(new UserData(1, person_name, person_name, " ", img, " ", " ", FromName));
				        }
				        chat_user.saveUserchatlist(all_chat_list);
				        if(chat_adapter!=null)
				        	chat_adapter.notifyDataSetChanged();
				       
							  Log.v("count","count: "+msgcount);
							   friendreq_redsquad.setText(msgcount+"");
							   friendreq_redsquad.setVisibility(View.VISIBLE);
					     }
			           });
			              // The message is written to the local database from the listener thread,
			              // outside the runnable. The recipient is the main user's openfire email
			              // with the chat domain appended, and the time comes from getCurrentTime.
			              DBconnection mydb = new DBconnection(
							 getApplicationContext());
					      mydb.open();
					      Log.v("insertchatdata", "insertchatdata");
					    
					      mydb.insertchatdata(message.getBody(), FromName,MainActivity.mainuser.getOpenfire_email()+"@chat.example", getCurrentTime(),FromName);
					      mydb.close();
			       }
			      }
			     }, filter);
			     
		}
	}
	
	/**
	 * Formats the current local time as day, abbreviated month and two-digit year separated by
	 * commas, then a 24-hour time such as 14:07. Month names follow the default locale.
	 */
	private String getCurrentTime()
	{
		
		 Calendar c = Calendar.getInstance(); 
         SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM,yy HH:mm");
         return sdf.format(c.getTime());
	}
	
	/**
	 * Connects only when the connection is not already open. After connecting, it registers the
	 * providers, logs in if needed and installs the message listener. An XMPPException is printed,
	 * and the connection is left in whatever state it reached.
	 */
	class Invite extends AsyncTask<Object, Object, Object>
	{
		private ProgressDialog Dialog = new ProgressDialog(MainFragment.this);
		protected void onPreExecute() {
			Dialog.setMessage("Connecting to server..");
			
	    }
		@Override
		protected Object doInBackground(Object... params) {
			
			try 
			{
				
				if (!connection.isConnected()) {
				    	
				    	Log.v("Connecting", "Connecting");
				    	// connect() blocks, which is why this work runs in doInBackground rather
				    	// than on the UI thread.
				    	connection.connect();
				    	ServiceProviders.Register_Providers(ProviderManager.getInstance());
				    	Log.v("connection", " Connected= "+connection.isConnected());
				    	Log.v("connection", " Authenticated= "+connection.isAuthenticated());
    				
			    	if (!connection.isAuthenticated()) {
					  // Logs in with the main user's openfire email as the username.
					  connection.login(MainActivity.mainuser.getOpenfire_email(),"CHAT_PASSWORD_PLACEHOLDER");
					}
			    	
			    	// Runs only inside the branch that opened the connection. If the connection
			    	// was already open when the task started, no listener is added here.
			    	setConnection() ;
			    	Log.v(" Chat Activity", "Logged in as " + connection.getUser());
				}
				
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		
			return null;
			
		}
		
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.v("onPostExecute", "onPostExecute");
		}
	}

	/***** VIEW FRIEND REQUEST CALL *****/
	private class viewFriendRequests extends AsyncTask<Object, Object, Object> {

		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(
				MainFragment.this);

		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			// PASSING PARA. IN JSON
			JSONObject json = new JSONObject();
			try {

				// The id is sent as a string; for example, id 42 gives the body {"userid":"42"}.
				json.put("userid", Integer.toString(MainActivity.mainuser.getU_id()));
				
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.viewFriendRequests);
				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {

				Log.v("str", data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(data);
				friend_req_list.clear();
				all_friend_list.clear();
				// Notifying right after the clear means the list views stop showing old rows even
				// if the status check below fails.
				friend_req_adapter.notifyDataSetChanged();
				all_friend_adapter.notifyDataSetChanged();
				if (json.getString("status").equals("success")) {
					
					// The spinner is hidden only on a success status. After any other reply or a
					// parse error it stays visible.
					progressBar_right.setVisibility(View.GONE);
					// data assign
					JSONArray frnds_requests = new JSONArray();
					frnds_requests = json.getJSONArray("frnds_requests");
					if (frnds_requests.length() != 0) {
						Log.v("frnds_requests.length() ", "size:  "+frnds_requests.length());
						for (int i = 0; i < frnds_requests.length(); i++) {
							// Each id field is parsed with Integer.parseInt. A non-numeric id
							// throws partway through, leaving the list with only the entries added
							// before it.
							friend_req_list.add(new UserData(Integer
									.parseInt(frnds_requests.getJSONObject(i)
											.getString("id")),
								    frnds_requests.getJSONObject(i).getString(
											"fname"),
									frnds_requests.getJSONObject(i).getString(
											"lname"),
									frnds_requests.getJSONObject(i).getString(
											"fbid"), frnds_requests
											.getJSONObject(i).getString("image"),
									frnds_requests.getJSONObject(i).getString(
											"email"), null,""));
						}
						
						friend_req_adapter.notifyDataSetChanged();
					}
					if(friend_req_list.size()>0)
					{
						friend_requests.setVisibility(View.VISIBLE);
						// Overwrites the badge with the number of pending requests, replacing any
						// unread-message count shown there.
						friendreq_redsquad.setVisibility(View.VISIBLE);
						friendreq_redsquad.setText(Integer.toString(friend_req_list.size()));
						MainScene.setListViewHeightBasedOnChildren(friend_right_menu_lv);
					}
					else
					{
						friend_requests.setVisibility(View.GONE);
						MainScene.setListViewHeightBasedOnChildren(friend_right_menu_lv);
					}
					JSONArray friends_accepted = new JSONArray();
					friends_accepted = json.getJSONArray("friends_accepted");
					if (friends_accepted.length() != 0) {
						Log.v("friends_accepted.length() ", "size:  "+friends_accepted.length());
						for (int i = 0; i < friends_accepted.length(); i++) {
							all_friend_list.add(new UserData(Integer
									.parseInt(friends_accepted.getJSONObject(i)
											.getString("id")),
								    friends_accepted.getJSONObject(i).getString(
											"fname"),
									friends_accepted.getJSONObject(i).getString(
											"lname"),
									friends_accepted.getJSONObject(i).getString(
											"fbid"), friends_accepted
											.getJSONObject(i).getString("image"),
									friends_accepted.getJSONObject(i).getString(
											"email"), null,""));
						}
						
					}
					if(all_friend_list.size()>0)
					{
						all_friends.setVisibility(View.VISIBLE);
						MainScene.setListViewHeightBasedOnChildren(all_friends_lv);
						all_friend_adapter.notifyDataSetChanged();
					}
					else
					{
						all_friends.setVisibility(View.GONE);
						MainScene.setListViewHeightBasedOnChildren(all_friends_lv);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
	
	/***** allYoutubeLinks CALL *****/
	private class allYoutubeLinks extends AsyncTask<Object, Object, Object> {

		String data = "";
		private ProgressDialog Dialog = new ProgressDialog(
				MainFragment.this);

		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			// PASSING PARA. IN JSON
			JSONObject json = new JSONObject();
			try {
				
				// The body is always the two characters "{}", because no fields are put into json.
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.allYoutubeLinks);
				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {

				 // Dismissed before parsing, so the dialog closes even when the reply cannot be
				 // parsed.
				 Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");
				JSONObject json = new JSONObject(data);
				friend_req_list.clear();
				all_friend_list.clear();
				if (json.getString("status").equals("success")) {
					
					// data assign
					JSONArray details = new JSONArray();
					details = json.getJSONArray("details");
					if (details.length() >0) {
						Log.v("frnds_requests.length() ", "size:  "+details.length());
						for (int i = 0; i < details.length(); i++) {
							// Each VideoData is built from the link, name and groupimage fields of
							// one details entry.
							Allvideos_list.add(new VideoData(details
									.getJSONObject(i).getString(
											"link"),
												    details.getJSONObject(i)
											.getString("name"),details
									.getJSONObject(i).getString(
											"groupimage")));
						}
					}
				// Puts Watch_TV_Frag into tabcontent12 without a back-stack entry, then plays the
				// first video in realtabcontent12 under "watch_tv". Back therefore pops only the
				// video, and tabcontent is hidden again once the count shows a return home.
				if (Allvideos_list.size() > 0) 
				{
					Watch_TV_Frag newFragment = new Watch_TV_Frag();
					FragmentTransaction transaction = fManager.beginTransaction();
					transaction.replace(R.id.tabcontent12, newFragment);
					transaction.commit();
					tabcontent.setVisibility(View.VISIBLE);
					VideoFragment videoFragment=VideoFragment.newInstance(Allvideos_list.get(0).getVideoId());
					transaction = fManager.beginTransaction();
					transaction.replace(R.id.realtabcontent12, videoFragment);
					transaction.addToBackStack("watch_tv");
					transaction.commit();
				}
				else
				{
					//to show toast
					Toast toast = Toast.makeText(getBaseContext(), getString(R.string.No_videos_available), Toast.LENGTH_SHORT);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
				    TextView toastTV = (TextView) toastLayout.getChildAt(0);
				    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				    toast.show();
				}
			}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
	
	
	/******************* SAVE BONUS RESPIN **********/
	/**** Sends the stored respins and time bonus to the server ****/


	public class SAVE_BONUS_RESPIN extends AsyncTask<Object, Object, Object> {
		String data = "";
		protected void onPreExecute() {
			getSharedPreferences("Deen_factor", MODE_PRIVATE);

		}

		protected Object doInBackground(Object... params) 
		{
			JSONObject json = new JSONObject();
			try {
				Log.v("doInBackground", "doInBackground");
				
				json.put("id", MainActivity.mainuser.getU_id());
				// Both totals fall back to 5 when their preference keys are absent.
				json.put("respin", settings.getInt("Tot_Respins", 5));
				json.put("time_bonus", settings.getInt("Tot_Seconds", 5));
				json.put("prem_app", 0);
				String body = json.toString();
				Log.v("body" , "body:  "+ body.toString());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL+Constants.SAVE_BONUS_RESPIN);
				httpPost.setURI(uri);
				Log.v("service call: ",""+uri );
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

		}
	}
	
	
	}
