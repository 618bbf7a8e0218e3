/*
 * Exercises the remaining hub screens in Robolectric against a freshly started QuizServer: help
 * and settings, the bottom-bar videos, event booking and invite actions, the social links, the
 * Play Games screens, and push registration and delivery. Most tests build a hub through hub(),
 * which adds and signs in a new email user, and reach screens through menu(), which taps a
 * left-menu entry by its label using ShopTest.clickText. Results are read from the intents the
 * shadow activity records, the URL each WebView last loaded, toasts and dialogs. Two tests start
 * MainActivity first, since sign-in and push setup begin there.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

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

import java.util.concurrent.Callable;

import quizserver.QuizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: help, settings, videos, book an event, invite, social pages, Play Games screens, push. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	QuizServer server;
	/**
	 * The Robolectric application, used for shared preferences, the notification manager and the
	 * push registrar.
	 */
	Context app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The hub of a user signed in with email. */
	FragmentActivity hub() {
		QuizServer.User u = server.addUser("Huda", "Hub", "huda@hub.example", "pw2");
		// Signs in before the activity is built, so the hub opens for this email user.
		AppTestSupport.signIn(u);
		return Robolectric.buildActivity(MainFragment.class).setup().get();
	}

	/** Opens the left menu and taps the entry showing this text. */
	static void menu(Activity hub, int text) {
		hub.findViewById(R.id.left_menu).performClick();
		// Short idles separate opening the menu, the tap, and the check that follows.
		AppTestSupport.idle(50);
		// Fails here if no clickable text in the window matches the label.
		assertTrue(ShopTest.clickText(hub.getWindow().getDecorView(), hub.getString(text)));
		AppTestSupport.idle(100);
	}

	static String loaded(Fragment f, int webView) {
		// Reads the URL Robolectric recorded as last loaded into that WebView of the fragment.
		return shadowOf((WebView) f.getView().findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void helpAndSettings() throws Exception {
		FragmentActivity hub = hub();
		menu(hub, R.string.HelpC);
		assertTrue(AppTestSupport.content(hub) instanceof Help);
		assertEquals(hub.getString(R.string.HelpC), AppTestSupport.text(hub, R.id.middleText));

		AppTestSupport.touch(hub.findViewById(R.id.send_email_ll));
		// Sending an email goes through a chooser; the mail intent itself is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		AppTestSupport.touch(hub.findViewById(R.id.Terms_and_conditions_ll));
		// Terms and rules each open their own activity holding webkit1; next() returns the one
		// just started.
		Activity terms = AppTestSupport.next(hub);
		assertEquals("http://www.support.example/cgu", shadowOf((WebView) terms.findViewById(R.id.webkit1)).getLastLoadedUrl());
		AppTestSupport.touch(hub.findViewById(R.id.Rules_of_game_ll));
		Activity rules = AppTestSupport.next(hub);
		assertEquals("http://www.support.example/regles", shadowOf((WebView) rules.findViewById(R.id.webkit1)).getLastLoadedUrl());

		menu(hub, R.string.Settings);
		assertTrue(AppTestSupport.content(hub) instanceof Settings_game);
		assertEquals(hub.getString(R.string.SettingsC), AppTestSupport.text(hub, R.id.middleText));
		// The banner is hidden while Settings shows.
		assertEquals(View.GONE, hub.findViewById(R.id.ads_rl).getVisibility());
	}

	@Test
	public void bottomBarVideosBookEventAndInviteWithoutFacebook() throws Exception {
		final FragmentActivity hub = hub();
		hub.findViewById(R.id.ll_watch_tv).performClick();
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.content(hub) instanceof VideoFragment;
			}
		});
		// The videos come from the server, and the first one's embed address loads at once.
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", loaded(AppTestSupport.content(hub), R.id.video_webview));
		// The grid lives in the fragment held in tabcontent12, which is shown along with the
		// player.
		GridView grid = (GridView) hub.getSupportFragmentManager().findFragmentById(R.id.tabcontent12).getView().findViewById(R.id.gridview_videos);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.tabcontent12).getVisibility());
		// The second cell is built through the adapter so that its title can be read and it can be
		// clicked at position 1.
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("Big Buck Bunny", ((TextView) second.findViewById(R.id.channel_name)).getText().toString());
		grid.performItemClick(second, 1, 1);
		AppTestSupport.idle(100);
		assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ", loaded(AppTestSupport.content(hub), R.id.video_webview));

		// The server has no videos: a toast.
		synchronized (server) {
			while (server.videos.length() > 0)
				server.videos.remove(0);
		}
		// Tapping videos again with an empty list must give the no-videos toast.
		hub.findViewById(R.id.ll_watch_tv).performClick();
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return hub.getString(R.string.No_videos_available).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		hub.findViewById(R.id.ll_book_event).performClick();
		AppTestSupport.idle(100);
		Fragment book = AppTestSupport.content(hub);
		assertTrue(book instanceof Book_Event_Frag);
		assertEquals(hub.getString(R.string.Book_EventC), AppTestSupport.text(hub, R.id.middleText));
		assertTrue(loaded(book, R.id.webkit).startsWith("https://www.weezevent.com/widget_billeterie.php?id_evenement=101709"));
		// The booking page's code parameter is checked apart from the address prefix.
		assertEquals("44815", android.net.Uri.parse(loaded(book, R.id.webkit)).getQueryParameter("code"));

		// Signed in with email: inviting Facebook friends offers nothing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		hub.findViewById(R.id.ll_invite_friend).performClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void inviteFriendsWhenSignedInWithFacebook() throws Exception {
		// The Play Games signed-in preference is set before MainActivity starts.
		app.getSharedPreferences("com.google.android.gms", 0).edit().putBoolean("signed_in", true).commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.touch(main.findViewById(R.id.connect_fab));
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		// The first activity asked for a result is the login; every other started activity is
		// drained, so next() then finds the hub.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the Facebook login screen
		// The login result carries the profile fields and empty friend arrays; receiving it opens
		// the hub.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("id", "fb7")
				.putExtra("first_name", "Iman").putExtra("last_name", "Fb").putExtra("username", "iman")
				.putExtra("email", "iman@fb.example").putExtra("friends", new String[0]).putExtra("friend_names", new String[0]));
		Activity hub = AppTestSupport.next(main);
		assertTrue(hub instanceof MainFragment);
		// Entering this way leaves a Facebook session open, and with it the invite action shows
		// its dialog.
		assertTrue(Session.getActiveSession().isOpened());

		hub.findViewById(R.id.ll_invite_friend).performClick();
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(invite.isShowing());
		assertEquals("Invite friends", shadowOf(invite).getTitle().toString());
		assertEquals("DeenFactor", shadowOf(invite).getMessage().toString());
		invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void socialPagesOpen() throws Exception {
		FragmentActivity hub = hub();
		menu(hub, R.string.Facebook);
		// Each social entry starts an intent whose data is the page's address.
		assertEquals("https://www.facebook.com/example.page", shadowOf(hub).getNextStartedActivity().getDataString());
		menu(hub, R.string.Twitter);
		assertEquals("https://twitter.com/example_page", shadowOf(hub).getNextStartedActivity().getDataString());
		menu(hub, R.string.Instagram);
		Intent insta = shadowOf(hub).getNextStartedActivity();
		assertEquals("https://instagram.com/example_page", insta.getDataString());
		// The Instagram intent is also bound to the Instagram app's package.
		assertEquals("com.instagram.android", insta.getPackage());
	}

	@Test
	public void achievementsAndLeaderboardNeedPlayGames() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup(); // makes the Play Games client
		FragmentActivity hub = hub();
		menu(hub, R.string.Achievements);
		// Without the signed-in preference, Achievements only shows this toast; started activities
		// are drained so that later checks see only new ones.
		assertEquals(hub.getString(R.string.User_not_Connected_to_GooglePlayservices), ShadowToast.getTextOfLatestToast());
		while (shadowOf(hub).getNextStartedActivity() != null)
			;

		// The user signs in to Play Games; opening the menu connects.
		app.getSharedPreferences("com.google.android.gms", 0).edit().putBoolean("signed_in", true).commit();
		menu(hub, R.string.Achievements);
		// Once signed in, Achievements starts the achievements screen and Ranking starts the
		// leaderboard, whose leaderboard_id extra equals the string resource.
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(hub).getNextStartedActivity().getAction());
		menu(hub, R.string.Ranking);
		Intent board = shadowOf(hub).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.getAction());
		assertEquals(hub.getString(R.string.leaderboard_deenfactor_leaderboard), board.getStringExtra("leaderboard_id"));
	}

	@Test
	public void pushRegistrationAndNotification() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting MainActivity asks for push registration; regId stays empty until a registration
		// id arrives.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("", MainActivity.regId);

		// Delivering the REGISTRATION intent to GCMIntentService stores "reg-42" with
		// GCMRegistrar, and a newly started MainActivity then reads it into regId.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "reg-42")).create().handleIntent();
		assertEquals("reg-42", GCMRegistrar.getRegistrationId(app));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("reg-42", MainActivity.regId);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sent and expected texts pair by index: the friend-request message is shown as its
		// localized string, and any other message is shown as sent.
		String[] sent = { "You have a friend Request.", "See you at the mosque" };
		String[] shownText = { app.getString(R.string.Youhave_a_friend_Request), "See you at the mosque" };
		for (int i = 0; i < sent.length; i++) {
			Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
					.putExtra("message", sent[i])).create().handleIntent();
			// The count is still one after the second message, so each new notification takes the
			// place of the last.
			assertEquals(1, shadowOf(nm).size());
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals(shownText[i], shadowOf(n).getContentText().toString());
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			// Opening either notification launches Splash.
			assertEquals(Splash.class.getName(), open.getComponent().getClassName());
		}
	}
}
