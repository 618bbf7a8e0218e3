/*
 * Handles sign-in by email and password. A release on the login button hides the keyboard, reads
 * both fields, and requires that neither is empty and that a network is connected before it starts
 * a background task. The task posts a JSON body to the sign-in endpoint built from Constants and
 * keeps the raw reply in a field. Back on the UI thread that reply is parsed: on "success" it
 * builds MainActivity.mainuser, starts an asynchronous avatar load into MainActivity.mee, stores
 * login state, and opens MainFragment, and otherwise it shows a toast. The back arrow and the back
 * key both return to MainActivity.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.UserData;
import SoldeVio.dataManagerClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Login_Page extends Activity {
    EditText email_tv, password_tv;
    TextView login, middleText, friendreq_redsquad;
    SharedPreferences settings;
    /**
     * email and password are written on the UI thread just before the task starts. They are then
     * read in doInBackground and, for password, again in onPostExecute.
     */
    String email = "", password = "", response = "", Selected_email = "";
    dataManagerClass data_user;
    ImageView leftBtn, rightBtn, left_menu_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A custom title feature has to be requested before setContentView, and its layout can
        // only be set with setFeatureInt afterwards. That is why these three calls are ordered
        // this way.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.login_page);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);

        data_user = new dataManagerClass(this);
        middleText = (TextView) findViewById(R.id.middleText);
        leftBtn = (ImageView) findViewById(R.id.left_menu);
        rightBtn = (ImageView) findViewById(R.id.right_menu);
        left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.INVISIBLE);
        left_menu_back.setVisibility(View.VISIBLE);
        friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
        friendreq_redsquad.setVisibility(View.INVISIBLE);
        middleText.setText(getString(R.string.Login));
        // The back arrow starts a new MainActivity and finishes this screen, in the same way as
        // onBackPressed below.
        left_menu_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login_Page.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // These preferences are the ones the success path edits after a login.
        settings = getSharedPreferences("Deen_factor", MODE_PRIVATE);
        email_tv = (EditText) findViewById(R.id.email_tx);
        password_tv = (EditText) findViewById(R.id.password_tx);

        login = (TextView) findViewById(R.id.login_bt);
        Typeface tf1 = Typeface.createFromAsset(getAssets(),
                "Font/Futura Koyu.ttf");
        login.setTypeface(tf1);
        login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    login.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    login.getBackground().setAlpha(255);
                    // The keyboard is hidden first so that it does not cover the dialog or toast
                    // that may follow.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(login.getWindowToken(), 0);
                    email = email_tv.getText().toString();
                    password = password_tv.getText().toString();
                    // Only exactly empty strings are rejected. For example, an email of two spaces
                    // counts as filled in and is sent.
                    if (!email.equals("") && !password.equals("")) {
                        if (isNetworkConnected()) {
                            // A new task object is created on each release, because an AsyncTask
                            // instance can be executed only once.
                            new signIn_with_email().execute();
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.Check_Network_Connection),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // The title and message are plain TextViews so they can be centred and
                        // sized. setTextSize with a bare number uses sp, so 23 and 18 here are sp.
                        TextView title = new TextView(Login_Page.this);
                        title.setText(getString(R.string.Alert));
                        title.setGravity(Gravity.CENTER);
                        title.setTextSize(23);

                        TextView msg = new TextView(Login_Page.this);
                        msg.setText(getString(R.string.Please_fill_all_the_fields));
                        msg.setGravity(Gravity.CENTER);
                        msg.setTextSize(18);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                Login_Page.this);
                        alertDialogBuilder
                                .setCustomTitle(title)
                                .setView(msg)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                }

                return true;

            }
        });
    }

    /**
     * Always produces a 200 by 200 bitmap. A filled circle of radius 100 centred at (100,100) is
     * drawn, and the SRC_IN mode keeps source pixels only where that circle is, so the corners
     * stay transparent. The source and destination rectangles are both 0–200, so the input should
     * already be 200 by 200, which is why the caller scales it first.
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
            // Clearing to fully transparent makes everything outside the circle end up with zero
            // alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(100, 100, 100, paint);

            // clip the bitmap to the drawn circle
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (NullPointerException e) {
        } catch (OutOfMemoryError o) {
        }
        // If allocation fails with OutOfMemoryError, null is returned. If an error happens while
        // drawing, the partly drawn bitmap is returned.
        return result;
    }

    /**
     * True only when an active network exists and reports itself both connected and available.
     * With no active network (for example in airplane mode) getActiveNetworkInfo gives null, and
     * the method returns false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Back goes to a new MainActivity instead of the previous back stack entry, and this screen is
     * closed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Login_Page.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The raw AsyncTask returns null. The server reply is passed from the background thread to
     * onPostExecute through the data field.
     */
    private class signIn_with_email extends AsyncTask {
        /**
         * The dialog is built when the task object is constructed, which happens on the UI thread
         * inside the touch listener.
         */
        private ProgressDialog Dialog = new ProgressDialog(Login_Page.this);
        String data = "";

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.Please_wait));
            Dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // The body has the keys email, password, Token and login_from. With org.json,
                // putting a null value removes the key, so Token is left out when
                // MainActivity.regId is null.
                JSONObject json = new JSONObject();
                json.put("email", email);
                json.put("password", password);
                json.put("Token", MainActivity.regId);
                json.put("login_from", "android");
                String body = json.toString();
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost();

                // The endpoint is the concatenation of two Constants strings. A malformed result
                // throws URISyntaxException, which falls into the catch below.
                URI uri = new URI(Constants.URL + Constants.signIn_with_email);
                httpPost.setURI(uri);
                Log.v("gcgcg", "" + uri);
                httpPost.setEntity(new StringEntity(body, "utf-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);

                httpResponse.getEntity();
                // The whole response body is read as text whatever the HTTP status code, so an
                // error page from the server also ends up in data.
                String str = EntityUtils.toString(httpResponse.getEntity());
                Log.v("str", str);
                data = str;
                return null;

            } catch (Exception e) {
            }
            // On any failure data is still "", so new JSONObject("") in onPostExecute throws. That
            // sends the user to the network-problem toast.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                // The dialog is dismissed before parsing, so it closes on every path, including
                // the catch.
                Dialog.dismiss();
                Log.v("onPostExecute", "onPostExecute");
                Log.v("str", data + " responseeeeeeeeee");
                JSONObject json = new JSONObject(data);
                // The reply must be a JSON object with a "status" string. Any value other than
                // "success" is treated as wrong credentials.
                if (json.getString("status").equals("success")) {
                    MainActivity.mainuser = null;

                    JSONObject json_obj = json.getJSONObject("details");

                    // The id arrives as a string and is parsed to an int, so a non-numeric id
                    // throws and is reported through the catch. The password stored is the one
                    // typed here, not a value from the reply.
                    MainActivity.mainuser = new UserData(Integer.parseInt(json_obj
                            .getString("id")), json_obj.getString("fname"),
                            json_obj.getString("lname"), "",
                            json_obj.getString("image"), json_obj.getString("email"),
                            password, json_obj.getString("j_email"));
                    if (MainActivity.mainuser.getU_pic() != null) {
                        // Loading happens asynchronously and this activity finishes right after,
                        // so MainActivity.mee may not be set yet when MainFragment starts.
                        Splash.imageLoader.loadImage(MainActivity.mainuser.getU_pic(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        // The image is scaled to 200 by 200 first so that the
                                        // fixed 0–200 source rectangle in getRoundedRectBitmap
                                        // covers the whole picture instead of cropping it.
                                        MainActivity.mee = getRoundedRectBitmap(
                                                Bitmap.createScaledBitmap(loadedImage, 200, 200, true), 100);
                                        Log.v("image loading done", "image loading done");
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        Log.v("image loading started", "image loading started");

                                    }

                                });
                    }
                    // commit writes the "is_Login" value synchronously before the next screen
                    // opens.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("is_Login", false);
                    editor.commit();
                    dataManagerClass.save_user_login(MainActivity.mainuser);
                    // This activity is finished after MainFragment starts, so pressing back there
                    // does not return to the login form.
                    Intent i = new Intent(Login_Page.this, MainFragment.class);
                    startActivity(i);
                    finish();
                } else {
                    // Wrong credentials get a toast enlarged in the same way as elsewhere: the
                    // first child of its default layout is resized to the onefive dimension.
                    Toast toast = Toast.makeText(getBaseContext(), getString(R.string.Username_and_passwordincorrect), Toast.LENGTH_SHORT);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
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
}
