/*
 * Tests for the Deen Factory section of the hub: sending a quiz question through the theme tiles
 * and the question form, and reviewing the questions already sent. setUp opens the section from
 * the hub's left menu; each test then moves screen to screen by waiting for the started activity
 * and building it. The local QuizServer keeps submitted questions in sentQuestions, so the tests
 * check what actually reached the server as well as what the screens show.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deen Factor: sending a question to the quiz team (job 36) and reviewing the questions sent (job 37). */
@RunWith(RobolectricTestRunner.class)
public class DeenFactorTest {

	QuizServer server;
	QuizServer.User me;
	Activity hub;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		me = server.addUser("Amina", "Said", "amina@example.org", "pw1");
		AppTestSupport.signIn(me);
		// The hub is built after signIn, because the screens read the signed-in user.
		hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		// Left menu entry "DEEN FACTORY" (android:onClick deen_factoryView).
		withText(hub.getWindow().getDecorView(), hub.getString(R.string.Deen_FactoryC)).performClick();
		// Lets the menu click take effect before a test touches the section's buttons.
		AppTestSupport.idle(100);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sendQuestion() throws Exception {
		// Touch events rather than performClick, because these buttons respond to touch listeners.
		AppTestSupport.touch(hub.findViewById(R.id.send_question));
		Activity tiles = AppTestSupport.next(hub);
		// The tile chosen here sets the theme sent with the question, checked later as "Time
		// Travel".
		AppTestSupport.touch(tiles.findViewById(R.id.Time_Travel));
		final Activity form = AppTestSupport.next(tiles);
		String[] typed = { "Who built the Alhambra?", "The Nasrids", "The Romans", "The Goths", "The Franks" };
		int[] ids = { R.id.question_et, R.id.correct_et, R.id.wrong1_et, R.id.wrong2_et, R.id.wrong3_et };
		// Only four of the five fields are filled, so the form has to refuse to send.
		for (int i = 0; i < 4; i++)
			((EditText) form.findViewById(ids[i])).setText(typed[i]);
		form.findViewById(R.id.send).performClick();
		assertEquals(form.getString(R.string.Please_fill_all_the_fields), ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request: the server has received nothing.
		assertTrue(server.sentQuestions.isEmpty());

		((EditText) form.findViewById(R.id.wrong3_et)).setText(typed[4]);
		form.findViewById(R.id.send).performClick();
		// Waits for the success alert, because the request runs in the background and the alert
		// appears only once it returns.
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && form.getString(R.string.Question_successfully_sent)
						.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		QuizServer.SentQuestion q = server.sentQuestions.get(0);
		assertEquals(me.id, q.userId);
		assertEquals("Time Travel", q.theme);
		// All five fields are joined with "|" so one assertion checks every field reached the
		// server in the right slot.
		assertEquals(typed[0] + "|" + typed[1] + "|" + typed[2] + "|" + typed[3] + "|" + typed[4],
				q.question + "|" + q.correct + "|" + q.ans1 + "|" + q.ans2 + "|" + q.ans3);
		// Confirming the success alert empties every field of the form.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(50);
		for (int id : ids)
			assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
	}

	@Test
	public void reviewQuestions() throws Exception {
		// The first touch comes before any question has been sent, so the screen reports that
		// there are none.
		AppTestSupport.touch(hub.findViewById(R.id.review_question));
		// the loading dialog comes first
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Skips the progress dialog shown while loading and waits for the alert that
				// follows it.
				return d != null && !(d instanceof ProgressDialog);
			}
		});
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(none.isShowing());
		// withText throws if the alert does not show the no-questions message.
		withText(none.getWindow().getDecorView(), hub.getString(R.string.You_have_not_sent));

		QuizServer.SentQuestion q = new QuizServer.SentQuestion();
		q.id = 1;
		q.userId = me.id;
		q.question = "Which city is Al-Azhar in?";
		q.correct = "Cairo";
		q.ans1 = "Fez";
		q.ans2 = "Tunis";
		q.ans3 = "Damascus";
		q.theme = "General Culture";
		q.date = "2024-05-01";
		q.status = "Approved";
		server.sentQuestions.add(q);
		// The second touch, now that the server has one question, opens the review screen instead
		// of an alert.
		AppTestSupport.touch(hub.findViewById(R.id.review_question));
		Activity review = AppTestSupport.next(hub);
		ListView list = (ListView) review.findViewById(R.id.Review_lv);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		int[] ids = { R.id.review_date, R.id.review_theme, R.id.review_status, R.id.review_question, R.id.review_correct,
				R.id.review_wrong1, R.id.review_wrong2, R.id.review_wrong3 };
		StringBuilder shown = new StringBuilder();
		for (int id : ids)
			shown.append(((TextView) row.findViewById(id)).getText()).append('|');
		// Each row shows date, theme, status, question, correct answer and the three wrong answers
		// in this order.
		assertEquals("2024-05-01|General Culture|Approved|Which city is Al-Azhar in?|Cairo|Fez|Tunis|Damascus|", shown.toString());
	}


}
