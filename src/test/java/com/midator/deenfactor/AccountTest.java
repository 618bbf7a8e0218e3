/*
 * Drives the account screens end to end under Robolectric against a local QuizServer. Each test
 * builds real activities, touches their buttons and then checks the server's users, the records
 * kept by dataManagerClass, or the next screen opened. Toasts and screen changes arrive after
 * background work, so the helpers poll with AppTestSupport.until instead of reading once.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import SoldeVio.Constants;
import SoldeVio.UserData;
import SoldeVio.dataManagerClass;
import quizserver.QuizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: sign up, sign in, quick sign-in, Facebook sign-in, log out, no network. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	QuizServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server; tearDown stops it.
		server = AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// This preference is set before any screen starts, so every MainActivity built in the
		// tests reads it.
		app.getSharedPreferences("com.google.android.gms", 0).edit().putBoolean("signed_in", true).commit();
		Session.setActiveSession(null);
		// These statics outlive a single test, so each test starts with no signed-in user, no
		// friends and no Facebook session.
		MainActivity.mainuser = null;
		MainActivity.my_friend_list.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signUpWithEmailOpensTheHub() throws Exception {
		RegistrationPage page = (RegistrationPage) AppTestSupport.next(launch(R.id.sign_up_click));
		fill(page, "Sara", "Ali", "sara@mail.com", "secret", "secret");
		page.findViewById(R.id.pictutere_iv).performClick();
		// Item 0 of the picture dialog asks the camera for a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera answers with a bitmap under "data", as picture() builds it.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, picture());
		AppTestSupport.touch(page.findViewById(R.id.register_bt));

		assertEquals(MainFragment.class.getName(), started(page).getComponent().getClassName());
		QuizServer.User u = server.users.values().iterator().next();
		assertEquals("sara@mail.com", u.email);
		assertEquals("secret", u.password);
		// The server keeps the uploaded picture under a path ending in img/1_1.jpg, which shows
		// that registration sent the image.
		assertTrue(u.image.endsWith("img/1_1.jpg"));
		assertEquals(u.id, MainActivity.mainuser.getU_id());
	}

	@Test
	public void signUpWithAPictureFromTheGallery() throws Exception {
		RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
		fill(page, "Sara", "Ali", "sara@mail.com", "secret", "secret");
		page.findViewById(R.id.pictutere_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Gallery
		ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		// The gallery answers with the picked picture's content URI, not a "data" bitmap.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 40 PNG is registered under that URI so the page can open it through the content
		// resolver and show it.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(((ImageView) page.findViewById(R.id.pictutere_iv)).getDrawable() != null);
		AppTestSupport.touch(page.findViewById(R.id.register_bt));

		assertEquals(MainFragment.class.getName(), started(page).getComponent().getClassName());
		assertTrue(server.users.values().iterator().next().image.endsWith("img/1_1.jpg"));
	}

	@Test
	public void registrationChecksRunInOrder() throws Exception {
		server.addUser("Old", "User", "taken@mail.com", "pw");
		RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
		View register = page.findViewById(R.id.register_bt);
		// Each step mends the failure shown before, leaving all later faults in place.
		fill(page, "  ", "Ali", "sara.mail.com", "secret", "other");
		AppTestSupport.touch(register);
		assertEquals(page.getString(R.string.Please_fill_all_the_fields), alert());
		fill(page, "Sara", "Ali", "sara.mail.com", "secret", "other");
		AppTestSupport.touch(register);
		assertEquals(page.getString(R.string.Please_select_image), alert());
		page.findViewById(R.id.pictutere_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Gallery
		ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, picture());
		AppTestSupport.touch(register);
		assertEquals(page.getString(R.string.Password_Confirmpassword_not_match), alert());
		fill(page, "Sara", "Ali", "sara.mail.com", "secret", "secret");
		AppTestSupport.touch(register);
		assertEquals(page.getString(R.string.Email_not_valid), alert());
		fill(page, "Sara", "Ali", "taken@mail.com", "secret", "secret");
		AppTestSupport.touch(register);
		toast(page.getString(R.string.Email_Already_Registered));
		// Only the user added in this test exists, so the refused sign-up created nothing and
		// opened no screen.
		assertEquals(1, server.users.size());
		assertNull(opened(page));
	}

	@Test
	public void signInWithEmail() throws Exception {
		QuizServer.User u = server.addUser("Ali", "Khan", "ali@mail.com", "pw1");
		Activity login = AppTestSupport.next(launch(R.id.sign_in_click));
		assertEquals(Login_Page.class, login.getClass());
		EditText email = (EditText) login.findViewById(R.id.email_tx), password = (EditText) login.findViewById(R.id.password_tx);
		View button = login.findViewById(R.id.login_bt);
		email.setText("ali@mail.com");
		// With the password still empty the page alerts before contacting the server.
		AppTestSupport.touch(button);
		assertEquals(login.getString(R.string.Please_fill_all_the_fields), alert());
		password.setText("wrong");
		AppTestSupport.touch(button);
		// A wrong password reaches the server and comes back as a toast rather than an alert.
		toast(login.getString(R.string.Username_and_passwordincorrect));
		Constants.URL = "http://127.0.0.1:1/"; // the server can't be reached
		AppTestSupport.touch(button);
		toast(login.getString(R.string.Check_Network_Connection) + " " + login.getString(R.string.Try_again_later));
		// The real URL is restored so the last touch can reach the server.
		Constants.URL = server.url();
		password.setText("pw1");
		AppTestSupport.touch(button);

		assertEquals(MainFragment.class.getName(), started(login).getComponent().getClassName());
		UserData stored = dataManagerClass.get_user_login();
		assertEquals(u.id, stored.getU_id());
		assertEquals("ali@mail.com", stored.getU_email());
		// The stored login keeps the password in the display name field.
		assertEquals("pw1", stored.getU_displayname());
		assertEquals(u.j_email, stored.getOpenfire_email());
	}

	@Test
	public void quickSignInTwice() throws Exception {
		QuizServer.User u = server.addUser("Ali", "Khan", "ali@mail.com", "pw1");
		new dataManagerClass(app);
		dataManagerClass.save_user_login(new UserData(u.id, u.fname, u.lname, "", u.image, u.email, "pw1", u.j_email));
		// Two rounds prove the stored login still works after a first quick sign-in, and that
		// sign-in opens the hub without passing through Login_Page.
		for (int i = 0; i < 2; i++) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppTestSupport.touch(main.findViewById(R.id.sign_in_click));
			assertEquals(MainFragment.class.getName(), started(main).getComponent().getClassName());
			assertEquals(u.id, MainActivity.mainuser.getU_id());
		}
	}

	@Test
	public void facebookSignInAndAutomaticSignInOnNextLaunch() throws Exception {
		assertEquals(MainFragment.class.getName(), facebookSignIn().getComponent().getClassName());
		assertEquals(1, server.users.size());
		QuizServer.User u = server.users.values().iterator().next();
		assertEquals("fb100", u.fbid);
		assertEquals("Omar", u.fname);
		assertEquals("omar@mail.com", u.email);
		// The Facebook friend id passed in the login result ends up in the stored friend list.
		assertEquals("fb200", dataManagerClass.getuserFriends().get(0).getU_fbid());
		assertEquals(u.id, dataManagerClass.get_user().getU_id());

		MainActivity.mainuser = null;
		// A new launch with the stored user opens the hub with no touch at all.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MainFragment.class.getName(), started(next).getComponent().getClassName());
		assertEquals(u.id, MainActivity.mainuser.getU_id());
		// Still one user, so the automatic sign-in did not register again.
		assertEquals(1, server.users.size());
	}

	@Test
	public void facebookSignInRefusedByTheServerStaysOnTheLoginScreen() throws Exception {
		Constants.SIGIN = Constants.signIn_with_email; // a sign-in the stand-in refuses: no such email and password
		try {
			MainActivity main = facebookLogin();
			toast(main.getString(R.string.Try_again));
			assertNull(opened(main));
			// The refused sign-in leaves is_Login false in the "Deen_factor" preferences, so the
			// next launch does not sign in on its own.
			assertFalse(app.getSharedPreferences("Deen_factor", 0).getBoolean("is_Login", false));
		} finally {
			// The finally block puts back the default sign-in path so later tests are unaffected
			// even if an assertion fails.
			Constants.SIGIN = "home/signIn";
		}
	}

	@Test
	public void logOutClearsTheStoredUserAndShowsTheLoginScreen() throws Exception {
		Intent hubIntent = facebookSignIn();
		Session session = Session.getActiveSession();
		dataManagerClass.saveUserchatlist(Arrays.asList(new UserData(1, "Zaid", "Zaid", " ", "", " ", " ", "zaid")));
		MainFragment hub = (MainFragment) AppTestSupport.open(hubIntent);
		// The test waits for the chat connection to authenticate, so the logout is checked against
		// a live connection.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainFragment.connection.isAuthenticated();
			}
		});
		hub.findViewById(R.id.left_menu).performClick();
		assertTrue(MainFragment.menuLeft.isMenuShowing());
		// The Logout entry is found by its text among the touchable views of the opened left menu.
		for (View v : hub.getWindow().getDecorView().getTouchables())
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(hub.getString(R.string.Logout)))
				v.performClick();

		assertEquals(MainActivity.class.getName(), started(hub).getComponent().getClassName());
		assertNull(dataManagerClass.get_user());
		assertTrue(dataManagerClass.getuserFriends().isEmpty());
		assertTrue(dataManagerClass.getuserchat().isEmpty());
		assertTrue(session.getState().isClosed());
		// Logout has to clear all three stored lists, close the Facebook session and drop the chat
		// connection.
		assertFalse(MainFragment.connection.isConnected());
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The idle gives the new launch time to sign in on its own, which it must not do after
		// logout.
		AppTestSupport.idle(300);
		assertNull(opened(next));
		assertTrue(next.findViewById(R.id.connect_fab).isShown());
	}

	@Test
	public void withoutNetworkTheButtonsAskToCheckIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing the active network info makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.sign_in_click, R.id.sign_up_click, R.id.connect_fab }) {
			// The toast record is reset before each touch so the assertion reads the toast from
			// that button only.
			ShadowToast.reset();
			AppTestSupport.touch(main.findViewById(id));
			assertEquals(main.getString(R.string.Check_Network_Connection), ShadowToast.getTextOfLatestToast());
		}
		// None of the three buttons opened any screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void dataManagerStoresRecordsAsJson() throws Exception {
		new dataManagerClass(app);
		// Before anything is saved every getter returns null or an empty list.
		assertNull(dataManagerClass.get_user());
		assertNull(dataManagerClass.get_user_login());
		assertTrue(dataManagerClass.getuserFriends().isEmpty());
		assertTrue(dataManagerClass.getuserchat().isEmpty());

		UserData a = new UserData(7, "Ali", "Khan", "fb7", "http://p/7.jpg", "ali@mail.com", "pw7", "u_7");
		UserData b = new UserData(3, "Zaid", "Omar", "fb3", "http://p/3.jpg", "z@mail.com", "Zaid", "u_3");
		dataManagerClass.save_user(a);
		dataManagerClass.save_user_login(b);
		dataManagerClass.saveUserFriends(Arrays.asList(a, b));
		dataManagerClass.saveUserchatlist(Arrays.asList(b));
		// The friend list is compared without the chat name, while the user, login and chat
		// records are compared with it.
		same(a, dataManagerClass.get_user(), true);
		same(b, dataManagerClass.get_user_login(), true);
		List<UserData> friends = dataManagerClass.getuserFriends();
		assertEquals(2, friends.size());
		same(a, friends.get(0), false);
		same(b, friends.get(1), false);
		same(b, dataManagerClass.getuserchat().get(0), true);
	}

	// ---------------------------------------------------------------- helpers

	/** Launches MainActivity and touches the button with the given id. */
	private static Activity launch(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.touch(main.findViewById(button));
		return main;
	}

	/** Signs in through the Facebook stand-in's login screen; returns the intent of the screen opened. */
	private Intent facebookSignIn() throws Exception {
		// Returns the intent of the screen opened after the Facebook result is handled.
		return started(facebookLogin());
	}

	/** Logs in to the Facebook stand-in's login screen; returns the screen that asked. */
	private MainActivity facebookLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.touch(main.findViewById(R.id.connect_fab));
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		// The app must start the Facebook login with this action and request code, and its result
		// is fed back with the account extras.
		assertEquals("com.facebook.LOGIN", login.intent.getAction());
		assertEquals(64206, login.requestCode);
		// The extras describe the Facebook account fb100 with one friend, fb200.
		Intent account = new Intent().putExtra("id", "fb100").putExtra("first_name", "Omar").putExtra("last_name", "Farooq")
				.putExtra("username", "omar.f").putExtra("email", "omar@mail.com")
				.putExtra("friends", new String[] { "fb200" }).putExtra("friend_names", new String[] { "Bilal" });
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, account);
		return main;
	}

	/** Waits for the activity to open a screen of the app, and returns its intent. */
	private static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		// Polls until the activity has started a screen of the app, and fails if
		// AppTestSupport.until gives up.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = opened(from);
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The next screen of the app started (null if none); outside services' screens (camera, Facebook login) are skipped. */
	private static Intent opened(Activity from) {
		Intent i;
		do
			i = shadowOf(from).getNextStartedActivity();
		while (i != null && i.getComponent() == null);
		return i;
	}

	private static void fill(Activity page, String fname, String lname, String email, String password, String confirm) {
		((EditText) page.findViewById(R.id.first_name_et)).setText(fname);
		((EditText) page.findViewById(R.id.last_name_et)).setText(lname);
		((EditText) page.findViewById(R.id.email_et)).setText(email);
		((EditText) page.findViewById(R.id.password_et)).setText(password);
		((EditText) page.findViewById(R.id.c_password_et)).setText(confirm);
	}

	private static Intent picture() {
		// The bitmap is stored under "data", the extra a camera result uses, and
		// signUpWithEmailOpensTheHub feeds it back that way.
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
	}

	/** The message of the latest Alert dialog (a TextView set as its view). */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must still be showing, and dismissing it below makes a later call fail unless
		// a new alert has appeared.
		assertTrue(dialog.isShowing());
		String text = ((TextView) shadowOf(dialog).getView()).getText().toString();
		dialog.dismiss();
		return text;
	}

	private static void toast(final String text) throws Exception {
		// Waits until the latest toast has exactly this text, because toasts follow background
		// server calls.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void same(UserData want, UserData got, boolean withChatName) {
		assertEquals(want.getU_id(), got.getU_id());
		assertEquals(want.getU_fname(), got.getU_fname());
		assertEquals(want.getU_lname(), got.getU_lname());
		assertEquals(want.getU_fbid(), got.getU_fbid());
		assertEquals(want.getU_pic(), got.getU_pic());
		assertEquals(want.getU_email(), got.getU_email());
		assertEquals(want.getU_displayname(), got.getU_displayname());
		// withChatName decides whether openfire_email is compared as well.
		if (withChatName)
			assertEquals(want.getOpenfire_email(), got.getOpenfire_email());
	}
}
