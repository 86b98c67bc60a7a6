package game.singlehero;

import android.content.Intent;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.android.utils.RMS;

import device.FrameDriver;
import device.Screen;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;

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
		RMS.init(RuntimeEnvironment.getApplication());
		RecordUtil.clean();
	}

	protected void start() {
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	protected void start(Intent intent) {
		FrameDriver.prepareMedia();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		driver = new FrameDriver(activity);
		screen = new Screen(activity);
		driver.start();
		driver.frames(10);
	}

	/** The app is closed and started again as a new process: saved data stays, memory does not. */
	protected void restart() throws ReflectiveOperationException {
		driver.withFrames(() -> controller.pause().stop().destroy());
		Field records = RecordUtil.class.getDeclaredField("records");
		records.setAccessible(true);
		records.set(null, new ArrayList<Record>());
		start();
	}

	protected Object page() {
		return Screen.page();
	}
}
