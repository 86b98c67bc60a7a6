/*
 * Opens the shop from mission select and buys packs by index with the IabHelper test hooks.
 * payNextPurchase, failNextConsume and failNextSetup each change only the next billing step;
 * without them a purchase is not paid. Credits are checked in the record, on screen and in the
 * saved file, and failures are checked through alert dialogs and log tags.
 */
package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.android.utils.RMS;
import com.sylaRen.IabHelper;

import device.Screen;
import game.singlehero.GameTest;
import game.singlehero.model.record.Record;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The shop: eight packs per tab, bought through Google Play billing (the stand-in answers unpaid). */
public class ShopTest extends GameTest {

	private Record openShop(int gold, int gem) {
		Record record = continueRecord(gold, gem, 0);
		driver.tap("shopbutton");
		assertEquals(ShopPage.class, Screen.pageDialog().getClass());
		return record;
	}

	private void buy(int pack) {
		// Packs are the "m" actors in stage order on the open tab, and index 0 is the first. Two
		// frames let the purchase result reach the record.
		driver.tap(Screen.findAll("m").get(pack));
		driver.frames(2);
	}

	private boolean shown(String name) {
		return !Screen.findAll(name).isEmpty();
	}

	@Test
	public void unpaidPurchaseCreditsNothing() {
		Record record = openShop(100, 2);
		// The shop opens on the gold tab: gold images show and gem images do not.
		assertTrue(shown("imagegold"));
		assertFalse(shown("imagegem"));
		buy(0);
		assertEquals(100, record.getGold());
		// the game handles the failure itself: no billing error dialog on top
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// the game's event is queued and reported through the app's analytics queue (u.aly.k)
		String analytics = ShadowLog.getLogsForTag("MobclickAgent").toString();
		assertTrue(analytics, analytics.contains("queued event ipafailure"));
		// The (?s) flag lets .* cross line breaks in the joined log, so the report line can appear
		// anywhere after the queued event.
		assertTrue(analytics, analytics.matches("(?s).*report bn .*event ipafailure.*"));

		driver.tap("gembutton");
		assertTrue(shown("imagegem"));
		assertFalse(shown("imagegold"));
		buy(1);
		assertEquals(2, record.getGem());
		// An unpaid purchase does not set the ad-free flag.
		assertFalse(MainActivity.ipad);
	}

	@Test
	public void paidPurchaseIsCreditedAndEndsTheAds() throws Exception {
		Record record = openShop(100, 2);
		IabHelper.payNextPurchase();
		buy(1);
		// Gold pack 1 credits 20000: 100 becomes 20100.
		assertEquals(20100, record.getGold());
		assertEquals("20100", saved(0).getParameterValue("gold"));
		assertEquals("20100", Screen.shown(Screen.find("moneytext")));
		// A paid purchase sets the ad-free flag in memory and in RMS, and hides the banner.
		assertTrue(MainActivity.ipad);
		assertTrue(RMS.getBoolean(activity, "ipad"));
		assertTrue(ShadowLog.getLogsForTag("SDK").toString().contains("hideBanner"));

		driver.tap("gembutton");
		IabHelper.payNextPurchase();
		buy(7);
		// Gem pack 7 credits 500: 2 becomes 502.
		assertEquals(502, record.getGem());
	}

	private static String message(android.app.AlertDialog dialog) {
		return Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aFailedConsumeShowsTheErrorDialogAndCreditsNothing() {
		Record record = openShop(100, 2);
		IabHelper.payNextPurchase();
		// The purchase is paid, but consuming it fails; the error dialog shows and gold stays at
		// 100.
		IabHelper.failNextConsume();
		buy(1);
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Error: Error while consuming"));
		assertEquals(100, record.getGold());
	}

	@Test
	public void failedBillingSetupLeavesThePaymentToTheGame() {
		IabHelper.failNextSetup();
		Record record = openShop(100, 2);
		// A failed billing setup shows no dialog when the shop opens. The failure message appears
		// only when a pack is bought.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		buy(0);
		assertEquals("Google payment can not be completed !",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(100, record.getGold());
	}
}
