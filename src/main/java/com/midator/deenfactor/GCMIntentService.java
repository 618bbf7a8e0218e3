/*
 * Receives GCM push messages, replaces known English server texts with localized strings, and
 * posts a notification that opens Splash with the message as an extra. Matching is
 * case-insensitive, and any text not in the list is shown as received. Every notification uses the
 * same id, so a new message replaces the one already shown. A full wake lock turns the screen on
 * for five seconds.
 */
package com.midator.deenfactor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

public class GCMIntentService extends GCMBaseIntentService {

	// Google project number used as the GCM sender id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "GCM Tutorial::Service";

	@SuppressWarnings("deprecation")
	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Registration and unregistration are only logged, and the id is not stored here.
	 */
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered: registrationId=" + registrationId);
	}

	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
	}

	protected void onMessage(Context context, Intent data) {
		// The message extra must be present, because the chain below calls equalsIgnoreCase on it
		// directly.
		String message = data.getStringExtra("message");

		// Replace known server messages with their localized text
		if (message.equalsIgnoreCase("friend Accept your friend request!"))
			message = getString(R.string.friend_Accept_your_friend);

		else if (message.equalsIgnoreCase("friend reject your friend request!"))
			message = getString(R.string.friend_reject_your_friend);

		else if (message.equalsIgnoreCase("Oppenent Accept your challenge"))
			message = getString(R.string.Oppenent_Accept_your);

		else if (message.equalsIgnoreCase("player accepted the GroupGame request"))
			message = getString(R.string.player_accepted_the_GroupGame_request);

		else if (message.equalsIgnoreCase("Player rejected the GroupGame request"))
			message = getString(R.string.player_rejected_the_GroupGame_request);

		else if (message.equalsIgnoreCase("Game Ended tap to view result"))
			message = getString(R.string.Game_Ended_tap_view_result);

		else if (message.equalsIgnoreCase("player have Accepted your game request"))
			message = getString(R.string.player_have_Accepted_your_gamerequest);

		else if (message.equalsIgnoreCase("player Reject your game request"))
			message = getString(R.string.player_Rejectyourgamereques);

		else if (message.equalsIgnoreCase("You have Group Game request"))
			message = getString(R.string.You_have_GroupGamerequest);

		else if (message.equalsIgnoreCase("Oppenent wants you to Play your turn"))
			message = getString(R.string.Oppenent_wants_you_toPlayyourturn);

		else if (message.equalsIgnoreCase("you have a game request."))
			message = getString(R.string.you_haveagamerequest);

		else if (message.equalsIgnoreCase("Time to play the final round"))
			message = getString(R.string.Timeto_playthefinalround);

		else if (message.equalsIgnoreCase("You have a friend Request."))
			message = getString(R.string.Youhave_a_friend_Request);

		// Splash receives the final, possibly localized, text under the same message key.
		Intent intent1 = new Intent(this, Splash.class);
		intent1.putExtra("message", message);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras, so a tap delivers the latest message.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("Deen Factor").setContentText(message)
				.setContentIntent(pIntent).getNotification();

		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// R.string.app_name serves as a constant notification id, so each call replaces the
		// previous notification.
		notificationManager.notify(R.string.app_name, noti);

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
		// acquired, rather than only keeping the CPU running.
		final PowerManager.WakeLock mWakelock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"GCM_PUSH");
		mWakelock.acquire();

		// Release the wake lock after five seconds
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				mWakelock.release();
				timer.cancel();
			}
		};
		// A new Timer thread is made for every message. The task releases the lock it captured
		// from this call, then ends its Timer's thread.
		timer.schedule(task, 5000);

	}

	/**
	 * Errors are only logged with their id.
	 */
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "onError: errorId=" + errorId);
	}

}
