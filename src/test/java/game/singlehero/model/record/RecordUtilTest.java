/*
 * Tests that records written through RMS are read back from the app's files directory. Each test
 * starts from empty memory and a deleted storage file. It then either loads with nothing saved, or
 * adds a record and loads it back from the file.
 */
package game.singlehero.model.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotix.android.utils.RMS;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Records are kept through RMS in the app's own storage. */
@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

	private File saved;

	@Before
	public void emptyStorage() {
		RMS.init(RuntimeEnvironment.getApplication());
		// The file is the same one GameTest.saved reads, so deleting it is enough to simulate a
		// first run.
		saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RecordUtil.xml");
		// Memory is cleared before the file is removed, so the next load can only rebuild records
		// from storage.
		RecordUtil.clean();
		saved.delete();
	}

	@Test
	public void firstRunLoadsNoRecord() {
		RecordUtil.load();
		assertEquals(0, RecordUtil.size());
		assertNull(RecordUtil.getRecord(0));
	}

	@Test
	public void savedRecordsAreLoadedBack() {
		Record record = new Record(2);
		record.setLevel(1);
		record.setMission(4);
		record.setGold(750);
		record.setGem(3);
		record.setDate(1700000000000L);
		record.getRecordRole().setLevel(1, 5);
		RecordUtil.addRecord(record);
		// addRecord writes the record to storage at once; no separate save call is needed.
		assertTrue(saved.exists());

		// The gold is changed only in memory after saving; load must bring back 750 from the file,
		// which shows that it replaces memory rather than keeping it.
		record.setGold(0);
		RecordUtil.load();

		Record loaded = RecordUtil.getRecord(2);
		// One record was added under id 2, and getRecord looks it up by that id, not by list
		// position.
		assertEquals(1, RecordUtil.size());
		assertEquals(1, loaded.getLevel());
		assertEquals(4, loaded.getMission());
		assertEquals(750, loaded.getGold());
		assertEquals(3, loaded.getGem());
		assertEquals(1700000000000L, loaded.getDate());
		assertEquals(5, loaded.getRecordRole().getLevel(1));
	}
}
