/*
 * Runs FileUtil under Robolectric with external storage marked as mounted before each test.
 * Objects are saved as XML files named after their class and read back with load. A save that
 * fails is expected to leave the earlier file in place. Other tests cover the path behind an image
 * Uri, key/value pairs kept in an INI file, and plain stream copying and reading.
 */
package com.elrotix.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import com.elrotix.android.utils.DeviceTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** Objects kept as XML files, INI pairs and stream helpers, with external storage mounted. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	/** Named as the XML file of examples/assets, which the resource APK holds at its root. */
	public static class Chapter {
		public String name;
		public int page;
	}

	public static class Crew {
		public String role = "cook";
	}

	@Before
	public void mount() {
		// The state is set before every test, so the save and load calls that take no folder find
		// storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void objectsAreSavedAndLoaded() throws Exception {
		Chapter chapter = new Chapter();
		// The ampersand checks that a character special in XML is escaped on save and restored on
		// load.
		chapter.name = "One & two";
		chapter.page = 3;
		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		// The file gets the class's simple name, Chapter.xml, which is the file the next line
		// reads.
		FileUtil.save(folder, chapter);
		assertEquals("One & two", FileUtil.load(new File(folder, "Chapter.xml"), Chapter.class).name);
		chapter.page = 4;
		FileUtil.save(chapter);
		assertTrue(new File(FileUtil.getRootFile(), "Chapter.xml").exists());
		assertEquals(4, FileUtil.load(Chapter.class).page);
		// Loaded through the application context, the object comes from the XML shipped with the
		// app rather than from the file just saved, so page is 7, not 4.
		assertEquals(7, ((Chapter) FileUtil.load(RuntimeEnvironment.getApplication(), Chapter.class)).page);
		// A file that does not exist is expected to give null rather than throw.
		assertNull(FileUtil.load(new File(folder, "none.xml"), Chapter.class));
		// a class is saved as a new instance, in the file named after it
		FileUtil.save(folder, Crew.class);
		assertEquals("cook", FileUtil.load(folder, Crew.class).role);
		FileUtil.save(Crew.class);
		assertEquals("cook", FileUtil.load(Crew.class).role);
	}

	public static class Crate {
		public String name;
		public Map<String, List<String>> labels = new HashMap<String, List<String>>();
	}

	@Test
	public void aSaveThatFailsKeepsTheOldFile() {
		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		Crate crate = new Crate();
		crate.name = "first";
		FileUtil.save(folder, crate);
		crate.name = "second";
		// A map of lists is a value the save is expected to fail on; the load below shows that the
		// failed save left the first file, with name "first", untouched.
		crate.labels.put("a", Arrays.asList("b"));
		FileUtil.save(folder, crate);
		assertEquals("first", FileUtil.load(folder, Crate.class).name);
	}

	@Test
	public void anImageUriGivesItsPath() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		image.createNewFile();
		// A file Uri is expected to map straight to the file's own path.
		assertEquals(image.getPath(), FileUtil.getImageURIPath(RuntimeEnvironment.getApplication(), Uri.fromFile(image)));
		// A provider is registered under the media authority so the content Uri below is answered
		// by it; for that answer the expected path is null.
		ShadowContentResolver.registerProviderInternal("media", new DeviceTest.Contacts());
		assertNull(FileUtil.getImageURIPath(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/1")));
	}

	@Test
	public void iniKeepsOneValueAKey() {
		FileUtil.writeIni("volume", "7");
		FileUtil.writeIni("lang", "en");
		// Writing a key that already exists replaces its value instead of adding a second entry,
		// so volume reads 8.
		FileUtil.writeIni("volume", "8");
		assertEquals("8", FileUtil.readIni("volume"));
		// Deleting one key leaves the others in place, as the last assertion checks.
		FileUtil.deleteIni("lang");
		assertNull(FileUtil.readIni("lang"));
		assertEquals("8", FileUtil.readIni("volume"));
	}

	@Test
	public void streamsAreCopiedAndRead() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// copy returns the number of bytes it moved, which is 5 for "abcde".
		assertEquals(5, FileUtil.copy(new ByteArrayInputStream("abcde".getBytes()), out));
		assertEquals("abcde", FileUtil.getString(new ByteArrayInputStream(out.toByteArray())));
		// getBytes reads the whole stream, so the array length equals the 5 bytes written.
		assertEquals(5, FileUtil.getBytes(new ByteArrayInputStream(out.toByteArray())).length);
	}
}
