/*
 * Drives the app's group-game screens under Robolectric against a local QuizServer started fresh
 * for each test, then checks both the server's stored state and what the screens show. One test
 * creates a game through the UI and plays it. Others seed a game straight into the server with
 * invite() and use openGroupRow() to reach it from the hub as a given user. The helpers play() and
 * answer() click through twelve questions and advance the main looper by fixed amounts. The
 * helpers rows() and waitForRows() read the ranking list the way the user sees it.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import SoldeVio.Constants;
import SoldeVio.GroupResult_Adapter;
import SoldeVio.GroupRoundData;
import SoldeVio.UserData;
import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group games: create (job 26), play (27), accept or reject an invite (28), the result from the hub (29). */
@RunWith(RobolectricTestRunner.class)
public class GroupGameTest {

	QuizServer server;
	QuizServer.User amina, bilal, chadia;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		amina = server.addUser("Amina", "Said", "amina@example.org", "pw1");
		bilal = server.addUser("Bilal", "Haddad", "bilal@example.org", "pw2");
		chadia = server.addUser("Chadia", "Nour", "chadia@example.org", "pw3");
		// The friend list is a static field, so it is reset here to keep one test's friends out of
		// the next.
		MainActivity.my_friend_list = new ArrayList<UserData>();
	}

	@After
	public void tearDown() {
		// Stopping the server lets the next setUp start a new one with only these three users.
		server.stop();
	}

	@Test
	public void createPlayAndSeeRanking() throws Exception {
		// Both friendships give the partner grid exactly two entries, as checked below.
		server.makeFriends(amina.id, bilal.id);
		server.makeFriends(amina.id, chadia.id);
		signIn(amina);
		Activity newGame = Robolectric.buildActivity(NewGameScreen.class).setup().get();
		AppTestSupport.touch(newGame.findViewById(R.id.group));
		Activity name = AppTestSupport.next(newGame);
		AppTestSupport.touch(name.findViewById(R.id.next));
		assertEquals(name.getString(R.string.Please_enter_Group_name_first), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.group_name_tv)).setText("Quiz Night");
		AppTestSupport.touch(name.findViewById(R.id.next));
		Activity partners = AppTestSupport.next(name);

		GridView grid = (GridView) partners.findViewById(R.id.gridview_frnds);
		assertEquals(2, grid.getAdapter().getCount());
		// With no partner selected, Next must create no game on the server and open no screen.
		AppTestSupport.touch(partners.findViewById(R.id.next));
		AppTestSupport.idle(300);
		assertTrue(server.groupGames.isEmpty());
		assertNull(shadowOf(partners).getNextStartedActivity());
		// Selects both friends by clicking each grid item, with its position also used as the item
		// id.
		for (int i = 0; i < 2; i++)
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		AppTestSupport.touch(partners.findViewById(R.id.next));
		Activity game = AppTestSupport.next(partners);
		// The game is fetched by key 1, and its score map is expected to list the creator first,
		// then the partners in grid order.
		QuizServer.GroupGame gg = server.groupGames.get(1);
		assertEquals("Quiz Night", gg.name);
		assertEquals(Arrays.asList(amina.id, bilal.id, chadia.id), new ArrayList<Integer>(gg.scores.keySet()));
		assertEquals("yes", game.getIntent().getStringExtra("new_group"));

		// The elapsed-time counter runs while the player answers.
		final TextView counter = (TextView) game.findViewById(R.id.time_reming);
		// Waits until at least one second has been counted, which is why the stored time below
		// must be at least 1.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return counter.getText().toString().equals("1");
			}
		});
		// Wrong at 0 stays 0, right +10, wrong -5 twice down to 0, wrong stays 0, then seven right: 70.
		Activity result = play(game, gg, "WRWWWRRRRRRR");
		assertEquals(70, (int) gg.scores.get(amina.id));
		// "WRWWWRRRRRRR" holds 8 R and 4 W, so Amina's answer rows must sum to 8 correct and 4
		// wrong.
		int right = 0, wrong = 0;
		for (QuizServer.Answers a : server.answers)
			if (a.userId == amina.id) {
				right += a.correct;
				wrong += a.wrong;
			}
		assertEquals(8, right);
		assertEquals(4, wrong);
		assertTrue(gg.times.get(amina.id) >= 1);
		// The stored time equals the counter's final text, so the counter stops when the result is
		// sent.
		assertEquals(counter.getText().toString(), "" + gg.times.get(amina.id));
		assertEquals("Quiz Night", ((TextView) result.findViewById(R.id.grp_namee)).getText().toString());
		assertEquals(Arrays.asList("1 Amina Said : 70", "Pending Bilal Haddad : - ", "Pending Chadia Nour : - "), rows(result));
	}

	@Test
	public void invitedPlayersAcceptOrRejectAndSeeResultFromHub() throws Exception {
		QuizServer.GroupGame gg = invite();

		// Bilal sees the invite in his games, accepts and plays the same questions.
		Activity approval = openGroupRow(bilal, R.id.pending_approval_lv);
		assertEquals("Amina Said", ((TextView) approval.findViewById(R.id.name_cr)).getText().toString());
		approval.findViewById(R.id.accept_req).performClick();
		Activity game = AppTestSupport.next(approval);
		assertEquals("no", game.getIntent().getStringExtra("new_group"));
		// The first question shown is the game's first stored question, so the invitee plays the
		// creator's set.
		assertEquals(Html.fromHtml(gg.questions.getJSONObject(0).getString("question")).toString(),
				((TextView) game.findViewById(R.id.question)).getText().toString());
		Activity result = play(game, gg, "RRRRRRRRRRRR");
		// Twelve right answers at +10 give Bilal 120, which ranks above Amina's 40 from invite();
		// Chadia, still at -1, stays pending.
		assertEquals(Arrays.asList("1 Bilal Haddad : 120", "2 Amina Said : 40", "Pending Chadia Nour : - "), rows(result));

		// From the hub the running game shows its ranking and the countdown.
		Activity fromHub = openGroupRow(bilal, R.id.their_turn_lv);
		// Opened from the hub the extra is "yes", whereas after playing it is "no", as play()
		// checks.
		assertEquals("yes", fromHub.getIntent().getStringExtra("group_main"));
		waitForRows(fromHub);
		assertEquals(Arrays.asList("1 Bilal Haddad : 120", "2 Amina Said : 40", "Pending Chadia Nour : - "), rows(fromHub));
		// invite() stamps the game with the current time, so the remaining time shown has hours of
		// 23 or 24.
		assertTrue(((TextView) fromHub.findViewById(R.id.group_tim)).getText().toString().matches("2[34]:\\d\\d:\\d\\d"));
		// Left, the screen's countdown stops.
		ActivityController<Set_Group_Result> left = Robolectric.buildActivity(Set_Group_Result.class, fromHub.getIntent()).setup();
		String shown = ((TextView) left.get().findViewById(R.id.group_tim)).getText().toString();
		left.pause().stop().destroy();
		// Three seconds of looper time after destroy would change the text if the countdown were
		// still ticking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(shown, ((TextView) left.get().findViewById(R.id.group_tim)).getText().toString());

		// Chadia rejects: she leaves the game.
		final Activity rejecting = openGroupRow(chadia, R.id.pending_approval_lv);
		rejecting.findViewById(R.id.reject_req).performClick();
		// The reject request finishes asynchronously, so the test polls until the screen closes.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return rejecting.isFinishing();
			}
		});
		assertEquals(Arrays.asList(amina.id, bilal.id), new ArrayList<Integer>(gg.scores.keySet()));
	}

	@Test
	public void rankingPutsPendingPlayersLastAndKeepsZeroScores() throws Exception {
		List<GroupRoundData> list = new ArrayList<GroupRoundData>();
		String pic = amina.image;
		// The fourth argument is the score the row shows, and -1 marks a pending player. Sorting
		// must give 25, 10, 0, with pending last and Bilal's 0 still ranked.
		list.add(new GroupRoundData(1, "G", 1, -1, 0, "Amina Said", pic, false));
		list.add(new GroupRoundData(1, "G", 2, 0, 50, "Bilal Haddad", pic, false));
		list.add(new GroupRoundData(1, "G", 3, 25, 40, "Chadia Nour", pic, false));
		list.add(new GroupRoundData(1, "G", 4, 10, 20, "Driss Amrani", pic, false));
		Collections.sort(list);
		// A plain activity is enough to supply the context for the ListView and the adapter.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(activity);
		lv.setAdapter(new GroupResult_Adapter(activity, list));
		assertEquals(Arrays.asList("1 Chadia Nour : 25", "2 Driss Amrani : 10", "3 Bilal Haddad : 0", "Pending Amina Said : - "),
				rows(lv));
	}


	@Test
	public void resultsThatCannotBePostedAreToldAndBackAtTimeUpPostsNothing() throws Exception {
		QuizServer.GroupGame gg = invite();
		// Back during the time-up countdown leaves the game: nothing is posted, no result opens.
		Activity approval = openGroupRow(bilal, R.id.pending_approval_lv);
		approval.findViewById(R.id.accept_req).performClick();
		Activity game = AppTestSupport.next(approval);
		answer(game, gg, "RRRRRRRRRRRR");
		// answer() has left the time-up countdown running. Back is pressed inside that window, and
		// 2.1 s plus a network idle then gives any post or screen start time to happen.
		game.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		AppTestSupport.idle(500);
		assertNull(shadowOf(game).getNextStartedActivity());
		// Bilal's score stays at -1, so the invite is still pending and can be accepted again
		// below.
		assertEquals(-1, (int) gg.scores.get(bilal.id));

		// With no network at the end the player is told so.
		approval = openGroupRow(bilal, R.id.pending_approval_lv);
		approval.findViewById(R.id.accept_req).performClick();
		game = AppTestSupport.next(approval);
		answer(game, gg, "RRRRRRRRRRRR");
		// The address change comes after all answers, so only posting the final result fails.
		Constants.URL = "http://127.0.0.1:1/";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The toast is checked only after the latest dialog is dismissed.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(game.getString(R.string.Check_Network_Connection) + " " + game.getString(R.string.Try_again_later),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** A group game of Amina's, played by her (40 points in 30 s), to which Bilal and Chadia are invited. */
	private QuizServer.GroupGame invite() throws Exception {
		// Writes the game straight into server state, skipping the creation screens.
		QuizServer.GroupGame gg = new QuizServer.GroupGame();
		gg.id = 1;
		gg.userId = amina.id;
		gg.name = "Quiz Night";
		gg.created = System.currentTimeMillis();
		// Exactly twelve questions, matching the twelve answer() clicks through.
		for (int i = 0; i < 12; i++)
			gg.questions.put(server.questions.get(i));
		for (QuizServer.User u : Arrays.asList(amina, bilal, chadia)) {
			// -1 marks invitees who have not played yet; these rows show as "Pending ... : - ".
			gg.scores.put(u.id, u == amina ? 40 : -1);
			gg.times.put(u.id, u == amina ? 30 : 0);
		}
		server.groupGames.put(gg.id, gg);
		return gg;
	}

	/** Opens the hub as this user and taps the first group row of the list; returns the screen it opens. */
	private Activity openGroupRow(QuizServer.User user, int listId) throws Exception {
		signIn(user);
		// The started-activity queue is emptied so that next(hub) returns the screen the tap
		// opens, not one queued during startup.
		Activity hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		drain(hub);
		final ListView list = (ListView) hub.findViewById(listId);
		// The hub fills its lists asynchronously, so the test waits for at least one row.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Quiz Night", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
		AppTestSupport.touch(row.findViewById(R.id.container));
		return AppTestSupport.next(hub);
	}

	/** Answers the twelve questions, right (R) or wrong (W), then waits for the result screen. */
	private Activity play(Activity game, QuizServer.GroupGame gg, String answers) throws Exception {
		answer(game, gg, answers);
		// Advancing past the time-up countdown is what opens the result screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Activity result = AppTestSupport.next(game);
		assertEquals("no", result.getIntent().getStringExtra("group_main"));
		return result;
	}

	/** Answers the twelve questions, right (R) or wrong (W); the time-up countdown has begun. */
	private void answer(Activity game, QuizServer.GroupGame gg, String answers) throws Exception {
		int[] options = { R.id.option1, R.id.option2, R.id.option3, R.id.option4 };
		for (int q = 0; q < 12; q++) {
			// The answer is HTML-decoded the same way the button text is, so the two strings
			// compare equal.
			String right = Html.fromHtml(gg.questions.getJSONObject(q).getString("CorrectAnswer")).toString();
			for (int id : options) {
				Button b = (Button) game.findViewById(id);
				// For 'R' this clicks the button whose text is the right answer. For 'W' it clicks
				// the first button that does not match; if none fits, no click is made.
				if (b.getText().toString().equals(right) == (answers.charAt(q) == 'R')) {
					b.performClick();
					break;
				}
			}
			// Each question gets 1.1 s of looper time after its click, before the loop reads the
			// next question's buttons.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
	}

	/** Forgets the screens started so far (the started-activity queue is shared by all activities). */
	private static void drain(Activity a) {
		// Each call pops one queued intent, so the loop ends once the queue is empty.
		while (shadowOf(a).getNextStartedActivity() != null)
			;
	}

	/**
	 * Results load asynchronously, so the test polls until the list has an adapter with rows.
	 */
	private static void waitForRows(final Activity result) throws Exception {
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) result.findViewById(R.id.group_result_lv);
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
	}

	private static List<String> rows(Activity result) {
		return rows((ListView) result.findViewById(R.id.group_result_lv));
	}

	/** Each row as "rank name score", as the list shows it. */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The score view includes its colon. For example, rank "1", name "Amina Said" and
			// score ": 70" give "1 Amina Said : 70", and a pending row gives "Pending Chadia Nour
			// : - ".
			rows.add(((TextView) row.findViewById(R.id.friend_number)).getText() + " "
					+ ((TextView) row.findViewById(R.id.friend_name12)).getText() + " "
					+ ((TextView) row.findViewById(R.id.friend_score)).getText());
		}
		return rows;
	}
}
