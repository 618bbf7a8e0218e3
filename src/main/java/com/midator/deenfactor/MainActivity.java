/*
 * Runs the login screen: it signs a user in through a Facebook session, a stored email and
 * password, or a saved automatic login, posts the user's details to the server and opens
 * MainFragment when the reply reports success. onCreate builds a Google API client for Games and
 * Plus, registers for GCM push and keeps the id in regId, which both sign-in tasks send as Token.
 * The Facebook path runs through click_fb and onActivityResult. Both fetch the /me profile into
 * mainuser, queue a friends request into my_friend_list, then run SIGNIN. These static fields are
 * public, so other classes can read them.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.UserData;
import SoldeVio.dataManagerClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {



	dataManagerClass data_user;

	/**
	 * Built in onCreate, connected in onStart, disconnected in onStop when connected, and
	 * reconnected right away after a suspension.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Request code sent with the resolution intent from onConnectionFailed; onActivityResult does
	 * not check it and hands every result to the active Facebook session.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Set while a resolution intent is pending, so onConnectionFailed launches at most one at a
	 * time; the shown code clears it only when sending the intent throws.
	 */
	private boolean mIntentInProgress;

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	TextView connect_fb_txt;
	TextView connect_fb,sign_up_click,sign_in_click,login_btn_1;
	RelativeLayout connect_facebook;

	/**
	 * Cleared before each login attempt and filled asynchronously by getfriends; auto-login
	 * replaces it from local storage, and a successful SIGNIN saves it.
	 */
	public static List<UserData> my_friend_list=new ArrayList<UserData>();
	/**
	 * Holds the details sent to the server first; a success reply from either task replaces it
	 * with the server's own copy.
	 */
	public static UserData mainuser;
	/**
	 * Null until the image loader callback stores a 200x200 circle-clipped copy of the profile
	 * picture.
	 */
	public static Bitmap mee; //my bitmap
	/**
	 * Set when the Facebook button is released; onActivityResult repeats the profile and SIGNIN
	 * flow only when this is true.
	 */
	boolean clicked=false;

	ImageView leftBtn,rightBtn;
	TextView middle;
	AlertDialog alertBox; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_screen);

		data_user=new dataManagerClass(MainActivity.this);
		sign_up_click=(TextView)findViewById(R.id.sign_up_click);
		sign_in_click=(TextView)findViewById(R.id.sign_in_click);

		login_btn_1=(TextView)findViewById(R.id.login_btn_1);

		connect_fb=(TextView)findViewById(R.id.connect_fab);
		connect_facebook=(RelativeLayout)findViewById(R.id.connect_facebook);
		clicked=false;
		connect_fb_txt=(TextView)findViewById(R.id.connect_fb_txt);

		// Games popups are anchored at the top center of the Facebook button layout.
		mGoogleApiClient =new GoogleApiClient.Builder(this,this,this)
		.addApi(Games.API).addScope(Games.SCOPE_GAMES)
		.setViewForPopups(findViewById(R.id.connect_facebook))
		.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
		.addConnectionCallbacks(this)
		.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
		.addOnConnectionFailedListener(this).build();

		// Both checks throw when the device or the manifest cannot use GCM, which ends onCreate at
		// this point.
		GCMRegistrar.checkDevice(MainActivity.this);
		GCMRegistrar.checkManifest(MainActivity.this);

		// Registration completes asynchronously, so getRegistrationId can still return an empty
		// string right after register; regId may then stay empty for this run.
		GCMRegistrar.register(MainActivity.this, "YOUR_GCM_SENDER_ID");
		regId = GCMRegistrar.getRegistrationId(MainActivity.this);
		if (regId.equals(""))
		{
			GCMRegistrar.register(MainActivity.this, "YOUR_GCM_SENDER_ID");
			regId = GCMRegistrar.getRegistrationId(MainActivity.this);
		}
		else
		{

			Log.v("GCM", "Already registered");  
		}


		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Font/FuturaLight.ttf");
		connect_fb_txt.setTypeface(tf);

		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"Font/Futura Koyu.ttf");
		connect_fb.setTypeface(tf1);
		sign_up_click.setTypeface(tf1);
		sign_in_click.setTypeface(tf1);
		// Allowing everything on this thread lets network and disk work on the main thread pass
		// StrictMode without penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The same private preferences that SIGNIN and signIn_with_email write is_Login and the
		// user id and image to.
		settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
		Log.v("mGoogleApiClient", "mGoogleApiClient");

		// Automatic login: only a successful Facebook-path SIGNIN writes true here and the email
		// path writes false. The stored user and friends are reloaded and sent to the server again
		// without any tap.
		if(settings.getBoolean("is_Login", false)==true)
		{
			mainuser=dataManagerClass.get_user();

			my_friend_list=dataManagerClass.getuserFriends();

			if(mainuser !=null)
			{
				new SIGNIN().execute();
			}


		}
		// ACTION_DOWN dims both button backgrounds to alpha 128 of 255 as press feedback;
		// ACTION_UP restores 255 and starts the Facebook login. Returning true consumes every
		// event, so no click listener on this view would run.
		connect_fb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					login_btn_1.getBackground().setAlpha(128);
					connect_fb.getBackground().setAlpha(128);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					clicked=true;
					login_btn_1.getBackground().setAlpha(255);
					connect_fb.getBackground().setAlpha(255);
					click_fb();
				}
				return true;
			}
		});

		// On release with a network, a stored email login from get_user_login is sent to the
		// server again; with none stored, the user goes to Login_Page and this screen finishes.
		sign_in_click.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{

					sign_in_click.getBackground().setAlpha(128);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					sign_in_click.getBackground().setAlpha(255);
					if(isNetworkConnected()==true)
					{
						my_friend_list.clear();
						mainuser=dataManagerClass.get_user_login();
						if(mainuser !=null)
						{
							new signIn_with_email().execute();
						}
						else
						{
							Intent i = new Intent(MainActivity.this,Login_Page.class);
							startActivity(i);
							finish();
						}

					}
					else
					{
						// The toast's default view is treated as a layout whose first child is its
						// TextView, so the text size can be set in pixels from the onefive
						// dimension; the same pattern repeats for every toast below.
						Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection),Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
						toast.show();
					}

				}
				return true;
			}
		});

		// Opens RegistrationPage only when online; finishing here means back from there does not
		// return to this screen.
		sign_up_click.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{

					sign_up_click.getBackground().setAlpha(128);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					sign_up_click.getBackground().setAlpha(255);
					if(isNetworkConnected()==true)
					{
						my_friend_list.clear();
						Intent i = new Intent(MainActivity.this,RegistrationPage.class);
						startActivity(i);
						finish();
					}
					else
					{
						Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection),Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
						toast.show();
					}


				}
				return true;
			}
		});


	}

	/**
	 * Reuses the active Facebook session or builds one. If it is already open, openActiveSession
	 * attaches a callback that fetches /me, builds mainuser with a large-picture graph URL and the
	 * email property, then starts getfriends and SIGNIN. Otherwise it opens a new session for
	 * publishing, asking for publish_stream, email and user_birthday with no callback, so the
	 * login result comes back through onActivityResult.
	 */
	public void click_fb( ){

		if(isNetworkConnected()==true)
		{

			my_friend_list.clear();
			Session currentSession = Session.getActiveSession();

			// A closed Facebook session cannot be opened again, so a fresh one replaces it.
			if (currentSession == null || currentSession.getState().isClosed()) {
				currentSession = new Session.Builder(MainActivity.this).build();
				Session.setActiveSession(currentSession);
			}
			if (currentSession.getState().isOpened()) {
				Log.v("session", ""+currentSession.isOpened());
				Session.openActiveSession(MainActivity.this, true, new Session.StatusCallback() {

					// callback when session changes state
					@Override
					public void call(Session session, SessionState state, Exception exception) {


						if (session.isOpened()) {

							// make request to the /me API

							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {



								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (user != null) {


										// The id 0 and the empty last field are overwritten when
										// SIGNIN's success reply replaces mainuser.
										mainuser=new UserData(0,user.getFirstName(),
												user.getLastName(),user.getId(),"https://graph.facebook.com/"+user.getId()
												+"/picture?type=large",(String)response.getGraphObject().getProperty("email"),
												user.getUsername(),""
												);

										// getfriends only queues its request; my_friend_list fills
										// whenever that reply arrives, independently of SIGNIN.
										getfriends();
										new SIGNIN().execute();
									}
								}
							});
						}
					}
				});
			}
			else  {
				if (!currentSession.getState().isOpened()) {

					Log.v("session", ""+currentSession.isOpened());
					Session.OpenRequest op = new Session.OpenRequest(MainActivity.this);
					// SUPPRESS_SSO makes the SDK show its own web login dialog instead of handing
					// off to the installed Facebook app.
					op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					op.setCallback(null);
					List<String> permissions = new ArrayList<String>();
					permissions.add("publish_stream");
					permissions.add("email");
					permissions.add("user_birthday");
					op.setPermissions(permissions);

					// This builds another new session and makes it active in place of the one from
					// above before opening it for publishing.
					Session session = new Session.Builder(MainActivity.this).build();
					Session.setActiveSession(session);
					session.openForPublish(op);


				}
			}

		}
		else
		{
			Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection),Toast.LENGTH_SHORT);
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			TextView toastTV = (TextView) toastLayout.getChildAt(0);
			toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
			toast.show();
		}
	}

	/**
	 * Passes every result to the active Facebook session so it can finish a pending login. Then,
	 * only after a Facebook button release, it repeats the /me and SIGNIN flow if that session is
	 * now open. Results for the Google resolution intent take this same path.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		if(clicked)
		{
			Session currentSession = Session.getActiveSession();

			if (currentSession == null || currentSession.getState().isClosed()) {
				currentSession = new Session.Builder(MainActivity.this).build();
				Session.setActiveSession(currentSession);
			}
			if (currentSession.isOpened()) {
				Session.openActiveSession(MainActivity.this, true, new Session.StatusCallback() {

					// callback when session changes state
					@Override
					public void call(Session session, SessionState state, Exception exception) {


						if (session.isOpened()) {


							// make request to the /me API
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {



								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (user != null) {


										mainuser=new UserData(0,user.getFirstName(),
												user.getLastName(),user.getId(),"https://graph.facebook.com/"+user.getId()
												+"/picture?type=large",(String)response.getGraphObject().getProperty("email"),
												user.getUsername(),""
												);

										getfriends();
										new SIGNIN().execute();
									}
								}
							});
						}
					}
				});
			}



		}
	}

	/**
	 * True only when an active network exists and reports itself both connected and available; a
	 * null NetworkInfo, as with no active interface, gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if (netInfo != null) {
			if (netInfo.isConnected() && netInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Draws a grey circle of radius 100 centered at (100,100) on a transparent 200x200 bitmap,
	 * then draws the source with SRC_IN so only pixels inside the circle remain. The source and
	 * target rectangles are both 0..200, so a 400x400 source would show only its top-left quarter;
	 * callers scale to 200x200 first. A null source returns the bare circle, and running out of
	 * memory while allocating returns null.
	 */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(color);
			canvas.drawCircle(100f, 100F, 100f, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		return result;

	}
	/**
	 * Ties the Google client to visibility; onStop checks isConnected before disconnecting.
	 */
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	protected void onStop() {
		super.onStop();

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Launches the resolution, such as an account choice or consent screen, only when none is
	 * pending; a failure without a resolution leaves the client disconnected.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		if (!mIntentInProgress && result.hasResolution()) {
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(result.getResolution()
						.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {


				// The intent was canceled before it was sent.  Return to the default
				// state and attempt to connect to get an updated ConnectionResult.
				mIntentInProgress = false;


			}

		}

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.v("User is connected!", "User is connected!");

	}

	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	/**
	 * Queues a GET for /me/friends on the active session. Each entry's id becomes a UserData with
	 * only the Facebook id set, appended to my_friend_list. A null graph object leaves the list
	 * unchanged, and a malformed entry stops the loop while keeping the entries already added.
	 */
	public void getfriends() {
		Request request = new Request(Session.getActiveSession(), "/me/friends", null, HttpMethod.GET,
				new Request.Callback() {
			public void onCompleted(Response response) {

				Log.v("", ""+response.toString());
				GraphObject go = response.getGraphObject();
				try {
					if (go != null) {
						JSONObject jso = go.getInnerJSONObject();
						JSONArray arr = jso.getJSONArray("data");

						for (int i = 0; i < (arr.length()); i++)
						{

							JSONObject json_obj = arr.getJSONObject(i);

							String userFriendId = json_obj.getString("id");
							String userFriendname = json_obj.getString("name");
							Log.v("userFriendname", "id:  "+userFriendId +"  name: "+userFriendname);

							my_friend_list.add(new UserData(0,"","",userFriendId,"","","",""));	

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		request.executeAsync();
	}
	/**
	 * Opens the home screen, finishes, then ends the whole process with System.exit(0), so every
	 * static field here is lost.
	 */
	@Override
	public void onBackPressed() {

		Log.v("back", "back pressed");

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.exit(0);
	}

	/**
	 * Posts fbid, names, email, image, push Token and device as JSON to Constants.URL plus
	 * Constants.SIGIN. On status success it rebuilds mainuser from details, loads the picture into
	 * mee, writes is_Login, u_id and u_img, saves the user and friends locally and opens
	 * MainFragment. Any other status shows a toast and the user stays here.
	 */
	private class SIGNIN extends AsyncTask<Object, Object, Object> {


		/**
		 * Created together with the task; an AsyncTask runs only once, so each sign-in needs a new
		 * SIGNIN.
		 */
		private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
		/**
		 * Stays empty if the request throws; parsing an empty string then fails in onPostExecute
		 * and shows the network toast.
		 */
		String data = "";

		@Override
		protected void onPreExecute() {

			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}


		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				Log.v("doInBackground", "doInBackground");


				json.put("fbid", mainuser.getU_fbid());
				json.put("fname", mainuser.getU_fname());
				json.put("lname", mainuser.getU_lname());

				// With no email, the server gets an empty string while mainuser is set to "None".
				if(mainuser.getU_email() !=null)
				{

					json.put("email", mainuser.getU_email());
				}
				else
				{
					mainuser.setU_email("None");
					json.put("email", "");
				}

				json.put("img", mainuser.getU_pic());
				json.put("Token", regId);
				json.put("device", "android");



				String body = json.toString();
				Log.v("body", "body:  "+body.toString());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// Built by plain concatenation; an illegal character throws a URISyntaxException
				// that the catch below swallows, leaving data empty.
				java.net.URI uri = new java.net.URI(Constants.URL+Constants.SIGIN);

				httpPost.setURI(uri);
				Log.v("service call: ", ""+uri);

				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);
				// Runs on the background thread; any network or protocol exception is swallowed
				// and data stays empty.
				HttpResponse response = httpClient.execute(httpPost);
				response.getEntity();
				String str =
						EntityUtils.toString(response.getEntity());
				Log.v("str",str);
				data= str;

			} catch (Exception e) {

			}

			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute( result);

			try
			{

				Dialog.dismiss();

				Log.v("onPostExecute", "onPostExecute");


				Log.v("str",data+" responseeeeeeeeee");
				// The reply must hold status and a details object with id, fname, lname, fbid,
				// image, email and j_email; an id that does not parse as an int sends control to
				// the catch toast.
				JSONObject json = new JSONObject(data);

				if(json.getString("status").equals("success"))
				{
					mainuser=null;

					JSONObject jsondetails=json.getJSONObject("details");	
					// fname is passed twice, as the first name and in the display-name position.
					mainuser=new UserData(
							Integer.parseInt(jsondetails.getString("id")),
							jsondetails.getString("fname"),
							jsondetails.getString("lname"), jsondetails.getString("fbid"),
							jsondetails.getString("image"), jsondetails.getString("email"),
							jsondetails.getString("fname"),jsondetails.getString("j_email"));


					Log.v("", "pic:  "+mainuser.getU_pic());

					// The load is asynchronous, so MainFragment can start before mee is set.
					Splash.imageLoader.loadImage(mainuser.getU_pic(), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);

							mee = getRoundedRectBitmap(Bitmap.createScaledBitmap(loadedImage, 200, 200, true),100);

							Log.v("image loading done","image loading done");
						}
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							Log.v("image loading started","image loading started");
						}

					});

					// commit writes synchronously; is_Login true makes the next onCreate sign in
					// automatically.
					SharedPreferences.Editor editor =settings.edit();

					editor.putBoolean("is_Login",true);
					editor.putInt("u_id",Integer.parseInt(jsondetails.getString("id")));
					editor.putString("u_img",jsondetails.getString("image"));
					editor.commit();

					dataManagerClass.save_user(mainuser);
					dataManagerClass.saveUserFriends(my_friend_list);
					Intent i = new Intent(MainActivity.this,MainFragment.class);
					startActivity(i);
					finish();


				}

				else
				{
					// The server refused the sign-in: the user stays on this screen, not logged in.
					Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Try_again),Toast.LENGTH_SHORT);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
					toast.show();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// No reply or an unreadable one (no network, server error): tell the user.
				Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection)+" "+getString(R.string.Try_again_later),Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}
		}
	}

	/**
	 * Posts email, password, push Token and login_from to Constants.URL plus
	 * Constants.signIn_with_email. The stored user's display-name field carries the password.
	 * Success saves the login and opens MainFragment; a reply with another status sends the user
	 * to Login_Page.
	 */
	private class signIn_with_email extends AsyncTask<Object, Object, Object> {


		private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
		String data = "";

		@Override
		protected void onPreExecute() {

			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}


		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("email", mainuser.getU_email());
				json.put("password", mainuser.getU_displayname());
				json.put("Token", regId);
				json.put("login_from", "android");


				String body = json.toString();
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				java.net.URI uri = new java.net.URI(Constants.URL+Constants.signIn_with_email);

				httpPost.setURI(uri);
				Log.v("gcgcg", ""+uri);

				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				response.getEntity();
				String str =
						EntityUtils.toString(response.getEntity());
				Log.v("str",str);
				data= str;

			} catch (Exception e) {
			}

			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute( result);

			try
			{

				Dialog.dismiss();

				Log.v("onPostExecute", "onPostExecute");


				Log.v("str",data+" responseeeeeeeeee");
				JSONObject json = new JSONObject(data);

				if(json.getString("status").equals("success"))
				{
					// Taken before mainuser is cleared because the reply holds no password; the
					// rebuilt user keeps it in the same position.
					String password=mainuser.getU_displayname();
					mainuser=null;

					JSONObject jsondetails=json.getJSONObject("details");	
					// The Facebook id is empty for email logins.
					mainuser=new UserData(
							Integer.parseInt(jsondetails.getString("id")),
							jsondetails.getString("fname"),
							jsondetails.getString("lname"), "",
							jsondetails.getString("image"), jsondetails.getString("email"),
							password,jsondetails.getString("j_email"));


					if(mainuser.getU_pic() !=null)
					{
						Splash.imageLoader.loadImage(mainuser.getU_pic(), new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);

								mee = getRoundedRectBitmap(Bitmap.createScaledBitmap(loadedImage, 200, 200, true),100);

								Log.v("image loading done","image loading done");
							}
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								super.onLoadingStarted(imageUri, view);
								Log.v("image loading started","image loading started");
							}

						});
					}

					SharedPreferences.Editor editor =settings.edit();

					// false stops the next onCreate from running SIGNIN automatically; the email
					// login comes back only through the Sign In button, which reads what
					// save_user_login stores.
					editor.putBoolean("is_Login",false);
					editor.commit();

					dataManagerClass.save_user_login(mainuser);
					Intent i = new Intent(MainActivity.this,MainFragment.class);
					startActivity(i);
					finish();
				}

				else
				{
					Intent i = new Intent(MainActivity.this,Login_Page.class);
					startActivity(i);
					finish();

				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// No reply or an unreadable one (no network, server error): tell the user.
				Toast toast=Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection)+" "+getString(R.string.Try_again_later),Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}
		}
	}
	/**
	 * Opened in onCreate; both tasks write through it.
	 */
	SharedPreferences settings;

	/**
	 * Empty until GCM returns an id; both tasks send it as Token even when it is empty.
	 */
	public static String regId = "";

}
