/*
 * Drives the app's main hub activity in Robolectric against a QuizServer started fresh for every
 * test. It checks how games seeded on that server land in the hub's lists, what tapping or
 * flipping a row does, and how the two side menus, the banner and back behave. setUp signs in the
 * first user, so the helpers game() and group() write straight into the server's maps before hub()
 * builds the activity. Rows are then read through MainScene's and MainFragment's static views.
 * tearDown stops the server, so no seeded game survives into the next test.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import SoldeVio.UserData;
import SoldeVio.dataManagerClass;
import quizserver.QuizServer;
import quizserver.QuizServer.Game;
import quizserver.QuizServer.GroupGame;
import quizserver.QuizServer.User;

import static com.midator.deenfactor.AppTestSupport.content;
import static com.midator.deenfactor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub: MainScene's game lists, the rows and their actions, the two menus, the ad and back. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	QuizServer server;
	/**
	 * me is the signed-in user and the side from which every "You … Rival" score and every turn is
	 * read; bob is the opponent in most seeded games.
	 */
	User me, bob;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		me = server.addUser("Amina", "Khan", "amina@example.com", "pw1");
		bob = server.addUser("Bob", "Stone", "bob@example.com", "pw2");
		// Done before any hub is built, since hub() opens the hub for the signed-in user.
		AppTestSupport.signIn(me);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myGamesListsEachSectionAndPullReloads() throws Exception {
		Game g = game(me, bob, "accepted", 5, 3, -1, 4); // round 2: Bob played, my turn; I won round 1
		game(bob, me, "pending"); // Bob's challenge waits for me
		group(bob, "Quizzers", -1, -1); // a group game I have not played
		MainFragment hub = hub();
		// Row 0 of your_turn_lv is the only seeded game in which the signed-in user is to play.
		View row = row(MainScene.your_turn_lv, 0);
		assertEquals("Bob Stone", text(row, R.id.friend_name));
		assertEquals(hub.getString(R.string.Round) + ": 2", text(row, R.id.Round_m));
		assertEquals(hub.getString(R.string.You) + " 1 - 0 " + hub.getString(R.string.Rival), text(row, R.id.score));
		// Time left traced: the last move was 3550 s ago and a day is 86400 s, leaving 82850 s,
		// that is 23 h 0 m 50 s, shown as "23 h 0 m " with the seconds dropped.
		assertEquals(hub.getString(R.string.Time_left_to) + " 23 h 0 m ", text(row, R.id.time_remaining));
		assertEquals("Bob Stone", text(row(MainScene.pending_approval_lv, 0), R.id.friend_name));
		// The pending list holds both the one-to-one challenge and the unplayed group game, the
		// one-to-one game first.
		assertEquals("Quizzers", text(row(MainScene.pending_approval_lv, 1), R.id.friend_name));
		assertEquals(View.VISIBLE, MainScene.pending_approval_ll.getVisibility());
		// Sections with no rows are hidden; here nothing waits on bob and nothing is finished.
		assertEquals(View.GONE, MainScene.their_turn_ll.getVisibility());
		assertEquals(View.GONE, MainScene.finished_games_ll.getVisibility());

		// Writing into the Game object changes the server's state directly, so the next load sees
		// round 2 as 7 against 4 and round 3 played only by me.
		g.scores[0][2] = 7; // I play rounds 2 and 3: now it is Bob's turn
		g.scores[0][3] = 6;
		// pull() drags the scroll view down from its top; the new layout is then checked through
		// AppTestSupport.until rather than at once.
		pull(hub.findViewById(R.id.pull_refresh_scrollview));
		AppTestSupport.until(() -> MainScene.their_turn_ll.getVisibility() == View.VISIBLE);
		assertEquals("Bob Stone", text(row(MainScene.their_turn_lv, 0), R.id.friend_name));
		// Moving the only my-turn game away empties that section, so it is hidden.
		assertEquals(View.GONE, MainScene.your_turn_ll.getVisibility());
	}


	@Test
	public void tappingARowOpensTheScreenForItsType() throws Exception {
		game(bob, me, "pending");
		group(bob, "Pending group", -1, -1);
		game(me, bob, "accepted", 5, 3, -1, 4); // my turn
		game(me, bob, "accepted", 5, 3); // Bob's turn
		// With bob as creator the scores are bob's -1, then my 10, which places this group game in
		// their_turn.
		group(bob, "Waiting group", -1, 10); // I played, Bob not yet
		game(me, bob, "finished", 5, 3, 2, 4, 6, 1, 3, 3, 7, 2);
		group(bob, "Done group", 8, 10);
		MainFragment hub = hub();
		// Each entry is a list, a row index and the activity class the tap must start; null means
		// the tap must start nothing, as for a one-to-one game waiting on the opponent.
		Object[][] taps = { { MainScene.pending_approval_lv, 0, Round_Approval.class }, { MainScene.pending_approval_lv, 1, Set_Group_Round_Approval.class },
				{ MainScene.your_turn_lv, 0, Round_Approval.class }, { MainScene.their_turn_lv, 0, null }, { MainScene.their_turn_lv, 1, Set_Group_Result.class },
				{ MainScene.finished_games_lv, 0, FinishedGame.class }, { MainScene.finished_games_lv, 1, Set_Group_Result.class } };
		for (Object[] tap : taps) {
			// Touches go to the row's container view rather than to the row itself.
			AppTestSupport.touch(row((ListView) tap[0], (Integer) tap[1]).findViewById(R.id.container));
			// Robolectric's getNextStartedActivity removes the intent it returns, so each check
			// sees only what that tap started.
			Intent started = shadowOf(hub).getNextStartedActivity();
			if (tap[2] == null) {
				assertNull(started);
				continue;
			}
			assertEquals(((Class<?>) tap[2]).getName(), started.getComponent().getClassName());
			// The "posit" extra carries the row's index within its own list, e.g. 1 for the group
			// game in the pending list.
			assertEquals(tap[1], started.getIntExtra("posit", -1));
			// Only Set_Group_Result is started with group_main set to "yes"; every other screen
			// gets no such extra.
			assertEquals(tap[2] == Set_Group_Result.class ? "yes" : null, started.getStringExtra("group_main"));
		}
	}

	@Test
	public void rowActionsOnTheBackFace() throws Exception {
		// carol has sent me a request and dan is already a friend, while bob is neither, giving
		// one row for each friend action.
		User carol = server.addUser("Carol", "Reed", "carol@example.com", "pw3"), dan = server.addUser("Dan", "Hale", "dan@example.com", "pw4");
		server.makeFriends(me.id, dan.id);
		server.friendships.add(request(carol, me));
		// The three my-turn games are seeded in the order bob, carol, dan, which fixes rows 0, 1
		// and 2 of your_turn_lv.
		Game withBob = game(me, bob, "accepted", 5, 3, -1, 4);
		game(me, carol, "accepted", 5, 3, -1, 4);
		game(me, dan, "accepted", 5, 3, -1, 4);
		Game done = game(me, dan, "finished", 5, 3, 2, 4, 6, 1, 3, 3, 7, 2);
		GroupGame doneGroup = group(bob, "Done group", 8, 10);
		final MainFragment hub = hub();

		View bobRow = row(MainScene.your_turn_lv, 0);
		// three_dots flips the row to its back face, where the action buttons live.
		bobRow.findViewById(R.id.three_dots).performClick();
		assertEquals(View.VISIBLE, bobRow.findViewById(R.id.layout_back).getVisibility());
		assertEquals(View.GONE, bobRow.findViewById(R.id.layout_front).getVisibility());
		bobRow.findViewById(R.id.AddFriend).performClick();
		toast(hub.getString(R.string.Friend_Request_Sent));
		// The request is kept on the server as unaccepted, from me to bob.
		assertTrue(server.friendships.stream().anyMatch(f -> f.from == me.id && f.to == bob.id && !f.accepted));
		// A second tap on the same row must give the already-sent toast instead of the sent one.
		bobRow.findViewById(R.id.AddFriend).performClick();
		toast(hub.getString(R.string.Friend_Request_already_Sent));

		// Row 1 is carol's game, and her request to me exists, so Accept turns that friendship to
		// accepted.
		row(MainScene.your_turn_lv, 1).findViewById(R.id.AcceptFriend).performClick();
		toast(hub.getString(R.string.Friend_Request_Accepted));
		assertTrue(server.friendships.stream().anyMatch(f -> f.from == carol.id && f.to == me.id && f.accepted));
		row(MainScene.your_turn_lv, 2).findViewById(R.id.RemoveFriend).performClick();
		// Removing dan must drop every friendship touching dan, in either direction.
		AppTestSupport.until(() -> server.friendships.stream().noneMatch(f -> f.from == dan.id || f.to == dan.id));

		// Resign on bob's game marks it rejected on the server and takes it out of the my-turn
		// list, leaving 2 rows with carol's first.
		bobRow.findViewById(R.id.Resign).performClick();
		AppTestSupport.until(() -> MainScene.your_turn_lv.getAdapter().getCount() == 2);
		assertEquals("rejected", withBob.status);
		assertEquals("Carol Reed", text(row(MainScene.your_turn_lv, 0), R.id.friend_name));

		View finished = row(MainScene.finished_games_lv, 0);
		// On a finished row the same Resign button reads Delete, and it marks the game or group
		// game deleted rather than rejected.
		assertEquals(hub.getString(R.string.Delete), text(finished, R.id.Resign_tv));
		finished.findViewById(R.id.Resign).performClick();
		AppTestSupport.until(() -> MainScene.finished_games_lv.getAdapter().getCount() == 1);
		assertTrue(done.deleted);
		// Once the game is gone, row 0 is the group game; deleting it empties the section, which
		// is then hidden.
		row(MainScene.finished_games_lv, 0).findViewById(R.id.Resign).performClick();
		AppTestSupport.until(() -> MainScene.finished_games_ll.getVisibility() == View.GONE);
		assertTrue(doneGroup.deleted);

		// Row 0 is now carol's game; ViewProfile replaces the content with a ProfileView whose
		// "user" argument is "no".
		row(MainScene.your_turn_lv, 0).findViewById(R.id.ViewProfile).performClick();
		AppTestSupport.until(() -> content(hub) instanceof ProfileView);
		assertEquals("no", content(hub).getArguments().getString("user"));

		hub.onBackPressed();
		// Back returns to MainScene; waiting for a non-null adapter makes sure the lists exist
		// again before rows are read.
		AppTestSupport.until(() -> content(hub) instanceof MainScene && MainScene.your_turn_lv.getAdapter() != null);
		row(MainScene.your_turn_lv, 0).findViewById(R.id.Chat).performClick();
		Intent chat = started(hub);
		assertEquals(ChatClient.class.getName(), chat.getComponent().getClassName());
		// The chat address is the opponent's j_email with the chat domain appended, and the name
		// is first name plus last name.
		assertEquals(carol.j_email + "@chat.example", chat.getStringExtra("C_email"));
		assertEquals("Carol Reed", chat.getStringExtra("C_Name"));
	}

	@Test
	public void leftMenuOpensClosesAndEachEntryShowsItsScreen() throws Exception {
		// Set before the hub is built, so the menu's profile image can be compared with
		// assertSame.
		MainActivity.mee = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		final MainFragment hub = hub();
		hub.findViewById(R.id.left_menu).performClick();
		assertTrue(MainFragment.menuLeft.isMenuShowing());
		assertSame(MainActivity.mee, ((BitmapDrawable) MainFragment.profile_img_view.getDrawable()).getBitmap());
		hub.findViewById(R.id.left_menu).performClick();
		assertFalse(MainFragment.menuLeft.isMenuShowing());
		// The menu is opened by toggle and back is pressed: back must close the menu and must not
		// finish the activity.
		MainFragment.menuLeft.toggle();
		hub.onBackPressed();
		assertFalse(MainFragment.menuLeft.isMenuShowing());
		assertFalse(hub.isFinishing());

		// Each pair is a menu label's string resource and the fragment class it must show; Home
		// comes last, so the loop ends back on MainScene.
		Object[][] entries = { { R.string.ProfileC, ProfileView.class }, { R.string.WISDOM_HOUSE, Wisdom_house.class },
				{ R.string.Deen_FactoryC, Deen_Factor.class }, { R.string.Settings, Settings_game.class }, { R.string.HelpC, Help.class },
				{ R.string.ShopC, Shop.class }, { R.string.Home, MainScene.class } };
		for (final Object[] entry : entries) {
			hub.findViewById(R.id.left_menu).performClick();
			// Menu entries are looked up by exact text among the direct children of the profile
			// image's parent.
			View item = find((ViewGroup) MainFragment.profile_img_view.getParent(), hub.getString((Integer) entry[0]));
			item.performClick();
			AppTestSupport.until(() -> ((Class<?>) entry[1]).isInstance(content(hub)));
			// Choosing any entry also closes the menu.
			assertFalse(MainFragment.menuLeft.isMenuShowing());
		}
	}

	@Test
	public void rightMenuLoadsRequestsFriendsAndChatsAndTheBadgeCountsRequests() throws Exception {
		User carol = server.addUser("Carol", "Reed", "carol@example.com", "pw3"), dan = server.addUser("Dan", "Hale", "dan@example.com", "pw4");
		// carol's request is the only pending one, which the badge shows as "1".
		server.friendships.add(request(carol, me));
		server.makeFriends(dan.id, me.id);
		// The chat list is read from local storage through dataManagerClass, so it is saved before
		// the hub is built.
		new dataManagerClass(RuntimeEnvironment.getApplication()).saveUserchatlist(new ArrayList<UserData>(Arrays.asList(
				new UserData(0, "Bob Stone", "", "", bob.image, "", "", bob.j_email + "@chat.example"),
				new UserData(0, "No Picture", "", "", "http://127.0.0.1:1/none.png", "", "", "none@chat.example"))));
		MainFragment hub = hub();
		assertEquals(View.VISIBLE, MainFragment.friendreq_redsquad.getVisibility());
		assertEquals("1", MainFragment.friendreq_redsquad.getText().toString());

		hub.findViewById(R.id.right_menu).performClick();
		assertTrue(MainFragment.menuRight.isMenuShowing());
		ListView requests = hub.findViewById(R.id.friend_right_menu_lv), friends = hub.findViewById(R.id.all_friends_lv);
		// The request and friend lists fill after the menu opens, so both counts are awaited
		// together.
		AppTestSupport.until(() -> requests.getAdapter().getCount() == 1 && friends.getAdapter().getCount() == 1);
		assertTrue(allText(row(requests, 0)).contains("Carol"));
		assertTrue(allText(row(friends, 0)).contains("Dan"));
		// Both saved chat entries appear, in the order they were saved.
		assertTrue(allText(row(hub.findViewById(R.id.chatfriends_lv), 0)).contains("Bob Stone"));
		assertTrue(allText(row(hub.findViewById(R.id.chatfriends_lv), 1)).contains("No Picture"));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.friend_requests).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.chat_friends).getVisibility());
	}

	@Test
	public void bannerUnlessAdsRemovedAndBackPopsThenFinishesAtHome() throws Exception {
		final MainFragment hub = hub();
		// On the home screen the banner container is shown and the ad view is enabled.
		assertEquals(View.VISIBLE, MainFragment.ads_rl.getVisibility());
		assertTrue(hub.findViewById(R.id.adView).isEnabled());
		hub.findViewById(R.id.left_menu).performClick();
		// Opening Wisdom_house hides the banner container.
		hub.wisdom_houseView(null);
		AppTestSupport.until(() -> content(hub) instanceof Wisdom_house);
		assertEquals(View.GONE, MainFragment.ads_rl.getVisibility());
		// The first back pops to MainScene; a second back at home finishes the activity.
		hub.onBackPressed();
		AppTestSupport.until(() -> content(hub) instanceof MainScene);
		assertFalse(hub.isFinishing());
		hub.onBackPressed();
		assertTrue(hub.isFinishing());

		// commit() writes at once, so the next hub reads Remove_ads as true and disables its ad
		// view.
		hub.getSharedPreferences("Deen_factor", 0).edit().putBoolean("Remove_ads", true).commit();
		assertFalse(hub().findViewById(R.id.adView).isEnabled());
	}

	/** MainScene reads finished games from my side, whichever player I was, and counts round wins, each game alone and with rounds missing on a side; time left is of a day. */
	@Test
	public void finishedGamesCountRoundWinsFromMySideAndTimeLeftEndsAtADay() throws Exception {
		// Traced: rounds (5,3) won, (2,4) lost, (6,1) won, (3,3) even, (7,2) won give 3 - 1; an
		// even round counts for neither side.
		game(me, bob, "finished", 5, 3, 2, 4, 6, 1, 3, 3, 7, 2); // rounds won 3 - 1
		// With bob as creator my scores sit in row 1, so the same numbers read from my side give 1
		// - 3 and You_Lost.
		game(bob, me, "finished", 5, 3, 2, 4, 6, 1, 3, 3, 7, 2); // the same seen from Bob's opponent: 1 - 3
		game(me, bob, "finished", 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
		// Only rounds both sides played are compared, 5 against 3 and 6 against 4; my lone 6 in
		// round 3 is not counted, so 2 - 0.
		game(me, bob, "finished", 5, 3, 6, 4, 6); // Bob has fewer rounds than I: 2 - 0
		// No round is compared, and the count starts again at 0 - 0 instead of carrying over the
		// previous game's 2 - 0.
		game(me, bob, "finished", 5); // Bob has no round: nothing compared, nothing of the game before
		// Pushing the last move a further day back leaves no time, shown as a bare 0.
		game(bob, me, "pending").lastMove -= 86400000;
		MainFragment hub = hub();
		// Result labels are given as resource names and resolved with getIdentifier, so the
		// localized text is compared; rows follow the seeding order.
		String[][] expected = { { "You_Won", "3 - 1" }, { "You_Lost", "1 - 3" }, { "Draw", "0 - 0" }, { "You_Won", "2 - 0" }, { "Draw", "0 - 0" } };
		for (int i = 0; i < expected.length; i++) {
			View row = row(MainScene.finished_games_lv, i);
			assertEquals("Bob Stone", text(row, R.id.friend_name));
			assertEquals(hub.getString(hub.getResources().getIdentifier(expected[i][0], "string", hub.getPackageName())), text(row, R.id.time_remaining));
			assertEquals(hub.getString(R.string.You) + " " + expected[i][1] + " " + hub.getString(R.string.Rival), text(row, R.id.Round_m));
		}
		assertEquals(hub.getString(R.string.Time_left_to) + " 0", text(row(MainScene.pending_approval_lv, 0), R.id.time_remaining));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the hub signed in as MainActivity.mainuser and waits for the game lists. */
	private MainFragment hub() throws Exception {
		// setup() takes the activity through create, start and resume; the rows can be read only
		// after the static your_turn_lv has an adapter.
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		AppTestSupport.until(() -> MainScene.your_turn_lv.getAdapter() != null);
		return hub;
	}

	/** A game on the server; scores alternate creator, friend for rounds 1, 2...; last move 3550 s ago (23 h 0 m left for 50 s). */
	private Game game(User creator, User friend, String status, int... scores) {
		Game g = new Game();
		// Ids count up from 1 by map size, so they stay unique only while no game is removed from
		// the map.
		g.id = server.games.size() + 1;
		g.userId = creator.id;
		g.friendId = friend.id;
		g.status = status;
		g.themes[1] = "Time Travel";
		for (int i = 0; i < scores.length; i++)
			g.scores[i % 2][i / 2 + 1] = scores[i];
		g.lastMove = System.currentTimeMillis() - 3550000;
		server.games.put(g.id, g);
		return g;
	}

	/** A group game of me and Bob made by the creator; scores: the creator's, then the other's (-1: not played). */
	private GroupGame group(User creator, String name, int... scores) {
		GroupGame gg = new GroupGame();
		gg.id = server.groupGames.size() + 101; // apart from the games' ids, as the row actions find rows by id
		gg.userId = creator.id;
		gg.name = name;
		gg.created = System.currentTimeMillis() - 3550000;
		// The score order follows the creator: the creator's score first, then the other member's;
		// a score not given defaults to -1.
		int[] ids = creator == me ? new int[] { me.id, bob.id } : new int[] { bob.id, me.id };
		for (int i = 0; i < ids.length; i++)
			gg.scores.put(ids[i], i < scores.length ? scores[i] : -1);
		server.groupGames.put(gg.id, gg);
		return gg;
	}

	/** A finger pulling the list down from its top. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// All events share one down time: down near the top at y=10, then a move every 50 px from
		// 50 to 450 with the event time rising 50 ms per step, then up at 450, a 440 px downward
		// drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 450; y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	private static View row(ListView lv, int i) {
		// A ListView in Robolectric has no child rows until it is measured and laid out; width is
		// fixed at 480 and height left unconstrained, after which getChildAt(i) returns the i-th
		// laid-out row or null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lv.layout(0, 0, 480, lv.getLayoutParams().height);
		return lv.getChildAt(i);
	}

	private static QuizServer.Friendship request(User from, User to) {
		QuizServer.Friendship f = new QuizServer.Friendship();
		f.from = from.id;
		// accepted is left false, so this builds a pending request.
		f.to = to.id;
		return f;
	}


	private static void toast(String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text would also
		// pass.
		AppTestSupport.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(Activity from) throws Exception {
		// A one-element array, because the lambda may capture only effectively final locals; it
		// holds the intent found by the last check.
		Intent[] started = new Intent[1];
		AppTestSupport.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	private static View find(ViewGroup parent, String text) {
		// Only direct children are searched; no match fails with an AssertionError naming the
		// text.
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof TextView && ((TextView) parent.getChildAt(i)).getText().toString().equals(text))
				return parent.getChildAt(i);
		throw new AssertionError("no " + text);
	}

	private static String allText(View v) {
		// A TextView adds its text and a space, a group recurses over its children, and any other
		// view adds nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all.append(allText(((ViewGroup) v).getChildAt(i)));
		return all.toString();
	}

}
