/*
 * Activity that lets the signed-in user change their first name, last name and profile picture. It
 * pre-fills the fields from MainActivity.mainuser and shows the current picture from
 * MainActivity.mee. A picture from the camera (request 1) or gallery (request 2) is scaled to 200
 * by 200, kept in selectedImage_Bitmap and shown rounded. Update checks that both names are
 * non-blank, then runs UpdateProfile, which posts the id, names and picture as JSON. On a
 * "success" reply it writes the new names, picture path and bitmap back into MainActivity's shared
 * state.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.UserData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfile extends Activity {
	
	View view;
	ImageView Edit_menu,my_img;
	TextView Update_menu,middleText;
	ImageView leftBtn,rightBtn;
	ImageView left_menu_back;
	EditText First_name,Last_name;
	TextView friendreq_redsquad;
	TextView fullname,username,email;

	/**
	 * selectedImage_Bitmap stays null until a picture is picked; while null the upload sends an
	 * empty "img" and the stored picture path is not touched.
	 */
	private Bitmap selectedImage_B = null,selectedImage_Bitmap=null;
	String profile_pic="",extension="";
	/**
	 * Trimmed names read when Update is pressed; the background task and its result handler both
	 * use them.
	 */
	String email_U="",fname_U="",lname_U="";
	public static UserData UserD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// A window feature must be requested before setContentView and set after it, so this order
		// is required.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.frag_profile);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		middleText=(TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back=(ImageView) findViewById(R.id.left_menu_back);


    leftBtn.setVisibility(View.GONE);
	rightBtn.setVisibility(View.INVISIBLE);
	left_menu_back.setVisibility(View.VISIBLE);

	friendreq_redsquad=(TextView) findViewById(R.id.friendreq_redsquad);
	friendreq_redsquad.setVisibility(View.INVISIBLE);

	Update_menu=(TextView) findViewById(R.id.Update_menu);
	Edit_menu=(ImageView) findViewById(R.id.Edit_menu);
	middleText.setText(getString(R.string.ProfileC));
	Edit_menu.setVisibility(View.GONE);
	Update_menu.setVisibility(View.VISIBLE);   
	rightBtn.setVisibility(View.GONE);
	friendreq_redsquad.setVisibility(View.GONE);

	Last_name=(EditText) findViewById(R.id.Last_name);
	fullname=(TextView) findViewById(R.id.fullname);

	First_name=(EditText) findViewById(R.id.First_name);
	username=(TextView) findViewById(R.id.username);
	email=(TextView) findViewById(R.id.email);
	my_img=(ImageView) findViewById(R.id.my_img);

	First_name.setText(MainActivity.mainuser.getU_fname());
	Last_name.setText(MainActivity.mainuser.getU_lname());
	username.setText(MainActivity.mainuser.getU_fname());
	fullname.setText(MainActivity.mainuser.getU_fname()+" "+ MainActivity.mainuser.getU_lname());
	email.setText(MainActivity.mainuser.getU_email());

	Update_menu.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(First_name.getWindowToken(), 0);
			
			fname_U=First_name.getText().toString().trim();
			lname_U=Last_name.getText().toString().trim();
			// Whitespace-only names count as empty after the trim. The toast's text size is
			// changed through its default view, whose first child is the text.
			if(fname_U.equals("") || lname_U.equals("")) {
				Toast toast = Toast.makeText(getBaseContext(),getString(R.string.Please_fill_all_the_fields) , Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
				toast.show();
			}else{
				new UpdateProfile().execute();
			}
		}

	});

	left_menu_back.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}

	});


	my_img.setImageBitmap(MainActivity.mee);

	my_img.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(my_img.getWindowToken(), 0);

			// The chosen item is matched by its text, so each option label must stay distinct.
			final CharSequence[] options = { getString(R.string.Take_Photo),
					getString(R.string.Choose_from_Gallery), getString(R.string.Cancel) };
			AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
			builder.setTitle(getString(R.string.Add_Photo));
			builder.setItems(options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (options[item].equals(getString(R.string.Take_Photo))) {            
						dialog.dismiss();

						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Request code 1 marks the camera; onActivityResult reads its picture from
						// the "data" extra.
						startActivityForResult(cameraIntent, 1);

					} else if (options[item].equals(getString(R.string.Choose_from_Gallery))) {

						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// These extras ask the picker to crop; request code 2 marks the gallery
						// path.
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 100);
						intent.putExtra("aspectY", 100);
						intent.putExtra("outputX", 200);
						intent.putExtra("outputY", 150);
						intent.putExtra("scale", true);
						startActivityForResult(intent, 2);
					} else if (options[item].equals(getString(R.string.Cancel))) {
						dialog.dismiss();
					}
				}
			});
			builder.show();
		}

	});
	}


	@SuppressLint("NewApi") 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, keeping any earlier selection.
		if (resultCode == RESULT_OK){
			if (requestCode == 1){
				my_img.setBackground(null);
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					Bitmap photo = extras.getParcelable("data");
					// Scaled to a fixed 200 by 200 whatever the source shape; the radius passed is
					// 100, half that side.
					selectedImage_Bitmap = Bitmap.createScaledBitmap(photo, 200, 200, true);
					my_img.setImageDrawable(null);
					my_img.setImageBitmap(MainActivity.getRoundedRectBitmap(selectedImage_Bitmap, 100));

				}
			}else if(requestCode==2){
				my_img.setBackground(null);
				my_img.setBackground(null);
				Bundle extras = data.getExtras();
				// The gallery may return the picked picture as a URI rather than as a "data" extra.
				Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
				// When no bitmap extra came back, the returned URI is loaded synchronously with
				// Splash's image loader.
				if (photo == null && data.getData() != null)
					photo = Splash.imageLoader.loadImageSync(data.getData().toString());
				// If neither source yields a bitmap, the previous selection and image stay as they
				// were.
				if (photo != null)
				{
					selectedImage_Bitmap = Bitmap.createScaledBitmap(photo, 200, 200, true);
					my_img.setImageDrawable(null);
					my_img.setImageBitmap(MainActivity.getRoundedRectBitmap(selectedImage_Bitmap, 100));

				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}



	private class UpdateProfile extends AsyncTask<Object, String, Object> {



		/**
		 * Created with the activity when the task is constructed; dismissed first in
		 * onPostExecute.
		 */
		private ProgressDialog Dialog = new ProgressDialog(EditProfile.this);
		String data="";
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
		}

		protected Object doInBackground(Object... args) {

			JSONObject json = new JSONObject();
			try {		
				Log.v("doInBackground","doInBackground");
				JSONArray jsonarray=new JSONArray();


				// Here the id goes as a number, not as a string.
				json.put("id",MainActivity.mainuser.getU_id());
				
				json.put("fname",fname_U);
				json.put("lname",lname_U);

				if(selectedImage_Bitmap!=null){
					selectedImage_B = selectedImage_Bitmap;
					ByteArrayOutputStream                 stream = new ByteArrayOutputStream();
					// JPEG at quality 100, then Base64 with DEFAULT flags, which inserts line
					// breaks; JSON escapes them in the body.
					selectedImage_B.compress(Bitmap.CompressFormat.JPEG, 100,           stream);
					byte[]                 byte_arr = stream.toByteArray();
					String                 strBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
					profile_pic = strBase64;
					Log.w("strBase64", ""+strBase64);
					json.put("img",strBase64);
				}else{
					json.put("img","");
				}

				String body = json.toString();
				Log.v("body",body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL+Constants.UpdateProfile);
				httpPost.setURI(uri);
				Log.v("service call: ", uri + "");
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str + "");
				// On any failure data stays "", so the parse in onPostExecute throws and the
				// network toast shows.
				data=str;

			} catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(  Object result) {     
			super.onPostExecute(result);

			try {   
				Dialog.dismiss();
				Log.v("onPostExecute","onPostExecute");
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				String response=json.getString("status");
				if(response.equals("success")){
					// The fields are cleared on success; the saved names live in mainuser and in
					// the fullname label.
					First_name.setText("");
					Last_name.setText("");
					MainActivity.mainuser.setU_fname(fname_U);
					MainActivity.mainuser.setU_lname(lname_U);
					if(selectedImage_Bitmap!=null){
						// The reply's "image" is read only when a new picture was sent. If it is
						// missing, this throws after the names are already updated, so the network
						// toast shows.
						MainActivity.mainuser.setU_pic(json.getString("image"));
					}	
					// The ImageView holds a BitmapDrawable from setImageBitmap, so the cast
					// succeeds and the shared bitmap takes whatever picture is shown.
					MainActivity.mee = ((BitmapDrawable) my_img.getDrawable()).getBitmap();
					
					fullname.setText(MainActivity.mainuser.getU_fname()+" "+ MainActivity.mainuser.getU_lname());
					Toast.makeText(EditProfile.this,getString(R.string.Profile_updated_successfully),Toast.LENGTH_LONG).show();
				}	

			} catch (Exception e) {
				e.printStackTrace();
				// Reached on a bad or empty reply; a readable reply with a non-"success" status
				// shows no message at all.
				Toast.makeText(EditProfile.this,getString(R.string.Check_Network_Connection),Toast.LENGTH_LONG).show();
			}
		}
	}
}
