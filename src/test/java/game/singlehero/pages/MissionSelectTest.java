/*
 * Opens mission select from a saved record and checks its arrows, the timed chest, the buttons
 * that open other pages, and two offers. Money, gems and the mission number are read from the
 * screen texts. Changes to the record are checked in memory and in the saved file.
 */
package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.dorvalia.cavemanvsdino.Person;

import device.Screen;
import game.singlehero.GameTest;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Mission select and the offers it opens. */
public class MissionSelectTest extends GameTest {

	private String mission() {
		return Screen.shown(Screen.find("checktext"));
	}

	private boolean shown(String name) {
		return !Screen.findAll(name).isEmpty();
	}

	@Test
	public void arrowsMoveBetweenClearedMissionsAndStopAtTheBounds() {
		continueRecord(0, 0, 2);
		// The record's mission 2 shows as "3", and the right arrow is hidden at the highest
		// mission.
		assertEquals("3", mission());
		assertTrue(shown("imagejewel"));
		assertFalse(shown("checkrightbutton"));
		// Each left tap goes back one mission. At mission 1 the left arrow is hidden.
		driver.tap("checkleftbutton");
		assertEquals("2", mission());
		assertFalse(shown("imagejewel"));
		driver.tap("checkleftbutton");
		assertEquals("1", mission());
		assertFalse(shown("checkleftbutton"));
		// the hidden arrow does nothing: the first mission stays selected
		driver.tap(125, 470);
		// A tap where the hidden arrow was leaves mission 1 selected.
		assertEquals("1", mission());
		driver.tap("checkrightbutton");
		driver.tap("checkrightbutton");
		assertEquals("3", mission());
		assertTrue(shown("imagejewel"));
		// A tap on the other side, with the right arrow hidden, also leaves mission 3 selected.
		driver.tap(355, 470);
		assertEquals("3", mission());
	}

	@Test
	public void chestGivesGoldOnceTheCountdownRanOut() throws Exception {
		Record record = continueRecord(1000, 0, 0);
		// Tapping the chest before its countdown has run out adds nothing to the 1000 gold.
		driver.tap("bmark");
		driver.seconds(1);
		assertEquals(1000, record.getGold());

		driver.seconds(180);
		driver.tap("bmark");
		driver.seconds(1);
		// After 180 simulated seconds the chest adds 100 gold: 1000 becomes 1100 in memory, on
		// screen and in the saved file.
		assertEquals(1100, record.getGold());
		assertEquals("1100", Screen.shown(Screen.find("moneytext")));
		assertEquals("1100", saved(0).getParameterValue("gold"));
		// the countdown started again
		assertEquals("03", Screen.shown(Screen.find("timelimi2")));
		// The countdown has started again, so an immediate second tap adds nothing.
		driver.tap("bmark");
		driver.seconds(1);
		assertEquals(1100, record.getGold());
	}

	@Test
	public void buttonsOpenTheirPages() {
		continueRecord(0, 0, 0);
		// Each pair is a button and the simple class name of the dialog it opens. Each dialog is
		// closed before the next tap.
		String[][] opens = { { "shopbutton", "ShopPage" }, { "upbutton", "UpgradePage" }, { "addmoney", "ShopPage" },
				{ "addjewel", "ShopPage" } };
		for (String[] open : opens) {
			driver.tap(open[0]);
			assertEquals(open[1], Screen.pageDialog().getClass().getSimpleName());
			driver.tap("closebutton");
		}
		driver.tap("addjewel");
		// The gem button opens the shop with no "goldbutton" actor shown.
		assertFalse(shown("goldbutton"));
		driver.tap("closebutton");

		driver.tap("playbutton");
		// Play first shows the loading page rather than the game page.
		assertEquals(_Loading.class, page().getClass());
	}

	@Test
	public void returnGoesBackToTheMainMenu() {
		continueRecord(0, 0, 0);
		driver.tap("returnbutton");
		driver.frames(2);
		assertEquals(_MainPage.class, page().getClass());
	}

	@Test
	public void favorableOfferGoesThroughBillingAndCloses() {
		Record record = continueRecord(500, 5, 4);
		((SelectMisson) page()).openFavorable();
		// openFavorable is called directly on the page object to open the offer.
		assertEquals(FavorablePage.class, Screen.pageDialog().getClass());
		driver.tap("buttonfavorable");
		driver.frames(2);
		// The purchase is not paid, so gold and gems stay at 500 and 5 and an "ipafailure" event
		// is logged.
		assertEquals(500, record.getGold());
		assertEquals(5, record.getGem());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("ipafailure"));
		driver.tap("closefavorable");
		assertEquals(null, Screen.pageDialog());
	}

	@Test
	public void videoRewardFromAPushCreditsGold() throws Exception {
		Record record = new Record(0);
		record.setGold(100);
		RecordUtil.addRecord(record);
		// A Person extra in the start intent makes the video dialog open once mission select
		// appears.
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("name", new Person()));
		driver.tap("readbutton");
		driver.until(() -> page() instanceof SelectMisson, 10);
		assertEquals(VideoPage.class, Screen.pageDialog().getClass());
		assertFalse(shown("videoyes"));
		// The reward is read from the "videshu" text and must lie between 1000 and 10000.
		int gold = Integer.parseInt(Screen.shown(Screen.find("videshu")));
		assertTrue(gold >= 1000 && gold <= 10000);
		driver.tap("videoget");
		assertEquals(null, Screen.pageDialog());
		// The reward is added to the 100 gold already held, in memory and in the saved file.
		assertEquals(100 + gold, RecordUtil.getRecord(0).getGold());
		assertEquals(String.valueOf(100 + gold), saved(0).getParameterValue("gold"));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("push"));
	}
}
