/*
 * Starts the app and works the main menu through its buttons: the three record slots, new game,
 * continue, delete, settings, rate and back. saveRecord stores a record before start so the menu
 * builds its slots from it. Some tests call restart to check that the record file or the
 * preferences, not memory, hold a change.
 */
package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.Pixmap;

import device.Screen;
import elrotix.gdx.scene.model.views.KGifView;
import elrotix.gdx.scene.util.KSoundUtil;
import game.singlehero.GameTest;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The main menu and its jobs. */
public class MainMenuTest extends GameTest {

	/**
	 * The date is fixed so the date string the slot shows can be compared with the record's own
	 * getDateString.
	 */
	private void saveRecord(int slot, int gold, int gem, int mission) {
		Record record = new Record(slot);
		record.setLevel(1);
		record.setDate(1700000000000L);
		record.setGold(gold);
		record.setGem(gem);
		record.setMission(mission);
		RecordUtil.addRecord(record);
	}

	@Test
	public void firstRunShowsThreeEmptySlots() {
		start();
		assertEquals(_MainPage.class, page().getClass());
		assertEquals(3, Screen.findAll("newbutton").size());
		assertTrue(Screen.findAll("readbutton").isEmpty());
	}

	@Test
	public void savedRecordShowsInItsSlot() {
		saveRecord(1, 0, 0, 0);
		start();
		assertEquals(2, Screen.findAll("newbutton").size());
		assertEquals(1, Screen.findAll("readbutton").size());
		assertEquals(1, Screen.findAll("deletebutton").size());
		assertEquals(1, Screen.findAll("imagehard").size());
		assertEquals(RecordUtil.getRecord(1).getDateString(), Screen.shown(Screen.find("archivingdate")));
		// the record sits in the second slot, between the two empty ones
		float[] read = Screen.bounds(Screen.find("readbutton"));
		assertTrue(Screen.bounds(Screen.findAll("newbutton").get(0))[1] < read[1]);
		assertTrue(read[1] < Screen.bounds(Screen.findAll("newbutton").get(1))[1]);
	}

	@Test
	public void newGameCreatesARecordAndOpensMissionSelect() {
		start();
		driver.tap(Screen.findAll("newbutton").get(0));
		Record record = RecordUtil.getRecord(0);
		assertNotNull(record);
		// A new game starts the record at level 2.
		assertEquals(2, record.getLevel());
		assertEquals(_Loading.class, page().getClass());
		// The GIF's first frame is kept before the loading page goes away, so its release can be
		// checked afterwards.
		Pixmap frame = ((KGifView.KGifWidget) Screen.find("loading")).getGifView().getDecoder().getFrame(0);
		driver.until(() -> page() instanceof SelectMisson, 10);
		// the loading page is released once mission select takes its place, and its GIF with it
		driver.frames(2);
		assertTrue(frame.isDisposed());
		assertEquals("0", Screen.shown(Screen.find("moneytext")));
		assertEquals("0", Screen.shown(Screen.find("jeweltext")));
		assertEquals("1", Screen.shown(Screen.find("checktext")));
		RecordUtil.getRecord(0).setGold(1);
		// Gold is changed in memory only; loading restores 0, which shows the new record was saved
		// with 0 gold.
		RecordUtil.load();
		assertEquals(0, RecordUtil.getRecord(0).getGold());
	}

	@Test
	public void continueOpensTheSavedRecord() {
		saveRecord(1, 500, 7, 3);
		start();
		driver.tap("readbutton");
		driver.until(() -> page() instanceof SelectMisson, 10);
		assertEquals("500", Screen.shown(Screen.find("moneytext")));
		assertEquals("7", Screen.shown(Screen.find("jeweltext")));
		// The saved mission 3 shows as "4", because the display counts from 1.
		assertEquals("4", Screen.shown(Screen.find("checktext")));
	}

	@Test
	public void deleteAsksAndYesRemovesTheRecord() throws Exception {
		saveRecord(0, 0, 0, 0);
		start();
		driver.tap("deletebutton");
		assertEquals(WarningPage.class, Screen.pageDialog().getClass());
		// The no and close buttons each dismiss the warning and keep the record.
		driver.tap("setnobutton");
		assertNull(Screen.pageDialog());
		driver.tap("deletebutton");
		driver.tap("setclosebutton");
		assertNull(Screen.pageDialog());
		assertNotNull(RecordUtil.getRecord(0));

		driver.tap("deletebutton");
		driver.tap("setyesbutton");
		assertNull(Screen.pageDialog());
		assertNull(RecordUtil.getRecord(0));
		// the last record gone: three empty slots, also after a restart
		assertTrue(Screen.findAll("readbutton").isEmpty());
		// restart drops records from memory, so the three empty slots must come from storage.
		restart();
		assertEquals(3, Screen.findAll("newbutton").size());
		assertEquals(0, RecordUtil.size());
	}

	@Test
	public void settingsSlidersChangeTheVolumes() throws Exception {
		start();
		driver.tap("setupbutton");
		assertEquals(_SettingPage.class, Screen.pageDialog().getClass());
		float[] sound = Screen.bounds(Screen.findAll("s_button").get(0));
		float[] music = Screen.bounds(Screen.findAll("s_button").get(1));
		// Each drag starts at the centre of a slider button. Dragging the sound slider 80 down
		// gives volume 0, and dragging the music slider 200 up gives volume 1.
		driver.drag(sound[0] + sound[2] / 2, sound[1] + sound[3] / 2, sound[0] + sound[2] / 2, sound[1] - 80);
		driver.drag(music[0] + music[2] / 2, music[1] + music[3] / 2, music[0] + music[2] / 2, music[1] + 200);
		assertEquals(0f, KSoundUtil.getVolumeSound(), 0.01f);
		assertEquals(1f, KSoundUtil.getVolumeMusic(), 0.01f);
		driver.tap("setyesbutton");
		assertNull(Screen.pageDialog());
		driver.tap("setupbutton");
		driver.tap("setnobutton");
		assertNull(Screen.pageDialog());
		driver.tap("setupbutton");
		driver.tap("setclosebutton");
		assertNull(Screen.pageDialog());

		// Memory is set to 0.5 while the preferences hold 0 and 1. After the restart, the 0 and 1
		// show that volumes are read back from the "volume sound" and "volume music" preferences.
		KSoundUtil.setVolume(0.5f);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("volume sound", 0).putFloat("volume music", 1).commit();
		restart();
		assertEquals(0f, KSoundUtil.getVolumeSound(), 0.01f);
		assertEquals(1f, KSoundUtil.getVolumeMusic(), 0.01f);
	}

	@Test
	public void rateOpensTheStorePage() {
		start();
		driver.tap("ratebutton");
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Rating opens a view intent for the app's store page and leaves the main page in place.
		assertEquals("market://details?id=com.dorvalia.cavemanvsdino", intent.getDataString());
		assertEquals(_MainPage.class, page().getClass());
	}

	@Test
	public void backClosesADialogFirstThenExits() {
		start();
		driver.tap("setupbutton");
		driver.back();
		// With a dialog open, back only closes the dialog; the activity is not finishing.
		assertNull(Screen.pageDialog());
		assertFalse(activity.isFinishing());
		driver.back();
		driver.frames(2);
		// With no dialog open, back finishes the activity after two frames.
		assertTrue(activity.isFinishing());
	}
}
