package com.midator.deenfactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import SoldeVio.Constants;
import SoldeVio.UserData;
import quizserver.QuizServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, waiting for AsyncTasks, touches. */
public class AppTestSupport {

	public static QuizServer startServer() throws Exception {
		QuizServer server = QuizServer.start();
		Constants.URL = server.url();
		Constants.XMPP_HOST = "127.0.0.1";
		// The launcher screen sets up the shared image loader every screen uses; what it starts is
		// forgotten, so each test begins with no started screen.
		Robolectric.buildActivity(Splash.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return server;
	}

	/** Runs the main looper for about the given time, so background tasks can post back. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (at most 60 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	/** Signs the user in as the app does: the signed-in user is MainActivity.mainuser. */
	public static void signIn(QuizServer.User u) {
		MainActivity.mainuser = new UserData(u.id, u.fname, u.lname, "", u.image, u.email, u.password, u.j_email);
	}

	/** The fragment the hub shows in its content area. */
	public static Fragment content(FragmentActivity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent12);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first view in the tree showing exactly this text. */
	public static TextView withText(View v, String text) {
		TextView found = find(v, text);
		if (found == null)
			throw new AssertionError("no view shows " + text);
		return found;
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A finger down and up on the view, as the touch listeners expect. */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one, then builds that one. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return open(started[0]);
	}

	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * A toast with the view a phone gives it below API 30 (a layout holding one TextView), which the
	 * screens cast and size; Robolectric's own toast has no view. Set for all tests in
	 * robolectric.properties.
	 */
	@Implements(Toast.class)
	public static class PhoneToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout layout = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			layout.addView(message);
			toast.setView(layout);
			return toast;
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
