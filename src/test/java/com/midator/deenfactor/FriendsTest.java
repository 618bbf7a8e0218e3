/*
 * Robolectric tests for the social screens: friend requests and the friend list in the hub's right
 * menu, profiles with per-theme success rates, editing your own profile, the wisdom house
 * statistics, and finding friends by email or phone contact. Each test fills the local QuizServer
 * with users, friendships, answers or games, builds the hub, then waits with until or idle because
 * every list and figure comes back from the server asynchronously. Success rates are truncated: 2
 * correct out of 3 answers shows "66 %". Phone contacts come from the Contacts provider below.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: friends (right menu), profiles, edit profile, wisdom house, phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	QuizServer server;
	QuizServer.User me;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		me = server.addUser("Sara", "Khan", "sara@example.com", "pw");
		signIn(me);
		// The signed-in user's bitmap is set before any screen is built.
		MainActivity.mee = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
	}

	@After
	public void tearDown() {
		// Only tests that built the hub have a chat connection to close.
		if (MainFragment.connection != null)
			MainFragment.connection.disconnect();
		server.stop();
	}

	@Test
	public void friendRequestsAcceptedAndRejected() throws Exception {
		QuizServer.User ali = server.addUser("Ali", "Omar", "ali@example.com", "pw");
		QuizServer.User rim = server.addUser("Rim", "Adam", "rim@example.com", "pw");
		// Two pending requests to me, so both appear in the requests list and the badge reads 2.
		request(ali, me);
		request(rim, me);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		hub.findViewById(R.id.right_menu).performClick();
		final ListView requests = (ListView) hub.findViewById(R.id.friend_right_menu_lv);
		until(() -> requests.getChildCount() == 2);
		assertEquals("2", text(hub, R.id.friendreq_redsquad));
		assertEquals("Ali Omar", name(requests, 0));

		// Accepting marks the server's friendship as accepted and removes the row from the
		// requests list.
		requests.getChildAt(0).findViewById(R.id.accept_request).performClick();
		until(() -> requests.getChildCount() == 1);
		assertEquals("Rim Adam", name(requests, 0));
		assertTrue(server.friendships.get(0).accepted);

		// Rejecting deletes Rim's request on the server, so only the accepted friendship remains.
		requests.getChildAt(0).findViewById(R.id.reject_request).performClick();
		until(() -> requests.getChildCount() == 0);
		assertEquals(1, server.friendships.size());

		// reopened, the accepted friend is among all friends
		hub.findViewById(R.id.right_menu).performClick();
		hub.findViewById(R.id.right_menu).performClick();
		final ListView friends = (ListView) hub.findViewById(R.id.all_friends_lv);
		until(() -> friends.getChildCount() == 1);
		assertEquals("Ali Omar", name(friends, 0));
	}

	@Test
	public void allFriendsUnfriendAndFriendProfileWithShop() throws Exception {
		QuizServer.User ali = server.addUser("Ali", "Omar", "ali@example.com", "pw");
		QuizServer.User rim = server.addUser("Rim", "Adam", "rim@example.com", "pw");
		// One friendship in each direction, so the list shows friends whatever side sent the
		// request.
		server.makeFriends(me.id, ali.id);
		server.makeFriends(rim.id, me.id);
		// 3 correct and 1 wrong: 75 % of 4 answers in Time Travel.
		answers(rim.id, "Time Travel", 3, 1);
		final MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		hub.findViewById(R.id.right_menu).performClick();
		final ListView friends = (ListView) hub.findViewById(R.id.all_friends_lv);
		until(() -> friends.getChildCount() == 2);

		// Unfriending deletes the friendship on the server and then shows a toast.
		friends.getChildAt(0).findViewById(R.id.un_friend).performClick();
		until(() -> server.friendships.size() == 1);
		until(() -> hub.getString(R.string.Friend_successfully_deleted_from_friendlist).equals(ShadowToast.getTextOfLatestToast()));

		// Opening a friend's row closes the right menu and shows that friend's ProfileView in the
		// hub.
		friends.performItemClick(friends.getChildAt(1), 1, 1);
		idle(100);
		assertFalse(MainFragment.menuRight.isMenuShowing());
		final View profile = content(hub).getView();
		assertTrue(content(hub) instanceof ProfileView);
		assertEquals("Rim Adam", text(profile, R.id.username));
		// The figures are filled in even while hidden; the assertion below checks that they are
		// hidden.
		until(() -> text(profile, R.id.Time_Travel_per).equals("75 %"));
		assertEquals(" 4", text(profile, R.id.Time_Travel_q));
		assertTrue(profile.findViewById(R.id.username).isShown());

		// no ad removal bought: the shop row shows in place of the statistics and opens the shop
		assertTrue(profile.findViewById(R.id.deenshop).isShown());
		assertFalse(profile.findViewById(R.id.Time_Travel_per).isShown());
		touch(profile.findViewById(R.id.deenshop));
		idle(100);
		assertTrue(content(hub) instanceof Shop);
	}

	@Test
	public void ownProfileStatsAndEditProfile() throws Exception {
		// 2/3 truncates to 66 % and 5/7 to 71 %; together 7 correct out of 10 answers gives 70 %,
		// and a theme with no answers shows 0 %.
		answers(me.id, "Globe Trotter", 2, 1);
		answers(me.id, "21st century", 5, 2);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		hub.findViewById(R.id.profile_img_view).performClick();
		idle(100);
		final View profile = content(hub).getView();
		assertEquals("Sara Khan", text(profile, R.id.username));
		until(() -> text(profile, R.id.percevt_tv).equals("70%"));
		assertEquals(hub.getString(R.string.NUMBER_OF_QUESTIONS_ANSWEREDP) + " 10", text(profile, R.id.text_no_ques));
		assertEquals("66 %", text(profile, R.id.Globe_Trotter_per));
		assertEquals("71 %", text(profile, R.id.centuary_callenges_per));
		assertEquals("0 %", text(profile, R.id.Time_Travel_per));
		for (int shown : new int[] { R.id.my_img, R.id.my_name, R.id.username, R.id.percevt_tv, R.id.Globe_Trotter_, R.id.Time_Travel_per })
			assertTrue(profile.findViewById(shown).isShown());
		// Your own profile always shows its statistics, and the shop row is gone.
		assertEquals(View.GONE, profile.findViewById(R.id.deen_shop_ll).getVisibility());

		MainFragment.Edit_menu.performClick();
		Activity edit = next(hub);
		assertTrue(edit instanceof EditProfile);
		EditText first = (EditText) edit.findViewById(R.id.First_name);
		assertEquals("Sara", first.getText().toString());
		// An empty first name makes the update stop with a toast.
		first.setText("");
		edit.findViewById(R.id.Update_menu).performClick();
		assertEquals(edit.getString(R.string.Please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());

		first.setText("Sarah");
		edit.findViewById(R.id.my_img).performClick();
		// Item 0 of the picture dialog starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		// The camera result hands back a bitmap under "data".
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, photo);
		edit.findViewById(R.id.Update_menu).performClick();
		until(() -> edit.getString(R.string.Profile_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Sarah Khan", text(edit, R.id.fullname));
		assertEquals("Sarah", me.fname);
		assertEquals(me.image, MainActivity.mainuser.getU_pic());
		// The server now holds its default picture plus the uploaded one, and the signed-in user's
		// picture URL matches the server's record.
		assertEquals(2, server.pictures.size());
	}

	@Test
	public void opponentProfileFromGameRow() throws Exception {
		QuizServer.User ali = server.addUser("Ali", "Omar", "ali@example.com", "pw");
		// Ali asked me to play, so the game shows as pending for me.
		game(ali, me);
		answers(ali.id, "General Culture", 1, 3);
		// With Remove_ads set, opened profiles show statistics rather than the shop row.
		getSharedPrefs().edit().putBoolean("Remove_ads", true).commit();
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		// The pending list is reached through a static field of MainScene.
		final ListView pending = MainScene.pending_approval_lv;
		until(() -> pending.getChildCount() == 1);
		// The three dots open the row's menu, which holds the View Profile entry.
		pending.getChildAt(0).findViewById(R.id.three_dots).performClick();
		pending.getChildAt(0).findViewById(R.id.ViewProfile).performClick();
		until(() -> content(hub) instanceof ProfileView);
		final View profile = content(hub).getView();
		assertEquals("Ali Omar", text(profile, R.id.username));
		// 1 correct out of 4 answers gives 25 %, both overall and for General Culture.
		until(() -> text(profile, R.id.percevt_tv).equals("25%"));
		assertTrue(profile.findViewById(R.id.username).isShown());
		assertTrue(profile.findViewById(R.id.Culture_per).isShown());
		assertEquals("25 %", text(profile, R.id.Culture_per));
	}

	@Test
	public void wisdomHouseSuccessRates() throws Exception {
		// Time Travel's two records add up to 7 out of 7, which is 100 %. With the single
		// discovery answer out of 3, that makes 8 out of 10 in all, so the bar runs to 10 with
		// progress 8.
		answers(me.id, "1001 discoveries", 1, 2);
		answers(me.id, "Time Travel", 4, 0);
		answers(me.id, "Time Travel", 3, 0);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		withText(hub.getWindow().getDecorView(), hub.getString(R.string.WISDOM_HOUSE)).performClick();
		idle(100);
		final View wisdom = content(hub).getView();
		assertTrue(content(hub) instanceof Wisdom_house);
		until(() -> text(wisdom, R.id.percevt_tv).equals("80%"));
		ProgressBar bar = (ProgressBar) wisdom.findViewById(R.id.wisdomProgressBar);
		assertEquals(10, bar.getMax());
		assertEquals(8, bar.getProgress());
		assertEquals("33 %", text(wisdom, R.id.discoveries_tv));
		assertEquals("100 %", text(wisdom, R.id.Time_Travel_tv));
		assertEquals("0 %", text(wisdom, R.id.Globe_Trotter_tv));
		// each percentage is shown beside its theme's name
		int[][] rows = { { R.id.Globe_Trotter_tv, R.id.Globe_Trotter_, R.string.Globe_Trotter },
				{ R.id.discoveries_tv, R.id.discoveries_, R.string.discoveries },
				{ R.id.centuary_callenges_tv, R.id.centuary_callenges_, R.string.centuary_challenges },
				{ R.id.Time_Travel_tv, R.id.Time_Travel_, R.string.Time_Travel },
				{ R.id.Culture_tv, R.id.Culture_, R.string.General_Culture } };
		// Each row checks that the label is shown, has the theme's string, and sits in the same
		// parent as its percentage.
		for (int[] row : rows) {
			View label = wisdom.findViewById(row[1]);
			assertTrue(label.isShown());
			assertEquals(hub.getString(row[2]), text(wisdom, row[1]));
			assertSame(label.getParent(), wisdom.findViewById(row[0]).getParent());
		}
	}

	/** Rule: no answers at all gives 0% everywhere (no division by zero) and an empty bar. */
	@Test
	public void percentagesWithNoAnswersAreZero() throws Exception {
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		withText(hub.getWindow().getDecorView(), hub.getString(R.string.WISDOM_HOUSE)).performClick();
		idle(100);
		final View wisdom = content(hub).getView();
		until(() -> text(wisdom, R.id.percevt_tv).equals("0%"));
		ProgressBar bar = (ProgressBar) wisdom.findViewById(R.id.wisdomProgressBar);
		// With no answers the bar keeps a maximum of 100 and a progress of 0.
		assertEquals(100, bar.getMax());
		assertEquals(0, bar.getProgress());
		assertEquals("0 %", text(wisdom, R.id.Culture_tv));

		hub.findViewById(R.id.profile_img_view).performClick();
		idle(100);
		final View profile = content(hub).getView();
		until(() -> text(profile, R.id.percevt_tv).equals("0%"));
		assertEquals("0 %", text(profile, R.id.Culture_per));
		assertEquals(" 0", text(profile, R.id.Culture_q));
		assertEquals(hub.getString(R.string.NUMBER_OF_QUESTIONS_ANSWEREDP) + " 0", text(profile, R.id.text_no_ques));
	}

	@Test
	public void phoneContactsInviteBySmsAndSearchByEmail() throws Exception {
		server.addUser("Ali", "Omar", "ali@example.com", "pw");
		server.addUser("Rim", "Adam", "rim@example.org", "pw");
		// The provider's rows are static, so they are cleared before it is registered for the
		// contacts authority.
		Contacts.list.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		idle(300);
		touch(hub.findViewById(R.id.new_game));
		Activity newGame = next(hub);
		touch(newGame.findViewById(R.id.friends));
		final FriendList list = (FriendList) next(newGame);

		EditText search = (EditText) list.findViewById(R.id.search_tv);
		// Only Rim's address contains "example.org", so the grid shows a single cell.
		search.setText("example.org");
		final GridView grid = (GridView) list.findViewById(R.id.gridview_frnds);
		until(() -> grid.getChildCount() == 1);
		assertEquals("Rim Adam", ((TextView) grid.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());

		list.findViewById(R.id.ll_phone_friends).performClick();
		// Advances the main looper's clock by 3 s, so delayed posts from loading the contacts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("No Phone Contacts available", ShadowToast.getTextOfLatestToast());

		// Noura has no number and is left out, so two rows show, Amal above Zaid, the reverse of
		// the provider's order.
		Contacts.list.add(new String[] { "1", "Zaid", "1", "555-0101" });
		Contacts.list.add(new String[] { "2", "Noura", "0", "" });
		Contacts.list.add(new String[] { "3", "Amal", "1", "555-0303" });
		list.findViewById(R.id.ll_phone_friends).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final ListView phones = (ListView) list.findViewById(R.id.ListView_frnds);
		until(() -> phones.getChildCount() == 2);
		assertEquals("Amal", ((TextView) phones.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());
		assertEquals("555-0101", ((TextView) phones.getChildAt(1).findViewById(R.id.friend_phone)).getText().toString());
		phones.getChildAt(0).findViewById(R.id.check_phone).performClick();
		phones.getChildAt(1).findViewById(R.id.check_phone).performClick();
		// With both rows checked, the SMS intent lists their numbers in row order, separated by
		// ";".
		list.findViewById(R.id.send_msg).performClick();
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:555-0303;555-0101", sms.getDataString());
		assertEquals(list.getString(R.string.messagetext), sms.getStringExtra("sms_body"));
	}

	/** Rows whose picture cannot be fetched still show, with their names. */
	@Test
	public void rightMenuRowsWhosePictureFails() throws Exception {
		QuizServer.User ali = server.addUser("Ali", "Omar", "ali@example.com", "pw");
		QuizServer.User rim = server.addUser("Rim", "Adam", "rim@example.com", "pw");
		// Both pictures point to a path the server does not have, so loading them fails.
		ali.image = rim.image = server.url() + "img/missing.jpg";
		request(ali, me);
		server.makeFriends(me.id, rim.id);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		hub.findViewById(R.id.right_menu).performClick();
		final ListView requests = (ListView) hub.findViewById(R.id.friend_right_menu_lv);
		final ListView friends = (ListView) hub.findViewById(R.id.all_friends_lv);
		until(() -> requests.getChildCount() == 1 && friends.getChildCount() == 1);
		// Gives the failed picture loads time to finish before the names are read.
		idle(300);
		assertEquals("Ali Omar", name(requests, 0));
		assertEquals("Rim Adam", name(friends, 0));
	}

	/** Scrolled, each cell of the friend grid shows its own friend's name. */
	@Test
	public void friendGridScrolledShowsEachCellsFriend() throws Exception {
		// Forty users is more than one screen of the grid holds, so it can scroll.
		for (int i = 0; i < 40; i++)
			server.addUser("User", "" + i, "user" + i + "@example.com", "pw");
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		idle(300);
		touch(hub.findViewById(R.id.new_game));
		Activity newGame = next(hub);
		touch(newGame.findViewById(R.id.friends));
		FriendList list = (FriendList) next(newGame);
		((EditText) list.findViewById(R.id.search_tv)).setText("example.com");
		final GridView grid = (GridView) list.findViewById(R.id.gridview_frnds);
		until(() -> grid.getChildCount() > 0);
		idle(300);
		// Scrolls by a full grid height so the first visible position moves past 0.
		grid.scrollListBy(grid.getHeight());
		assertTrue(grid.getFirstVisiblePosition() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every visible child must show the user at its own adapter position, not a name left
			// in a reused cell.
			SoldeVio.UserData friend = (SoldeVio.UserData) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
			assertEquals(friend.getU_fname() + " " + friend.getU_lname(),
					((TextView) grid.getChildAt(i).findViewById(R.id.friend_name)).getText().toString());
		}
	}

	/** A picture picked in the gallery comes back as a URI; a failed update says so. */
	@Test
	public void editProfileGalleryPictureAndFailedUpdate() throws Exception {
		EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
		edit.findViewById(R.id.my_img).performClick();
		// Item 1 of the picture dialog opens the gallery, which returns a content URI instead of a
		// bitmap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://gallery.example/picture/7");
		final byte[] jpeg = server.pictures.get("default.jpg");
		// Reading the picked URI yields the server's default picture bytes.
		shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(jpeg));
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		edit.findViewById(R.id.Update_menu).performClick();
		until(() -> edit.getString(R.string.Profile_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.pictures.size());
		assertEquals(me.image, MainActivity.mainuser.getU_pic());

		// Nothing listens on port 1, so the next update fails.
		SoldeVio.Constants.URL = "http://127.0.0.1:1/";
		((EditText) edit.findViewById(R.id.First_name)).setText("Sarah");
		((EditText) edit.findViewById(R.id.Last_name)).setText("Khan");
		edit.findViewById(R.id.Update_menu).performClick();
		until(() -> edit.getString(R.string.Check_Network_Connection).equals(ShadowToast.getTextOfLatestToast()));
		// The failed update leaves the signed-in user's first name as it was.
		assertEquals("Sara", MainActivity.mainuser.getU_fname());
	}

	/** The contacts provider as FriendList queries it: {id, name, has number, number} rows. */
	public static class Contacts extends ContentProvider {
		static final List<String[]> list = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone queries are recognised by the Phone content URI; every other URI is treated as
			// a contacts query.
			boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
			MatrixCursor c = phones ? new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER })
					: new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (String[] row : list)
				if (!phones)
					c.addRow(new Object[] { row[0], row[1], row[2] });
				else if (row[0].equals(args[0]))
					c.addRow(new Object[] { row[3] });
			return c;
		}

		/**
		 * The remaining provider methods are empty, because the screen only queries.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private android.content.SharedPreferences getSharedPrefs() {
		// The app's preferences file; mode 0 is MODE_PRIVATE.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Deen_factor", 0);
	}

	private void request(QuizServer.User from, QuizServer.User to) {
		// A friendship built here stays unaccepted, so it shows as a pending request to the second
		// user.
		QuizServer.Friendship f = new QuizServer.Friendship();
		f.from = from.id;
		f.to = to.id;
		server.friendships.add(f);
	}

	/**
	 * One record of a user's correct and wrong answer counts for a theme; records for the same
	 * theme add up.
	 */
	private void answers(int user, String theme, int correct, int wrong) {
		QuizServer.Answers a = new QuizServer.Answers();
		a.userId = user;
		a.theme = theme;
		a.correct = correct;
		a.wrong = wrong;
		server.answers.add(a);
	}

	/** A game the first user asked the second to play (pending for the second). */
	private void game(QuizServer.User from, QuizServer.User to) {
		QuizServer.Game g = new QuizServer.Game();
		g.id = 1;
		g.userId = from.id;
		g.friendId = to.id;
		// Only slot 1 of the game's themes is set.
		g.themes[1] = "Globe Trotter";
		// lastMove is now, so the game counts as recent.
		g.lastMove = System.currentTimeMillis();
		server.games.put(g.id, g);
	}





	private static String name(ListView list, int row) {
		// Reads the name field used by rows in the right menu's request and friend lists.
		return ((TextView) list.getChildAt(row).findViewById(R.id.friend_name12)).getText().toString();
	}
}
