/*
 * Collects a new user's first and last name, email, password and profile picture, checks them on
 * the device and posts them as JSON to the server's sign-up endpoint. The picture is set only by
 * onActivityResult, after the camera or gallery returns. A touch on the register view then checks
 * the fields in a fixed order, turns the picture shown in the image view into Base64 JPEG text and
 * starts the background task. The form values live in fields of the activity, and the task reads
 * them from its worker thread. On a success reply the task builds the shared MainActivity user,
 * starts loading its picture and opens MainFragment, while both back paths return to MainActivity.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.UserData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegistrationPage extends Activity {

	EditText first_name_et, email_et, password_et, confirm_password_et, last_name_et;
	TextView register,middleText,friendreq_redsquad;
	ImageView profile_pic_et,leftBtn,rightBtn,left_menu_back;
	/**
	 * These fields are copied from the views on each register touch. profile_pic and extension are
	 * filled only once every check passes, just before the task starts, and the task reads these
	 * values when it builds the request.
	 */
	String f_name = "", email = "", password = "", confirm_password = "", l_name = "", profile_pic = "", extension = "";
	private Bitmap selectedImage;
	SharedPreferences settings;
	Button uploadphoto;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.registration_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView)findViewById(R.id.left_menu);
		rightBtn = (ImageView)findViewById(R.id.right_menu);
		left_menu_back = (ImageView)findViewById(R.id.left_menu_back);
		
		// Of the title bar's buttons only the back arrow shows. The right one is INVISIBLE, so it
		// still takes its space, while GONE frees the left one's space.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		left_menu_back.setVisibility(View.VISIBLE);
		
		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		
		middleText.setText(getString(R.string.Signup));
		
		// Returns to MainActivity by starting it and finishing this page, the same route
		// onBackPressed takes.
		left_menu_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(RegistrationPage.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		// get settings sharedpreferences
		settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
		last_name_et = (EditText) findViewById(R.id.last_name_et);
		first_name_et = (EditText) findViewById(R.id.first_name_et);
		email_et = (EditText) findViewById(R.id.email_et);
		password_et = (EditText) findViewById(R.id.password_et);
		confirm_password_et = (EditText) findViewById(R.id.c_password_et);
		profile_pic_et = (ImageView) findViewById(R.id.pictutere_iv);
		register = (TextView) findViewById(R.id.register_bt);

		// The asset path must match the file name under assets exactly, spaces included.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");
		register.setTypeface(myTypeface);

		// Enter on the confirm field only hides the keyboard and reports the key as handled, so it
		// never moves focus or submits the form. The password field below behaves the same way.
		confirm_password_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean handled = false;
				// Checking ACTION_DOWN makes this act once per press, since each key press also
				// delivers an ACTION_UP event.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(confirm_password_et.getWindowToken(), 0);

					handled = true;
				}
				return handled;

			}
		});

		password_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);

					handled = true;
				}
				return handled;
			}
		});

		// Pressing dims the background to half opacity (128 of 255), and lifting restores it and
		// runs the form checks. Returning true consumes every touch event, so the view's own click
		// handling never runs.
		register.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					register.getBackground().setAlpha(128);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {
					register.getBackground().setAlpha(255);

					// First name, email, password and its confirmation are trimmed, so a field
					// holding only spaces counts as empty.
					f_name = first_name_et.getText().toString().trim();
					email = email_et.getText().toString().trim();
					password = password_et.getText().toString().trim();
					confirm_password = confirm_password_et.getText().toString().trim();
					l_name =  last_name_et.getText().toString();
					
					// The checks run in order and only the first failure shows a dialog: empty
					// fields, then no picture, then mismatched passwords, then an email without
					// "@". For example, an empty first name together with a mismatched password
					// reports only the empty field.
					if (f_name.equals("") || email.equals("") || l_name.equals("") || password.equals("") || confirm_password.equals("")) {

						// Each alert builds its own centered title (23sp) and message (18sp)
						// TextViews, and its Ok button just cancels the dialog.
						TextView title = new TextView(RegistrationPage.this);
						title.setText(getString(R.string.Alert));
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);

						TextView msg = new TextView(RegistrationPage.this);
						msg.setText(getString(R.string.Please_fill_all_the_fields));
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationPage.this);
						alertDialogBuilder.setCustomTitle(title).setView(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}

					else if (profile_pic_et.getDrawable() == null) {

						TextView title = new TextView(RegistrationPage.this);
						title.setText(getString(R.string.Alert));
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);

						TextView msg = new TextView(RegistrationPage.this);
						msg.setText(getString(R.string.Please_select_image));
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationPage.this);
						alertDialogBuilder.setCustomTitle(title).setView(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}

					else if (!password.equals(confirm_password)) {

						TextView title = new TextView(RegistrationPage.this);
						title.setText(getString(R.string.Alert));
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);

						TextView msg = new TextView(RegistrationPage.this);
						msg.setText(getString(R.string.Password_Confirmpassword_not_match));
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationPage.this);
						alertDialogBuilder.setCustomTitle(title).setView(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}

					else if (!email.contains("@")) {
						
						TextView title = new TextView(RegistrationPage.this);
						title.setText(getString(R.string.Alert));
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);

						TextView msg = new TextView(RegistrationPage.this);
						msg.setText(getString(R.string.Email_not_valid));
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationPage.this);
						alertDialogBuilder.setCustomTitle(title).setView(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					else {

						// The cast relies on the drawable being a BitmapDrawable, which is what
						// setImageBitmap in onActivityResult produces.
						selectedImage = ((BitmapDrawable) profile_pic_et.getDrawable()).getBitmap();

						// When the drawable holds no bitmap, nothing is sent and no message is
						// shown.
						if (selectedImage != null) {

							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// Quality 100 is the top of the 0 to 100 range and the least lossy
							// JPEG setting.
							selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							// Base64.DEFAULT breaks the output into lines of 76 characters.
							profile_pic = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
							extension = "JPEG";
							// A new task object is needed for each send, since an AsyncTask
							// instance can run only once.
							new signUp_with_email().execute();
						}

					}
				}
				return true;
			}
		});

		// Tapping the picture hides the keyboard and offers camera, gallery or cancel. The request
		// code used (1 for camera, 2 for gallery) is what onActivityResult switches on.
		profile_pic_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(profile_pic_et.getWindowToken(), 0);

				final CharSequence[] options = { getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery), getString(R.string.Cancel) };

				AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationPage.this);
				builder.setTitle(getString(R.string.Add_Photo));
				builder.setItems(options, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						// Options are matched by their localized text rather than by index, so the
						// three strings must stay distinct.
						if (options[item].equals(getString(R.string.Take_Photo))) {

							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, 1);
						}

						else if (options[item].equals(getString(R.string.Choose_from_Gallery))) {

							dialog.dismiss();
							// The crop extras are requests to the picking app for a 100:100 aspect
							// and a 200 by 150 output, returned through the "data" extra that
							// onActivityResult reads first.
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 100);
							intent.putExtra("aspectY", 100);
							intent.putExtra("outputX", 200);
							intent.putExtra("outputY", 150);
							intent.putExtra("scale", true);
							startActivityForResult(intent, 2);
						}

						else if (options[item].equals(getString(R.string.Cancel))) {

							dialog.dismiss();
						}
					}

				});

				builder.show();
			}
		});
	}

	// add photo gallary and camera
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the current picture as it was. Both sources read the bitmap from
		// the "data" extra; a gallery that returns none gives the picked picture's content URI
		// instead. A result with neither changes only the background.
		if (resultCode == Activity.RESULT_OK) {
			// With no output URI on the capture intent, the camera returns only its small
			// thumbnail bitmap in "data".
			if (requestCode == 1) {

				// Clearing the background leaves only the picked bitmap drawn in the view.
				profile_pic_et.setBackground(null);
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");

					profile_pic_et.setImageDrawable(null);
					profile_pic_et.setImageBitmap(photo);

				}
			}

			else if (requestCode == 2) {

				profile_pic_et.setBackground(null);
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");

					profile_pic_et.setImageDrawable(null);
					profile_pic_et.setImageBitmap(photo);

				}
				else if (data.getData() != null) {
					try {
						// getBitmap decodes the full image at the URI on the main thread. An
						// IOException is only logged and leaves the image as it was.
						profile_pic_et.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread. The reply body passes between them through data rather than the result value,
	 * which is always null.
	 */
	private class signUp_with_email extends AsyncTask {

		/**
		 * The dialog is created with the activity as context when the task is constructed, so it
		 * belongs to this page.
		 */
		private ProgressDialog Dialog = new ProgressDialog(RegistrationPage.this);
		String data = "";

		@Override
		protected void onPreExecute() {

			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			// Any failure here leaves data as "". onPostExecute then fails to parse it, dismisses
			// the progress dialog and tells the user.
			try {

				JSONObject json = new JSONObject();

				json.put("fname", f_name);

				json.put("lname", l_name);

				json.put("email", email);

				json.put("password", password);

				json.put("image", profile_pic);

				// regId is whatever MainActivity holds when the task runs. JSONObject.put drops
				// the key when the value is null.
				json.put("Token", MainActivity.regId);

				json.put("login_from", "android");
				Log.w("login_from", "android");

				String body = json.toString();

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is the base URL followed by the sign-up path, both from Constants.
				// A malformed result throws URISyntaxException, which the catch below swallows.
				URI uri = new URI(Constants.URL + Constants.signUp_with_email);
				httpPost.setURI(uri);
				// The JSON is encoded as UTF-8, so non-ASCII names keep their characters in the
				// body.
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();

				// The whole body is read into data whatever the HTTP status, so an error reply is
				// parsed in onPostExecute like any other.
				data = EntityUtils.toString(httpResponse.getEntity());

			} catch (Exception e) {

			}

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);

			try {

				// The dialog is dismissed first so it closes on every path, including a parse
				// failure.
				Dialog.dismiss();
				Log.v("onPostExecute", "onPostExecute");

				JSONObject json = new JSONObject(data);
				// getString throws when status is missing, which leads to the network toast below.
				// A status other than "success" or "failure" shows nothing and stays on the page.
				String status = json.getString("status");

				if (status.equals("success")) {
					
					MainActivity.mainuser = null;

					JSONObject details = json.getJSONObject("details");
					// The id arrives as a string and is parsed to an int, so a non-numeric id
					// throws into the catch. fname fills two constructor slots, and one slot gets
					// an empty string.
					MainActivity.mainuser = new UserData(Integer.parseInt(details.getString("id")), details.getString("fname"), details.getString("lname"),
							"", details.getString("image"), details.getString("email"), details.getString("fname"),details.getString("j_email"));
					
					
					Log.v("", "pic:  " + MainActivity.mainuser.getU_pic());

					// The loader works in the background, so MainActivity.mee is set from the
					// callback, possibly after MainFragment has started. The picture is scaled to
					// 200 by 200 before rounding.
					if (MainActivity.mainuser.getU_pic() != null) {

						Splash.imageLoader.loadImage(MainActivity.mainuser.getU_pic(), new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								super.onLoadingComplete(imageUri, view, loadedImage);
								
								MainActivity.mee = MainActivity.getRoundedRectBitmap(Bitmap.createScaledBitmap(loadedImage, 200, 200, true), 100);
								Log.v("image loading done", "image loading done");
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {

								super.onLoadingStarted(imageUri, view);
								Log.v("image loading started", "image loading started");
							}
						});
					}

					// Stores is_Login as false in the same preferences file. commit writes
					// synchronously on the UI thread.
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("is_Login", false);
					editor.commit();

					// Finishing here removes the form, so back from MainFragment does not return
					// to it.
					Intent i = new Intent(RegistrationPage.this, MainFragment.class);
					startActivity(i);
					finish();
				}
				
				// A failure status is always shown as "email already registered", whatever else
				// the reply holds.
				if (status.equals("failure")) {
					
					Toast toast =Toast.makeText(getBaseContext(), getString(R.string.Email_Already_Registered), Toast.LENGTH_SHORT);
					
					
					// The text size is changed through the first child of the toast's default
					// layout, using the onefive dimension in pixels.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(R.dimen.onefive));
					
					
					toast.show();
			}

			} catch (Exception e) {
				e.printStackTrace();
				// No reply or an unreadable one (no network, server error): tell the user.
				Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Check_Network_Connection) + " " + getString(R.string.Try_again_later), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// super is not called; the page finishes, as the title bar's back button does, so it does
		// not stay on the back stack under MainActivity.
		Intent intent=new Intent(RegistrationPage.this,MainActivity.class);
		startActivity(intent);
		finish();
	}

}
