/*
 * Drives the shop, both as the hub's Shop fragment and as ShopActivity, through activity results
 * that Robolectric records and replays instead of a real store. buy() taps a product row, checks
 * the confirm text and accepts, and returns the purchase intent sent for a result; pay() answers
 * that intent with RESULT_OK and the same sku. Tests then read the "Deen_factor" preferences and
 * the counters on screen, and for ShopActivity the user record on the QuizServer.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the shop (hub fragment and ShopActivity) through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	QuizServer server;
	QuizServer.User user;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		user = server.addUser("Sara", "Shop", "sara@shop.example", "pw1");
		// Every test starts with a fresh server and this user signed in.
		AppTestSupport.signIn(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The hub with the Shop fragment opened from the left menu. */
	static Activity openShopFromMenu() {
		Activity hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		hub.findViewById(R.id.left_menu).performClick();
		// The result of clickText is not checked here; the title check below catches a missed
		// entry.
		clickText(hub.getWindow().getDecorView(), hub.getString(R.string.ShopC));
		AppTestSupport.idle(100);
		assertEquals(hub.getString(R.string.ShopC), ((TextView) hub.findViewById(R.id.middleText)).getText().toString());
		return hub;
	}

	/** Clicks the view showing this text that has a click handler (a menu entry). */
	static boolean clickText(View v, String text) {
		// Only a TextView with a click listener and matching text is clicked; the search is
		// depth-first and stops at the first click.
		if (v instanceof TextView && v.hasOnClickListeners() && text.contentEquals(((TextView) v).getText()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Taps a shop row and answers its confirm dialog with Buy; returns the purchase screen asked for. */
	static ShadowActivity.IntentForResult buy(Activity a, int row, int message) {
		AppTestSupport.touch(a.findViewById(row));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(message), shadowOf(dialog).getMessage().toString());
		// In this dialog the negative button buys and the positive button cancels, as
		// unpaidPurchaseGrantsNothing relies on.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle(50);
		// null when no purchase was requested, as when ad-free is already owned.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static void pay(Activity a, ShadowActivity.IntentForResult purchase) {
		shadowOf(a).receiveResult(purchase.intent, Activity.RESULT_OK,
				new Intent().putExtra("sku", purchase.intent.getStringExtra("sku")));
		AppTestSupport.idle(50);
	}


	@Test
	public void unpaidPurchaseGrantsNothing() throws Exception {
		Activity hub = openShopFromMenu();
		// The counter starts at 5 with no preference stored.
		assertEquals("5", text(hub, R.id.respin_TV));

		// Cancel in the confirm dialog asks for no purchase.
		AppTestSupport.touch(hub.findViewById(R.id.seconds_bonus_5_rl));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cancel must not send any purchase request.
		assertNull(shadowOf(hub).getNextStartedActivityForResult());

		ShadowActivity.IntentForResult purchase = buy(hub, R.id.more_spin_5_rl, R.string.five_Respins_buy);
		assertEquals("com.android.vending.billing.PURCHASE", purchase.intent.getAction());
		assertEquals(10001, purchase.requestCode);
		assertEquals("respin_5_111", purchase.intent.getStringExtra("sku"));
		// The store screen comes back cancelled (nothing paid).
		shadowOf(hub).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
		AppTestSupport.idle(50);

		SharedPreferences prefs = hub.getSharedPreferences("Deen_factor", Context.MODE_PRIVATE);
		// Nothing was written: Tot_Respins is absent and Remove_ads is false.
		assertFalse(prefs.contains("Tot_Respins"));
		assertFalse(prefs.getBoolean("Remove_ads", false));
		assertEquals("5", text(hub, R.id.respin_TV));
	}

	@Test
	public void eachPaidSkuGrantsItsItem() throws Exception {
		Activity hub = openShopFromMenu();
		// Rows, messages and skus pair by index.
		int[][] rows = { { R.id.add_free_rl, R.string.add_free_buy }, { R.id.more_spin_5_rl, R.string.five_Respins_buy },
				{ R.id.more_spin_100_rl, R.string.hund_Respins_buy }, { R.id.seconds_bonus_5_rl, R.string.five_time_buy },
				{ R.id.seconds_bonus_100_rl, R.string.hund_time_buy } };
		String[] skus = { "adfree_123", "respin_5_111", "respins_100_111", "secondsbonus_5_111", "secondsbonus_100_111" };
		for (int i = 0; i < rows.length; i++) {
			ShadowActivity.IntentForResult purchase = buy(hub, rows[i][0], rows[i][1]);
			assertEquals(skus[i], purchase.intent.getStringExtra("sku"));
			pay(hub, purchase);
		}
		SharedPreferences prefs = hub.getSharedPreferences("Deen_factor", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("Remove_ads", false));
		// Both counters start at 5 and gain 5 and 100: 5 + 5 + 100 = 110 each.
		assertEquals(110, prefs.getInt("Tot_Respins", 0));
		assertEquals(110, prefs.getInt("Tot_Seconds", 0));
		assertEquals("110", text(hub, R.id.respin_TV));
		assertEquals("110", text(hub, R.id.bonus_TV));

		// Ad-free is now owned: buying it again only says so.
		assertNull(buy(hub, R.id.add_free_rl, R.string.add_free_buy));
		assertEquals(hub.getString(R.string.You_have_already_buyed_this_feature), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopActivityPostsTheCounters() throws Exception {
		final Activity shop = Robolectric.buildActivity(ShopActivity.class, new Intent()).setup().get();
		assertEquals(shop.getString(R.string.ShopC), text(shop, R.id.middleText));
		pay(shop, buy(shop, R.id.more_spin_100_rl, R.string.hund_Respins_buy));
		pay(shop, buy(shop, R.id.seconds_bonus_5_rl, R.string.five_time_buy));
		// From 5: respins 5 + 100 = 105, seconds 5 + 5 = 10.
		assertEquals("105", text(shop, R.id.respin_TV));
		assertEquals("10", text(shop, R.id.bonus_TV));
		AppTestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// The server's user fields are read under the server's lock, and the check is
				// repeated until the counters arrive there.
				synchronized (server) {
					return server.users.get(user.id).time_bonus == 10;
				}
			}
		});
		assertEquals(105, server.users.get(user.id).respin);
	}
}
