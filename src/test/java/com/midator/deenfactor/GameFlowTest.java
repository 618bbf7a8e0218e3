package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.games.Games;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import SoldeVio.Constants;
import SoldeVio.UserData;
import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The opponent's side of a one-to-one game, whole games to their end, FinishedGame, Play Games. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	QuizServer server;
	QuizServer.User a, b;
	/** The first question shown by the last Game_Play. */
	String question;

	@Before
	public void setUp() throws Exception {
		// Frames take no time, so the round's 35 s timer runs only as far as the test moves the clock.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		server = startServer();
		a = server.addUser("Amina", "Ali", "amina@example.org", "pw1");
		b = server.addUser("Bilal", "Ben", "bilal@example.org", "pw2");
		server.makeFriends(a.id, b.id);
		Robolectric.buildActivity(Splash.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(50);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Games.Leaderboards.scores.clear();
		Games.Achievements.steps.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A signs in, picks B as the friend and the category: the Game_Round screen of a new game. */
	private Activity newGame(String theme) throws Exception {
		signIn(a);
		FriendList.Data_friend = new UserData(b.id, b.fname, b.lname, "", b.image, b.email, null, b.j_email);
		return open(new Intent(RuntimeEnvironment.getApplication(), Game_Round.class).putExtra("friends", "yes")
				.putExtra("theme", "no").putExtra("categogy", theme));
	}


	/** Opens u's hub and taps the first row of the list the hub fills ("pending", "your" or "finish"). */
	private Activity fromHub(QuizServer.User u, String list) throws Exception {
		signIn(u);
		final Activity hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		until(() -> lv(list) != null && lv(list).getChildCount() > 0);
		touch(lv(list).getChildAt(0).findViewById(R.id.container));
		return next(hub);
	}

	private static ListView lv(String list) {
		return list.equals("pending") ? MainScene.pending_approval_lv : list.equals("your") ? MainScene.your_turn_lv : MainScene.finished_games_lv;
	}

	/** Taps start on Game_Round, answers the first question right or not at all, lets time run out: Round_Result. */
	private Activity play(Activity round, boolean right) throws Exception {
		touch(round.findViewById(R.id.start));
		Activity play = next(round);
		question = text(play, R.id.question);
		if (right)
			tapRightAnswer(play);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(46));
		idle(20);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		return next(play);
	}

	/** Taps the option whose text is the right answer of the shown question in the server's bank. */
	private void tapRightAnswer(Activity play) throws Exception {
		String right = bank(text(play, R.id.question), "CorrectAnswer");
		int tapped = 0;
		for (int id : new int[] { R.id.option1, R.id.option2, R.id.option3, R.id.option4 })
			if (text(play, id).equals(right) && ++tapped > 0)
				((Button) play.findViewById(id)).performClick();
		assertEquals(1, tapped);
	}

	/** Spins the category wheel and waits for the Game_Round it opens. */
	private Activity spin(Activity category) throws Exception {
		assertTrue(category instanceof Game_Category);
		touch(category.findViewById(R.id.btn_spin));
		return next(category);
	}


	/** Taps wait on a Round_Result and checks the hub is started. */
	private static void backToHub(Activity result) {
		touch(result.findViewById(R.id.wait_tv));
		assertEquals(MainFragment.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoUsersPlayAWholeGameToItsEnd() throws Exception {
		// A plays round 1 of a new game (right answer): B is not asked yet, so B's column shows "-".
		Activity result = play(newGame("Globe Trotter"), true);
		assertEquals("10", text(result, R.id.my_score_r1));
		assertEquals("-", text(result, R.id.rival_score_r1));
		backToHub(result);
		QuizServer.Game g = server.games.values().iterator().next();
		assertEquals("pending", g.status);

		// B finds the request, accepts it, plays round 1 (no answer), then chooses and plays round 2 (right).
		Activity approval = fromHub(b, "pending");
		assertEquals(View.VISIBLE, approval.findViewById(R.id.accept_reject).getVisibility());
		assertEquals("Amina Ali", text(approval, R.id.rial_name));
		touch(approval.findViewById(R.id.accept_req));
		Activity round = next(approval);
		assertEquals("Round 1", text(round, R.id.middleText));
		result = play(round, false);
		assertEquals("0", text(result, R.id.my_score_r1));
		assertEquals("10", text(result, R.id.rival_score_r1));
		result.findViewById(R.id.continue_lll).performClick();
		round = spin(next(result));
		assertEquals("Round 2", text(round, R.id.middleText));
		// A respin keeps the round.
		touch(round.findViewById(R.id.respin_ll));
		round = spin(next(round));
		assertEquals("Round 2", text(round, R.id.middleText));
		result = play(round, true);
		assertEquals("accepted", g.status);
		backToHub(result);

		// Then each plays the round the other chose (from a "your turn" row) and chooses the next.
		// A: round 2 no answer, round 3 right; B: rounds 3 and 4 no answer.
		boolean[][] right = { { false, true }, { false, false } };
		for (int r = 2; r <= 3; r++) {
			QuizServer.User u = r == 2 ? a : b;
			approval = fromHub(u, "your");
			assertEquals(View.VISIBLE, approval.findViewById(R.id.start_ll).getVisibility());
			touch(approval.findViewById(R.id.start_ll));
			result = play(next(approval), right[r - 2][0]);
			result.findViewById(R.id.continue_lll).performClick();
			round = spin(next(result));
			assertEquals("Round " + (r + 1), text(round, R.id.middleText));
			result = play(round, right[r - 2][1]);
			backToHub(result);
		}

		// A plays round 4; round 5's theme comes from the server, and A plays it next.
		approval = fromHub(a, "your");
		touch(approval.findViewById(R.id.start_ll));
		result = play(next(approval), true);
		assertEquals("Final round", text(result, R.id.continue_2));
		assertNotNull(g.themes[5]);
		result.findViewById(R.id.continue_lll).performClick();
		round = next(result);
		assertEquals("Round 5", text(round, R.id.middleText));
		backToHub(play(round, false));
		assertEquals(g.themes[5], bank(question, "theme"));

		// B plays the final round: the game ends and B lost (A won rounds 1, 3 and 4; B round 2).
		approval = fromHub(b, "your");
		assertEquals("Final round", text(approval, R.id.continue_20));
		touch(approval.findViewById(R.id.start_ll));
		result = play(next(approval), false);
		assertEquals("finished", g.status);
		assertEquals(View.VISIBLE, result.findViewById(R.id.win_lose).getVisibility());
		assertEquals("You Lost", text(result, R.id.win_lose));
		assertEquals(" 1", text(result, R.id.my_score_total));
		assertEquals(" 3", text(result, R.id.rival_score_total));

		// A sees the game among the finished ones: FinishedGame says A won.
		Activity finished = fromHub(a, "finish");
		assertEquals("You Won", text(finished, R.id.win_lose));
		assertEquals("3", text(finished, R.id.my_score_total));
		assertEquals("1", text(finished, R.id.rival_score_total));
		// Not signed in to Play Games: nothing was submitted.
		assertTrue(Games.Leaderboards.scores.isEmpty() && Games.Achievements.steps.isEmpty());
	}

	@Test
	public void theOpponentRejectsAGameRequest() throws Exception {
		int game = post(Constants.CreateGame, "{round:1, user_id:" + a.id + ", theme:'Time Travel', friend_id:" + b.id + "}")
				.getJSONObject("gameDetails").getInt("gameId");
		Activity approval = fromHub(b, "pending");
		touch(approval.findViewById(R.id.reject_req));
		until(() -> approval.isFinishing());
		assertEquals(MainFragment.class.getName(), shadowOf(approval).getNextStartedActivity().getComponent().getClassName());
		assertEquals("rejected", server.games.get(game).status);
	}

	@Test
	public void finishedGameShowsTheTableAndItsButtonsWork() throws Exception {
		finishGame(new int[] { 10, 0, 20, 0, 30 }, new int[] { 0, 10, 20, 10, 40 });
		Activity finished = fromHub(a, "finish");
		assertEquals("You Lost", text(finished, R.id.win_lose));
		assertEquals("1", text(finished, R.id.my_score_total));
		assertEquals("3", text(finished, R.id.rival_score_total));
		assertEquals("30", text(finished, R.id.my_score_r5));
		assertEquals("40", text(finished, R.id.rival_score_r5));
		assertEquals("Bilal Ben", text(finished, R.id.rial_name1));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		finished.findViewById(R.id.share_ll).performClick();
		Intent share = shadowOf(finished).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File jpeg = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("deenfactor.jpg", jpeg.getName());
		assertEquals("image/*", share.getType());
		assertTrue(jpeg.length() > 0);
		finished.findViewById(R.id.shop_tv).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
		finished.findViewById(R.id.continue_tv).performClick();
		assertEquals(MainFragment.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());

		// Play again: the category wheel, then a new game against the same user.
		finished.findViewById(R.id.play_again_tv).performClick();
		Activity category = next(finished);
		assertEquals("Bilal Ben", text(category, R.id.pp2_name));
		touch(spin(category).findViewById(R.id.start));
		until(() -> server.games.size() == 2);
		QuizServer.Game again = server.games.get(2);
		assertEquals(a.id + " " + b.id, again.userId + " " + again.friendId);
	}

	/** Rounds won count only when both played and the scores differ; equal round wins give a draw on both screens. */
	@Test
	public void tiedRoundsGoToNobodyAndEqualWinsAreADraw() throws Exception {
		int game = finishGame(new int[] { 10, 0, 20, 0, 0 }, new int[] { 0, 10, 20, 0, -1 });
		Activity approval = fromHub(b, "your");
		touch(approval.findViewById(R.id.start_ll));
		Activity result = play(next(approval), false);
		assertEquals("finished", server.games.get(game).status);
		assertEquals("Draw", text(result, R.id.win_lose));
		assertEquals(" 1", text(result, R.id.my_score_total));
		assertEquals(" 1", text(result, R.id.rival_score_total));
		Activity finished = fromHub(a, "finish");
		assertEquals("Draw", text(finished, R.id.win_lose));
		assertEquals("1", text(finished, R.id.my_score_total));
	}

	@Test
	public void scoreAndAchievementsGoToPlayGamesWhenConnected() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms", 0).edit().putBoolean("signed_in", true).commit();
		MainActivity.mGoogleApiClient.connect();
		idle(20);
		assertTrue(MainActivity.mGoogleApiClient.isConnected());
		play(newGame("Time Travel"), true);
		assertEquals(Long.valueOf(10), Games.Leaderboards.scores.get("LEADERBOARD_ID_PLACEHOLDER"));
		for (String id : new String[] { "achievement_historian_id", "achievement_archeologist_id", "achievement_wise_id" })
			assertEquals(Integer.valueOf(1), Games.Achievements.steps.get(id));
		assertEquals(3, Games.Achievements.steps.size());
	}

	/** The leaderboard gets the player's own total, not the rival's rounds added to it. */
	@Test
	public void leaderboardGetsMyOwnTotal() throws Exception {
		int game = post(Constants.CreateGame, "{round:1, user_id:" + a.id + ", theme:'Time Travel', friend_id:" + b.id + "}")
				.getJSONObject("gameDetails").getInt("gameId");
		post(Constants.CompleteLevel, "{user_id:'" + a.id + "', gameId:'" + game + "', roundId:'1', score:'30', correct_answer:'3', wrong_answer:'0', theme:'Time Travel'}");
		Activity approval = fromHub(b, "pending");
		RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms", 0).edit().putBoolean("signed_in", true).commit();
		MainActivity.mGoogleApiClient.connect();
		idle(20);
		touch(approval.findViewById(R.id.accept_req));
		play(next(approval), true);
		assertEquals(Long.valueOf(10), Games.Leaderboards.scores.get("LEADERBOARD_ID_PLACEHOLDER"));
	}

	/** A new game of A against B where both played rounds 1 to 5 with these scores (-1: B has not played it). */
	private int finishGame(int[] aScores, int[] bScores) throws Exception {
		int game = post(Constants.CreateGame, "{round:1, user_id:" + a.id + ", theme:'Globe Trotter', friend_id:" + b.id + "}")
				.getJSONObject("gameDetails").getInt("gameId");
		for (int r = 1; r <= 5; r++) {
			if (r < 5)
				post(Constants.PlayNextRound, "{round:" + r + ", user_id:" + b.id + ", theme:'Globe Trotter', gameId:" + game + "}");
			for (int side = 0; side < 2; side++)
				if ((side == 0 ? aScores : bScores)[r - 1] >= 0)
					post(Constants.CompleteLevel, "{user_id:'" + (side == 0 ? a : b).id + "', gameId:'" + game + "', roundId:'" + r + "', score:'"
							+ (side == 0 ? aScores : bScores)[r - 1] + "', correct_answer:'0', wrong_answer:'0', theme:'Globe Trotter'}");
		}
		return game;
	}

	/** Posts what the app would post to the server stand-in and returns its answer. */
	private JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** A field of the question with this text in the server's question bank. */
	private String bank(String question, String key) throws Exception {
		for (int i = 0; i < server.questions.length(); i++)
			if (server.questions.getJSONObject(i).getString("question").equals(question))
				return server.questions.getJSONObject(i).getString(key);
		return null;
	}
}

