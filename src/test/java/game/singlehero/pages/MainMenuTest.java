package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Screen;
import game.singlehero.GameTest;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;

import org.junit.Test;

/** The main menu and its jobs. */
public class MainMenuTest extends GameTest {

	@Test
	public void firstRunShowsThreeEmptySlots() {
		start();
		assertEquals(_MainPage.class, page().getClass());
		assertEquals(3, Screen.findAll("newbutton").size());
		assertTrue(Screen.findAll("readbutton").isEmpty());
	}

	@Test
	public void savedRecordShowsInItsSlot() {
		Record record = new Record(1);
		record.setLevel(1);
		record.setDate(1700000000000L);
		RecordUtil.addRecord(record);
		start();
		assertEquals(2, Screen.findAll("newbutton").size());
		assertEquals(1, Screen.findAll("readbutton").size());
		assertEquals(1, Screen.findAll("deletebutton").size());
		assertEquals(1, Screen.findAll("imagehard").size());
		assertTrue(Screen.texts().toString(), Screen.texts().contains(record.getDateString()));
		// the record sits in the second slot, between the two empty ones
		float[] read = Screen.bounds(Screen.find("readbutton"));
		assertTrue(Screen.bounds(Screen.findAll("newbutton").get(0))[1] < read[1]);
		assertTrue(read[1] < Screen.bounds(Screen.findAll("newbutton").get(1))[1]);
	}
}
