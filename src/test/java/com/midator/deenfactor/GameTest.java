/*
 * Robolectric tests drive the one-to-one game screens against a QuizServer that each test starts
 * on its own and stops afterwards. Most tests call launch to sign in as me with friend set as
 * FriendList.Data_friend, then open a screen by intent and follow the screens it starts with next.
 * Game_Play's clock is held by pausing the Choreographer in gamePlay and moving the looper on by
 * hand; timeUp runs the end of the round and unpauses it. The wheel tests use reflection to find
 * the spin's TimerTask among the main looper's queued messages and set its speed and angle before
 * the step runs. The Tot_Respins and Tot_Seconds counters in the "Deen_factor" preferences, the
 * server's games table and static fields of Game_Play, MainActivity and Game_Round are how the
 * tests set up or check state.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;

import SoldeVio.Constants;
import SoldeVio.Game_RoundData;
import SoldeVio.RoundData;
import SoldeVio.UserData;
import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.signIn;
import static com.midator.deenfactor.AppTestSupport.text;
import static com.midator.deenfactor.AppTestSupport.next;
import static com.midator.deenfactor.AppTestSupport.open;
import static com.midator.deenfactor.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one game: a new game against a friend or a random player, the wheel, respin, a round, its result. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Started in setUp and stopped in tearDown; tests read its games and questions directly to
	 * check what the app posted or which answer is right.
	 */
	QuizServer server;
	/**
	 * me is the player who signs in; friend is the only user made my friend before a test adds
	 * others.
	 */
	QuizServer.User me, friend;
	/**
	 * The app's own preferences; reads default to 5, so a read of 4 shows that one respin or one
	 * time bonus was spent.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		me = server.addUser("Amina", "Diallo", "amina@example.com", "pw1");
		friend = server.addUser("Bilal", "Sow", "bilal@example.com", "pw2");
		// Only friend is linked to me, so users a test adds later are reachable only through
		// search, Facebook or a random pick.
		server.makeFriends(me.id, friend.id);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Deen_factor", 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The login screen (it makes the Play Games client the game uses), then signed in as me. */
	private void launch() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		signIn(me);
		// The list is static, so it is emptied before a test that wants its Facebook tab to show
		// only what it adds.
		MainActivity.my_friend_list.clear();
		// The opponent that Game_Round uses when its intent says friends "yes"; the Facebook id
		// argument is left empty.
		FriendList.Data_friend = new UserData(friend.id, friend.fname, friend.lname, "", friend.image, friend.email, null, "");
		signInScreensAside();
	}

	/** Play Games asks for a sign-in (an outside screen) when the client connects: not followed here. */
	private static void signInScreensAside() {
		// Runs what the launch posted, so the sign-in screens it starts exist before they are
		// cleared below.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private Activity newGameScreen() throws Exception {
		launch();
		Activity hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		// Building the hub can start a sign-in screen again, so it is put aside a second time
		// before the tap.
		signInScreensAside();
		touch(hub.findViewById(R.id.new_game));
		return next(hub);
	}

	/** Game_Round as Game_Category opens it after a spin in a game against FriendList.Data_friend. */
	private static Intent roundAgainstFriend(String category) {
		// The extra keys must match those Game_Round reads, including "categogy" as spelled here.
		return new Intent(RuntimeEnvironment.getApplication(), Game_Round.class).putExtra("friends", "yes")
				.putExtra("theme", "no").putExtra("categogy", category);
	}

	/**
	 * Game_Play after a tap on start, drawn only as the test moves the clock on (idleFor): else
	 * each frame moves the clock and the game's 1 ms timers would run to their end at each idle.
	 */
	private static Activity gamePlay(final Activity round) throws Exception {
		touch(round.findViewById(R.id.start));
		// One-element array so the lambda can hand out the intent it found.
		final Intent[] started = new Intent[1];
		// Waits for the intent instead of using next, so the Choreographer is paused before
		// Game_Play is created and its timers start.
		AppTestSupport.until(() -> (started[0] = shadowOf(round).getNextStartedActivity()) != null);
		// Stays paused until timeUp or the test sets it back to false.
		ShadowChoreographer.setPaused(true);
		return open(started[0]);
	}


	private static int background(Activity a, int id) {
		// The drawable's source resource id, so assertions can compare it with R.drawable values.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// Asks the adapter for a fresh view of each row, so the count covers every item and not
		// only rows laid out on screen.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.friend_name)).getText().toString());
		return names;
	}

	@Test
	public void newGameAgainstAFriend() throws Exception {
		server.addUser("Chaima", "Ba", "chaima@example.com", "pw3");
		// Driss is not my friend; the "fb44" id is what the Facebook entry added below also
		// carries.
		server.addUser("Driss", "Fall", "driss@example.com", "pw4").fbid = "fb44";
		Activity newGame = newGameScreen();
		// Signed in with Facebook, where Driss is a friend.
		MainActivity.my_friend_list.add(new UserData(0, "Driss", "Fall", "fb44", "", "", "", ""));
		touch(newGame.findViewById(R.id.friends));
		Activity list = next(newGame);
		GridView grid = (GridView) list.findViewById(R.id.gridview_frnds);
		// The all-friends tab shows only the one real friend.
		assertEquals(Arrays.asList("Bilal Sow"), names(grid));
		list.findViewById(R.id.ll_fb_friends).performClick();
		// The Facebook tab shows the user whose server fbid equals the id in my_friend_list.
		assertEquals(Arrays.asList("Driss Fall"), names(grid));
		list.findViewById(R.id.ll_all_friends).performClick();
		((EditText) list.findViewById(R.id.search_tv)).setText("chaima@");
		// Typing part of an email finds Chaima, who is not my friend, so the search reaches users
		// beyond the friend list.
		assertEquals(Arrays.asList("Chaima Ba"), names(grid));
		// Picks the first row with no view, which is enough to open the wheel against that user.
		grid.performItemClick(null, 0, 0);
		Activity category = next(list);
		assertEquals(Game_Category.class, category.getClass());
		assertEquals("Amina Diallo", text(category, R.id.pp1_name));
		assertEquals("Chaima Ba", text(category, R.id.pp2_name));
	}

	@Test
	public void randomOpponentThenSpinAndRespin() throws Exception {
		server.addUser("Chaima", "Ba", "chaima@example.com", "pw3");
		Activity newGame = newGameScreen();
		touch(newGame.findViewById(R.id.random));
		Activity category = next(newGame);
		assertEquals(Game_Category.class, category.getClass());
		String opponent = text(category, R.id.pp2_name);
		// A random pick is one of the two other users and never me.
		assertTrue(Arrays.asList("Bilal Sow", "Chaima Ba").contains(opponent));

		touch(category.findViewById(R.id.btn_spin));
		// The spin button is disabled at once, so a second tap cannot start a second spin.
		assertFalse(category.findViewById(R.id.btn_spin).isEnabled());
		Activity round = next(category);
		// More than 720 degrees: the wheel made over two full turns before it stopped.
		assertTrue(category.findViewById(R.id.wheelMenu).getRotation() > 720);
		assertEquals(Game_Round.class, round.getClass());
		assertEquals("Round 1", text(round, R.id.middleText));
		String picked = round.getIntent().getStringExtra("categogy");
		assertTrue(Arrays.asList(QuizServer.THEMES).contains(picked));
		assertEquals(picked, text(round, R.id.category_name));

		// No respins were set in prefs, so the default count of 5 is shown.
		assertEquals("5", text(round, R.id.respin_tv));
		touch(round.findViewById(R.id.respin_ll));
		// The respin is spent before the wheel opens again.
		assertEquals(4, prefs.getInt("Tot_Respins", 5));
		Activity again = next(round);
		assertEquals(Game_Category.class, again.getClass());
		// The new spin keeps the same opponent.
		assertEquals(opponent, text(again, R.id.pp2_name));
	}

	@Test
	public void playARoundAgainstAFriend() throws Exception {
		launch();
		Activity round = open(roundAgainstFriend("Globe Trotter"));
		Activity play = gamePlay(round);
		// The fresh server gives the first game it creates the id 1.
		QuizServer.Game game = server.games.get(1);
		// themes is indexed by round, so index 1 holds round 1's theme.
		assertEquals(Arrays.asList(me.id, friend.id, "Globe Trotter"), Arrays.asList(game.userId, game.friendId, game.themes[1]));

		// A right answer turns green and scores 10; a wrong one turns red and scores nothing.
		Button right = answer(play, true), wrong;
		right.performClick();
		// The colour changes on the click itself, before any delay runs.
		assertEquals(R.drawable.green_ans, background(play, right.getId()));
		// 1100 ms lets the shown answer's delay end, so the score is counted and the next question
		// is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("10", text(play, R.id.my_points));
		wrong = answer(play, false);
		wrong.performClick();
		assertEquals(R.drawable.red_ans, background(play, wrong.getId()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("10", text(play, R.id.my_points));

		// A round lasts 35 s; the time bonus adds 10 s once a round.
		int left = Integer.parseInt(text(play, R.id.time_reming));
		// After two answers of about 1.1 s each, a 35 s round shows between 30 and 33 seconds
		// left.
		assertTrue("" + left, left >= 30 && left <= 33);
		touch(play.findViewById(R.id.sec_bonus_ll));
		// The second tap in the same round must not add time again.
		touch(play.findViewById(R.id.sec_bonus_ll));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int more = Integer.parseInt(text(play, R.id.time_reming)) - left;
		// 9 rather than 10 when a second ticks off during the 100 ms idle.
		assertTrue("" + more, more == 9 || more == 10);
		assertEquals("4", text(play, R.id.sec_bonus_count));
		assertEquals(4, prefs.getInt("Tot_Seconds", 5));

		// left plus the 10 s bonus plus one spare second brings the clock to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left + 11));
		assertEquals("0", text(play, R.id.time_reming));
		// The "time up" picture is shown for a while before the round is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Frames are drawn again so the result screen can be started and found.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity result = next(play);
		assertEquals(Round_Result.class, result.getClass());
		// The first index picks the player (0 for me, who created the game), the second the round.
		assertEquals(10, game.scores[0][1]);
		assertEquals("10", text(result, R.id.my_score_r1));
		// The friend has not played round 1, so the rival column shows "-".
		assertEquals("-", text(result, R.id.rival_score_r1));
		assertEquals("Bilal Sow", text(result, R.id.rial_name));
	}

	/** Each question is answered once: the last one is not shown again, and every answer is sent. */
	@Test
	public void everyQuestionIsAnsweredOnce() throws Exception {
		launch();
		Activity play = gamePlay(open(roundAgainstFriend("Time Travel")));
		// The number of questions Game_Round loaded for this round.
		int n = Game_Round.game_list.get(0).getQuestions_list().size();
		for (int i = 0; i < n; i++) {
			answer(play, true).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
		// After the last answer every option is disabled, so the last question cannot be answered
		// again.
		for (int id : new int[] { R.id.option1, R.id.option2, R.id.option3, R.id.option4 })
			assertFalse(play.findViewById(id).isEnabled());
		assertEquals(n * 10 + "", text(play, R.id.my_points));
		timeUp(play);
		next(play);
		// The server's round score agrees with the points shown: 10 per right answer.
		assertEquals(n * 10, server.games.get(1).scores[0][1]);
		assertEquals(n, answersSent());
	}

	/** An answer still being shown when the time runs out is sent; a late tap on the bonus does nothing. */
	@Test
	public void theRoundEndsOnceWithItsLastAnswer() throws Exception {
		launch();
		Activity play = gamePlay(open(roundAgainstFriend("Time Travel")));
		// Steps of 100 ms until the clock reads 0 but before the round has ended.
		while (!text(play, R.id.time_reming).equals("0"))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		answer(play, false).performClick();
		// One second in steps of 10 ms lets the answer's delay and the end of the round run in
		// their own order.
		for (int i = 0; i < 100; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		touch(play.findViewById(R.id.sec_bonus_ll));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("0", text(play, R.id.time_reming));
		// The late bonus tap spent nothing.
		assertEquals(5, prefs.getInt("Tot_Seconds", 5));
		timeUp(play);
		assertEquals(Round_Result.class, next(play).getClass());
		// The answer given at 0 seconds is the only one sent.
		assertEquals(1, answersSent());
	}

	/** Back while "time up" shows: the round is not sent and no result opens from the closed screen. */
	@Test
	public void backAtTimeUpLeavesTheRound() throws Exception {
		launch();
		Activity play = gamePlay(open(roundAgainstFriend("Time Travel")));
		// At most 300 steps of 200 ms, 60 s, to reach the "time up" picture.
		for (int i = 0; i < 300 && play.findViewById(R.id.time_up_image).getVisibility() != View.VISIBLE; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("0", text(play, R.id.time_reming));
		// Back while the picture shows opens the hub at once.
		play.onBackPressed();
		assertEquals(MainFragment.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		timeUp(play);
		AppTestSupport.idle(500);
		// Nothing starts from the closed screen once the rest of its timers have run.
		assertNull(shadowOf(play).getNextStartedActivity());
		// -1 means no score was recorded for my round 1.
		assertEquals(-1, server.games.get(1).scores[0][1]);
	}

	/** The round cannot be sent (no network): the player is told. */
	@Test
	public void roundNotSentIsTold() throws Exception {
		launch();
		Activity play = gamePlay(open(roundAgainstFriend("Time Travel")));
		// Points the app at an address with no quiz server, so the round's post fails.
		Constants.URL = "http://127.0.0.1:1/";
		timeUp(play);
		// The toast joins the two strings with a space.
		String told = play.getString(R.string.Check_Network_Connection) + " " + play.getString(R.string.Try_again_later);
		AppTestSupport.until(() -> told.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the round's time and then the "time up" picture run out (in short steps), and draws again. */
	private static void timeUp(Activity play) {
		// First waits for the picture to appear (up to 60 s), then for it to go away (up to 6 s).
		for (int i = 0; i < 300 && play.findViewById(R.id.time_up_image).getVisibility() != View.VISIBLE; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (int i = 0; i < 30 && play.findViewById(R.id.time_up_image).getVisibility() == View.VISIBLE; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Frames run again so Game_Play can start the next screen.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** How many answers Game_Play last sent with a round (it logs the body it posts). */
	private static int answersSent() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("body");
		// Searches from the newest entry back to the last body that carries a "question" array.
		for (int i = logs.size() - 1; i >= 0; i--)
			if (logs.get(i).msg.contains("\"question\""))
				return new JSONObject(logs.get(i).msg).getJSONArray("question").length();
		// -1 when no logged body has answers.
		return -1;
	}

	/** The shown answer button that is (or is not) the right answer to the shown question. */
	private Button answer(Activity play, boolean right) throws Exception {
		// Stays null if the shown question is not in the bank.
		String correct = null;
		for (int i = 0; i < server.questions.length(); i++) {
			JSONObject q = server.questions.getJSONObject(i);
			if (q.getString("question").equals(text(play, R.id.question))) {
				correct = q.getString("CorrectAnswer");
				// The four buttons show exactly the bank's right answer and three wrong ones, in
				// any order.
				assertEquals(new HashSet<String>(Arrays.asList(correct, q.getString("wrongAnswer1"), q.getString("wrongAnswer2"),
						q.getString("wrongAnswer3"))), new HashSet<String>(Arrays.asList(text(play, R.id.option1),
						text(play, R.id.option2), text(play, R.id.option3), text(play, R.id.option4))));
			}
		}
		// right true picks the button equal to the right answer; right false picks the first
		// button that is not.
		for (int id : new int[] { R.id.option1, R.id.option2, R.id.option3, R.id.option4 })
			if (text(play, id).equals(correct) == right)
				return (Button) play.findViewById(id);
		// Reached with right true when no button equals the right answer, for example when the
		// question was not found.
		throw new AssertionError("question not in the bank: " + text(play, R.id.question));
	}

	@Test
	public void roundResultActions() throws Exception {
		launch();
		Game_Play.Tot_my_RoundData = new Game_RoundData(0, 0, false, new RoundData(1, 20), null, null, null, null);
		Game_Play.Tot_opp_RoundData = new Game_RoundData(0, 0, false, new RoundData(1, 10), null, null, null, null);
		// Each case below copies this base intent and changes only the extras it needs.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Round_Result.class).putExtra("friends", "yes")
				.putExtra("end_game", "false").putExtra("round_idd", 1).putExtra("my_score", 1).putExtra("rival_score", 0);

		// continue: the next step of a game the player goes on with ("theme" yes), else the hub.
		Object[][] steps = { { "yes", 1, Game_Category.class }, { "yes", 4, Game_Round.class }, { "yes", 5, MainFragment.class },
				{ "no", 1, MainFragment.class } };
		// Each step is the theme extra, the round just played and the screen continue must start:
		// the wheel after round 1, Game_Round after round 4, the hub after round 5 or when theme
		// is "no".
		for (Object[] step : steps) {
			Activity result = open(new Intent(in).putExtra("theme", (String) step[0]).putExtra("round_idd", (Integer) step[1]));
			// Continue is shown only when theme is "yes".
			assertEquals(step[0].equals("yes") ? View.VISIBLE : View.GONE,
					result.findViewById(R.id.continue_lll).getVisibility());
			if ((Integer) step[1] == 4)
				assertEquals("Final round", text(result, R.id.continue_2));
			result.findViewById(R.id.continue_lll).performClick();
			assertEquals(((Class<?>) step[2]).getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		}

		Activity result = open(new Intent(in).putExtra("theme", "no"));
		// Totals are written with a leading space.
		assertEquals(" 1", text(result, R.id.my_score_total));
		assertEquals("Amina Diallo", text(result, R.id.my_name));
		touch(result.findViewById(R.id.wait_tv));
		assertEquals(MainFragment.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result = open(new Intent(in).putExtra("theme", "no"));
		result.findViewById(R.id.shop_tv).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// Share writes the picture to external storage, so it is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		result = open(new Intent(in).putExtra("theme", "no"));
		result.findViewById(R.id.share_lll).performClick();
		Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		File jpeg = new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("deenfactor.jpg", jpeg.getName());
		byte[] bytes = Files.readAllBytes(jpeg.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the shared file is a JPEG.
		assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(bytes[0], bytes[1]));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void wheelAngleChoosesTheCategory() throws Exception {
		launch();
		// 360 + 100 checks that an angle past a full turn chooses as 100 would, the same category
		// as 120.
		float[] angles = { 5, 50, 120, 200, 260, 330, 360 + 100 };
		String[] categories = { "Time Travel", "1001 discoveries", "Globe Trotter", "21st century", "General Culture",
				"Time Travel", "Globe Trotter" };
		for (int i = 0; i < angles.length; i++)
			assertEquals(angles[i] + "°", categories[i], spinTo(angles[i]));
	}

	/**
	 * Spins the wheel so that it stops after its first step at the given angle: the spin's timer
	 * posts each step to the main looper, where the test sets the wheel's speed and angle before
	 * the step runs.
	 */
	private String spinTo(float angle) throws Exception {
		Activity category = spinning();
		Object wheel = null;
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// Real time, since the spin's timer runs on its own thread and posts steps to the main
		// looper.
		long end = System.currentTimeMillis() + 20000;
		while (wheel == null && System.currentTimeMillis() < end) {
			// Holds the queue's lock so the timer thread cannot add messages while the list is
			// walked.
			synchronized (queue) {
				// Walks the queue's linked messages through its private fields.
				for (Message m = (Message) get(queue, "mMessages"); m != null && wheel == null; m = (Message) get(m, "next")) {
					// A step is a Runnable that holds a TimerTask, and that task holds the
					// Game_Category it turns.
					Object task = m.getCallback() == null ? null : ofType(m.getCallback(), TimerTask.class);
					if (task != null && ofType(task, Game_Category.class) == category)
						wheel = task;
				}
			}
			Thread.sleep(2);
		}
		assertTrue("the wheel did not turn", wheel != null);
		set(wheel, "angle", 0.66f);
		set(wheel, "final_totalRotation", angle - 0.66f * 0.975f);
		// The queued step runs with the speed and angle just set, so the wheel stops on this step.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(category.isFinishing());
		// What this screen hands to Game_Round (another screen's late step could start one too).
		return (String) get(category, "categogy");
	}

	/** Opens the wheel against a friend and starts a spin. */
	private Activity spinning() throws Exception {
		// Against a friend, so the spin needs no random opponent from the server.
		Activity category = open(new Intent(RuntimeEnvironment.getApplication(), Game_Category.class).putExtra("friends", "yes"));
		View spin = category.findViewById(R.id.btn_spin);
		// A down and an up touch dispatched directly on the button press it as a user would.
		spin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		return category;
	}

	/** Steps of the wheel queued when it stops (the UI thread was busy) open Game_Round once. */
	@Test
	public void queuedWheelStepsOpenOneRound() throws Exception {
		launch();
		Activity category = spinning();
		Object wheel = null;
		MessageQueue queue = Looper.getMainLooper().getQueue();
		int queued = 0;
		// Counts again on each pass until at least three steps of this screen are queued, or 20 s
		// pass.
		for (long end = System.currentTimeMillis() + 20000; queued < 3 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			queued = 0;
			synchronized (queue) {
				for (Message m = (Message) get(queue, "mMessages"); m != null; m = (Message) get(m, "next")) {
					Object task = m.getCallback() == null ? null : ofType(m.getCallback(), TimerTask.class);
					if (task != null && ofType(task, Game_Category.class) == category) {
						wheel = task;
						queued++;
					}
				}
			}
		}
		assertTrue("steps queued: " + queued, queued >= 3);
		set(wheel, "angle", 0.66f);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Game_Round.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
		// No second start follows, though several queued steps ran after the wheel stopped.
		assertNull(shadowOf(category).getNextStartedActivity());
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Returns the first field declared on the object's own class whose type fits, or null.
	 */
	private static Object ofType(Object o, Class<?> type) throws Exception {
		for (Field f : o.getClass().getDeclaredFields())
			if (type.isAssignableFrom(f.getType()))
				return get(o, f.getName());
		return null;
	}

	private static void set(Object o, String name, float value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setFloat(o, value);
	}

	@Test
	public void respinsAndTimeBonusRunOut() throws Exception {
		launch();
		// No respins and no time bonus left.
		prefs.edit().putInt("Tot_Respins", 0).putInt("Tot_Seconds", 0).commit();
		Activity round = open(roundAgainstFriend("Time Travel"));
		assertEquals("0", text(round, R.id.respin_tv));
		assertFalse(round.findViewById(R.id.respin_ll).isEnabled());
		touch(round.findViewById(R.id.respin_ll));
		// The disabled respin starts nothing when touched.
		assertNull(shadowOf(round).getNextStartedActivity());
		Activity play = gamePlay(round);
		assertEquals("0", text(play, R.id.sec_bonus_count));
		assertFalse(play.findViewById(R.id.sec_bonus_ll).isEnabled());
		// With no bonus left the icon is drawn in gray.
		assertEquals(R.drawable.sec_bonus_gray, shadowOf(((android.widget.ImageView) play.findViewById(R.id.sec_bonus)).getDrawable()).getCreatedFromResId());
		touch(play.findViewById(R.id.sec_bonus_ll));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The clock counts down after the touch, so no time was added.
		assertTrue(Integer.parseInt(text(play, R.id.time_reming)) <= 34);
		assertEquals(0, prefs.getInt("Tot_Seconds", 5));
		assertEquals(0, prefs.getInt("Tot_Respins", 5));
	}

	@Test
	public void roundTableColours() throws Exception {
		launch();
		// Round 1 won, 2 lost, 3 tied, 4 not yet played by the rival (Game_Play counts it won),
		// 5 played by neither.
		Game_Play.Tot_my_RoundData = new Game_RoundData(0, 0, false, new RoundData(1, 30), new RoundData(2, 10),
				new RoundData(3, 20), new RoundData(4, 30), null);
		Game_Play.Tot_opp_RoundData = new Game_RoundData(0, 0, false, new RoundData(1, 20), new RoundData(2, 40),
				new RoundData(3, 20), new RoundData(4, -1), null);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Round_Result.class).putExtra("friends", "yes")
				.putExtra("theme", "no").putExtra("end_game", "false").putExtra("round_idd", 4).putExtra("my_score", 2)
				.putExtra("rival_score", 1);
		// The totals are 1 and 1 although the extras say 2 and 1: round 1 won (30 to 20), round 2
		// lost (10 to 40), round 3 tied and round 4 not played by the rival.
		Activity r = open(in);
		int[][] expected = {
				{ R.id.my_score_r1, R.drawable.green_left }, { R.id.rival_score_r1, R.drawable.red_right }, { R.id.round1, R.drawable.blut_middle },
				{ R.id.my_score_r2, R.drawable.red_left }, { R.id.rival_score_r2, R.drawable.green_right },
				{ R.id.my_score_r3, R.drawable.blue_left }, { R.id.rival_score_r3, R.drawable.blue_right },
				{ R.id.my_score_r4, R.drawable.orange_left }, { R.id.rival_score_r4, R.drawable.orange_right }, { R.id.round4, R.drawable.orange_middle },
				{ R.id.my_score_r5, R.drawable.brown_left }, { R.id.rival_score_r5, R.drawable.brown_right }, { R.id.round5, R.drawable.brown_middle } };
		for (int[] e : expected)
			assertEquals(r.getResources().getResourceEntryName(e[0]), e[1], background(r, e[0]));
		// The rival's -1 in round 4 is shown as "-".
		assertEquals(Arrays.asList("30", "10", "20", "30", "20", "40", "20", "-"), Arrays.asList(text(r, R.id.my_score_r1),
				text(r, R.id.my_score_r2), text(r, R.id.my_score_r3), text(r, R.id.my_score_r4), text(r, R.id.rival_score_r1),
				text(r, R.id.rival_score_r2), text(r, R.id.rival_score_r3), text(r, R.id.rival_score_r4)));
		assertEquals(Arrays.asList(" 1", " 1"), Arrays.asList(text(r, R.id.my_score_total), text(r, R.id.rival_score_total)));
		// Sharing is offered only once the game has ended.
		assertEquals(View.GONE, r.findViewById(R.id.share_lll).getVisibility());

		// The last round played by both ends the game: the totals are coloured and the result shown.
		Game_Play.Tot_opp_RoundData.setRound4(new RoundData(4, 10));
		Game_Play.Tot_my_RoundData.setRound5(new RoundData(5, 0));
		Game_Play.Tot_opp_RoundData.setRound5(new RoundData(5, 50));
		// Now round 4 is won (30 to 10) and round 5 lost (0 to 50), so each side has 2 rounds: a
		// draw.
		r = open(new Intent(in).putExtra("end_game", "true").putExtra("round_idd", 5).putExtra("my_score", 2).putExtra("rival_score", 2));
		assertEquals(R.drawable.red_left, background(r, R.id.my_score_r5));
		assertEquals(R.drawable.blue_left, background(r, R.id.my_score_total));
		assertEquals(R.drawable.blue_right, background(r, R.id.rival_score_total));
		assertEquals("Draw", text(r, R.id.win_lose));
		assertEquals(View.VISIBLE, r.findViewById(R.id.share_lll).getVisibility());
		// The same rounds with a my_score extra of 3 show a win instead of a draw.
		r = open(new Intent(in).putExtra("end_game", "true").putExtra("round_idd", 5).putExtra("my_score", 3).putExtra("rival_score", 2));
		assertEquals("You Won", text(r, R.id.win_lose));
		assertEquals(R.drawable.green_left, background(r, R.id.my_score_total));
	}
}
