/*
 * Starts the quiz server, then launches the app's launcher activity and keeps opening whatever
 * activity the current one started, until one starts nothing. The activity left at that point is
 * the screen reported. Its shown texts are gathered by collect, and it is laid out on a fixed
 * 480x800 window and drawn into a bitmap.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as a phone's launcher does, follows the
 * activities it starts, prints the screen shown with its visible texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		quizserver.QuizServer server = AppTestSupport.startServer();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Gives the launch Intent an explicit component, so that only Intents with no component
		// are treated below as outside screens and skipped.
		intent.setComponent(intent.resolveActivity(pm));
		Activity activity = null;
		while (intent != null) {
			activity = AppTestSupport.open(intent);
			AppTestSupport.idle(500);
			// Only the first app activity this one started is followed. A null result ends the
			// loop and leaves activity as the screen shown.
			intent = shadowOf(activity).getNextStartedActivity();
			// An outside service's screen (e.g. the Play Games sign-in) is not followed.
			while (intent != null && intent.getComponent() == null) {
				System.out.println("Asked for an outside screen: " + intent.getAction());
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		StringBuilder texts = new StringBuilder();
		View root = activity.getWindow().getDecorView();
		collect(root, texts);
		System.out.println("Showing: " + activity.getClass().getSimpleName() + "\nTexts:" + texts);
		// The decor view gets an exact 480x800 size to match the bitmap. Measuring and laying it
		// out first is what gives the views bounds to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved to target/start.png");
		server.stop();
	}

	/**
	 * Walks the view tree depth first, in child order. When a view is not shown, because it or an
	 * ancestor is hidden, its whole subtree is skipped. Empty texts add nothing.
	 */
	private static void collect(View v, StringBuilder texts) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
