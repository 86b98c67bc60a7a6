/*
 * Tests the library's device helpers on LibraryTest's activity: network state through a shadowed
 * ConnectivityManager, project and cache files on the mounted external storage, an asset, a
 * FileBrowser, contact queries answered by a content provider defined in the test, and the
 * vibrator. Each part sets the platform state first, then checks what the helper reads from it.
 */
package com.elrotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotix.android.LibraryTest;
import com.elrotix.util.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The network state, storage and device, each set up as the host would. */
public class DeviceTest extends LibraryTest {

	/** The host's contacts provider with one contact and one number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers by URI: the icc authority gives one SIM row, a path starting /data/phones gives
		 * one number, and anything else one contact with _id 1 and has_phone_number 1.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if ("icc".equals(uri.getAuthority())) {
				// the SIM's own columns
				MatrixCursor sim = new MatrixCursor(new String[] { "name", "number", "emails", "_id" });
				sim.addRow(new Object[] { "Bo", "555-0200", null, "1" });
				return sim;
			}
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
				phones.addRow(new Object[] { "555-0100" });
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "photo_uri", "has_phone_number" });
			contacts.addRow(new Object[] { "1", "Ann", null, "1" });
			return contacts;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Depth-first search for the first TextView whose text ends with the given suffix; null when
	 * none does.
	 */
	private static View find(ViewGroup group, String end) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().endsWith(end))
				return child;
			View found = child instanceof ViewGroup ? find((ViewGroup) child, end) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void theNetworkStateIsRead() {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The type name field is set by reflection so the info reports WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertTrue(NET.hasConnected(main));
		assertTrue(NET.isWIFIConnected(main));
		// With no active network, hasConnected is false and getTypeName returns NO_CONNECTING.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NET.hasConnected(main));
		assertEquals(NET.NO_CONNECTING, NET.getTypeName(main));
	}

	@Test
	public void filesAreCachedFoundAndDeleted() throws Exception {
		// The project cache needs the external storage that startLibrary marks as mounted.
		SDCard.saveProjectCache("notes/first.txt", new ByteArrayInputStream("cached".getBytes()));
		assertTrue(SDCard.hasProjectCache("notes/first.txt"));
		assertEquals("cached", FileUtil.getString(SDCard.loadProjectCache("notes/first.txt")));
		CacheUtil.FileProvider cache = CacheUtil.get("images");
		cache.saveFile("cache.bin", "bytes".getBytes());
		assertEquals("bytes", FileUtil.getString(cache.loadFile("cache.bin")));
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		// This form of loadFile copies the file into the given stream.
		cache.loadFile("cache.bin", copy);
		assertEquals("bytes", copy.toString());
		// the copy lets go of the file
		assertFalse(isOpen("cache.bin"));
		cache.delete("cache.bin");
		// After delete, loadFile returns null rather than throwing.
		assertNull(cache.loadFile("cache.bin"));
		assertTrue(FileUtil.getBytes(AssetsUtil.get("ex/digits.png")).length > 0);
		final List<String> picked = new ArrayList<String>();
		FileBrowser browser = new FileBrowser(main).setFileListener(new FileBrowser.FileListener() {
			public void onFileSelected(FileBrowser parent, File file) {
				picked.add(file.getName());
			}
		});
		File notes = SDCard.getProjectCacheFolder("notes");
		// showFolder lists the notes folder; clicking the entry whose text ends in first.txt hands
		// that file to the listener.
		browser.showFolder(notes);
		assertEquals(notes, browser.getFile());
		find(browser, "first.txt").performClick();
		assertEquals("[first.txt]", picked.toString());
	}

	@Test
	public void theDeviceAnswers() throws Exception {
		assertFalse(PhoneUtil.getApps().isEmpty());
		// The provider is registered under the contacts authority before querying; the number
		// comes from the phones query.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		List<PhoneUtil.PhoneContact> contacts = PhoneUtil.getPhoneContacts();
		assertEquals("Ann", contacts.get(0).name);
		assertEquals("[555-0100]", contacts.get(0).phoneNumbers.toString());
		// The SIM provider answers under icc, and its number column fills the list.
		ShadowContentResolver.registerProviderInternal("icc", new Contacts());
		List<PhoneUtil.PhoneContact> sim = PhoneUtil.getPhoneSimContacts();
		assertEquals("Bo", sim.get(0).name);
		assertEquals("[555-0200]", sim.get(0).phoneNumbers.toString());
		VibratorUtil.setValue(120);
		VibratorUtil.v();
		// setValue sets the duration that v vibrates for; the shadow reports 120 ms.
		assertEquals(120, Shadows.shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
