package com.elrotix.android;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.elrotix.android.annotation.KLink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts a small KActivity of its own on a framework layout, as the library's first page. */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTest {

	/**
	 * The first page: two framework text lines, the first bound to title.
	 */
	@KLink(layout = android.R.layout.simple_list_item_2)
	public static class Main extends KActivity {
		@KLink(id = android.R.id.text1)
		public TextView title;
		public int clicks;

		@KLink(id = android.R.id.text1)
		void onTitle() {
			clicks++;
		}
	}

	/** A page or row: one framework list item whose text comes from the field. */
	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class Row extends KActivity.KObject {
		@KLink(id = android.R.id.text1)
		public String text;
		public String group;
		public final java.util.List<String> hooks = new java.util.ArrayList<String>();

		public Row() {
		}

		public Row(String text) {
			this.text = text;
		}

		protected void onShown() {
			hooks.add("shown");
		}

		protected void onCharge() {
			hooks.add("charge");
		}

		protected void onHide() {
			hooks.add("hide");
		}

		protected void onRemove() {
			hooks.add("remove");
		}
	}

	protected Main main;

	/** Each test is a new start of the app: the library takes the new activity as its context. */
	@Before
	public void startLibrary() {
		KActivity.context = null;
		// Downloads and saves need external storage to report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	protected static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A square PNG picture of this many pixels a side, in the app's cache folder. */
	protected File picture(String name, int size) throws IOException {
		File file = new File(main.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 is ignored.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// Closed here so that isOpen sees only files the code under test holds.
		out.close();
		return file;
	}

	/** Whether this process holds a file of this name open: Linux lists them in /proc/self/fd. */
	protected static boolean isOpen(String name) {
		// Works only where /proc/self/fd exists, as on Linux.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// Each entry links to an open file's path; a match is by "/" + name at the end.
				if (Files.readSymbolicLink(fd.toPath()).toString().endsWith("/" + name))
					return true;
			} catch (IOException closedMeanwhile) {
			}
		return false;
	}
}
