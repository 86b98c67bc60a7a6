/*
 * Device stand-in: the start command. Starts the real MainActivity in a Robolectric session (the
 * Android host) on the stand-in GL thread and screen, then reads commands from standard input
 * until "quit" or its end: "tap X Y" (screen pixels, origin top left), "drag X1 Y1 X2 Y2",
 * "back", "wait N" (frames of 1/60 s). After the start and after each command it prints the screen.
 * With the argument "push" the app is started as a push notification starts it (intent extra
 * "name" holding a Person).
 */
package device;

import android.content.Intent;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.dorvalia.cavemanvsdino.Person;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w480dp-h800dp")
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.push", String.valueOf(args.length > 0 && args[0].equals("push")));
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		FrameDriver.prepareMedia();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (Boolean.getBoolean("launcher.push"))
			intent.putExtra("name", new Person());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		FrameDriver driver = new FrameDriver(controller.get());
		Screen screen = new Screen(controller.get());
		driver.setRealTime(true);
		driver.start();
		driver.frames(30);
		System.out.print(screen.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!controller.get().isFinishing() && (line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].equals("quit")) {
					break;
				} else if (words[0].equals("tap")) {
					driver.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				} else if (words[0].equals("drag")) {
					driver.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
							Float.parseFloat(words[4]));
				} else if (words[0].equals("back")) {
					driver.back();
				} else if (words[0].equals("wait")) {
					driver.frames(Integer.parseInt(words[1]));
				} else if (words[0].length() > 0) {
					System.out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | back | wait N | quit");
					continue;
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				System.out.println("bad command: " + line);
				continue;
			}
			System.out.println("> " + line);
			System.out.print(screen.describe());
		}
	}
}
