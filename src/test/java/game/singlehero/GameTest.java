package game.singlehero;

import android.content.Intent;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.android.utils.RMS;
import com.elrotix.util.tagx.TagX;

import device.FrameDriver;
import device.Screen;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.pages.SelectMisson;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the real MainActivity on the device stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected FrameDriver driver;
	protected Screen screen;

	/** A new process has no records in memory; the sandbox keeps statics between tests. */
	@Before
	public void freshProcess() {
		// RMS is pointed at this test's application before records are cleared, because the
		// sandbox gives each test a new application object.
		RMS.init(RuntimeEnvironment.getApplication());
		RecordUtil.clean();
	}

	protected void start() {
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	protected void start(Intent intent) {
		// This runs before the activity is built, so it is in place when setup() takes the
		// activity through create, start and resume.
		FrameDriver.prepareMedia();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		driver = new FrameDriver(activity);
		screen = new Screen(activity);
		driver.start();
		// Ten frames let the first page show before a test starts tapping.
		driver.frames(10);
	}

	/** The app is closed and started again as a new process: saved data stays, memory does not. */
	protected void restart() throws ReflectiveOperationException {
		// The activity is torn down inside driven frames, so the game handles pause, stop and
		// destroy as it would between frames on a device.
		driver.withFrames(() -> controller.pause().stop().destroy());
		// A new process starts with an empty record list; the list is swapped by its field name,
		// so renaming that field breaks every restart. The saved file is kept, so start() loads
		// from storage.
		Field records = RecordUtil.class.getDeclaredField("records");
		records.setAccessible(true);
		records.set(null, new ArrayList<Record>());
		start();
	}

	/** A record saved in the first slot, continued from the main menu: mission select opens. */
	protected Record continueRecord(int gold, int gem, int mission) {
		// Slot 0 is the first slot, where "readbutton" appears.
		Record record = new Record(0);
		record.setLevel(1);
		record.setGold(gold);
		record.setGem(gem);
		record.setMission(mission);
		RecordUtil.addRecord(record);
		start();
		driver.tap("readbutton");
		driver.until(() -> page() instanceof SelectMisson, 10);
		// This returns the record RecordUtil holds after continuing; tests read gold, gem and
		// mission changes from it.
		return RecordUtil.getRecord(0);
	}

	/** The record as it is saved in the app's storage. */
	protected TagX saved(int id) throws Exception {
		// The file RecordUtil writes; tests check it to show a change was saved, not only held in
		// memory.
		TagX saved = new TagX(new FileInputStream(new File(activity.getFilesDir(), "RecordUtil.xml")));
		// This gives the Record tag whose id matches; UpgradeTest treats a null from filter as
		// "not saved".
		return saved.filter(tag -> tag.isName("Record") && String.valueOf(id).equals(tag.getParameterValue("id")));
	}

	protected Object page() {
		return Screen.page();
	}
}
