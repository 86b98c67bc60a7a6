/*
 * Exercises KActivity under Robolectric, mostly on the started page the base class provides as
 * main. It covers the binding of layout fields and clicks at start, the back key on a Main page
 * built a second time, stored values, views built from objects, field linking to an image view,
 * and the folder a download is sent to. The nested classes give the linking code its targets: a
 * class-level KLink naming Row as its layout class, and fields linked by android.R.id.icon.
 */
package com.elrotix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotix.android.annotation.KLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

public class KActivityTest extends LibraryTest {

	@KLink(layoutClass = Row.class)
	public static class Linked extends KActivity.KObject {
		Object layoutObject;

		/**
		 * Keeps the object handed over when the layout class is linked, so the test can check that
		 * it is a Row.
		 */
		protected void onLinkLayoutClass(Object layoutObject) {
			this.layoutObject = layoutObject;
		}
	}

	public static class Icon {
		@KLink(id = android.R.id.icon)
		public ImageView icon;
	}

	/** An image path that names no file. */
	public static class MissingIcon {
		@KLink(id = android.R.id.icon)
		public String icon = "/none/missing.png";
	}

	@Test
	public void theStartBindsTheLayoutFieldsAndClicks() {
		// The title view must already be bound when the page has started, and one click must be
		// counted exactly once.
		assertNotNull(main.title);
		main.title.performClick();
		assertEquals(1, main.clicks);
	}

	@Test
	public void aMainPageOpenedAgainAsksBeforeLeaving() {
		// The static context is cleared, then a first Main is run through to destroy before a
		// second is built, so getInstance must point at the newer page.
		KActivity.context = null;
		ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
		first.pause().stop().destroy();
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertSame(again, KActivity.getInstance());
		// A single back key press must leave this page unfinished.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(again.isFinishing());
	}

	@Test
	public void valuesArePutSavedAndFound() {
		// put and save both make a value readable through get, and saving an object lets load
		// rebuild it from its class, checked here by its text.
		KActivity.put("k", "v");
		assertEquals("v", KActivity.get("k"));
		KActivity.save("volume", "7");
		assertEquals("7", KActivity.get("volume"));
		Row row = new Row("kept");
		KActivity.save(row);
		assertEquals("kept", KActivity.load(Row.class).text);
	}

	@Test
	public void createUsesTheGivenLayoutAndTheLayoutClass() {
		// The given layout supplies text2, while the Row's text lands in text1.
		View view = KActivity.create(new Row("made"), android.R.layout.simple_list_item_2);
		assertNotNull(view.findViewById(android.R.id.text2));
		assertEquals("made", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());
		Linked linked = new Linked();
		assertNotNull(KActivity.initView(linked));
		assertTrue(linked.layoutObject instanceof Row);
	}

	@Test
	public void anImageFieldWithoutAPathKeepsItsImage() {
		LinearLayout root = new LinearLayout(main);
		ImageView image = new ImageView(main);
		image.setId(android.R.id.icon);
		image.setBackgroundResource(android.R.drawable.ic_menu_camera);
		root.addView(image);
		Icon icon = new Icon();
		// linkField finds the view under root by the KLink id and stores that same view in the
		// field.
		KActivity.linkField(root, icon);
		assertSame(image, icon.icon);
		assertNotNull(image.getBackground());
		// A String field linked to the same id, holding a path that names no file, must leave the
		// earlier background in place even after idle.
		KActivity.linkField(root, new MissingIcon());
		idle();
		assertNotNull(image.getBackground());
	}

	@Test
	public void aDownloadGoesToTheAppFolderUnderDownloads() {
		// The empty listener only lets the request be made, and the request is then read back from
		// the shadow DownloadManager's record.
		KActivity.download("http://127.0.0.1:1/files/game.apk", new KActivity.DownLoadListener() {
		});
		ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		String destination = Shadows.shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getDestination().getPath();
		// The expected path ends with Download, then the application label as a folder, then the
		// last segment of the URL.
		assertTrue(destination, destination.endsWith("/Download/" + main.getPackageManager().getApplicationLabel(main.getApplicationInfo())
				+ "/game.apk"));
		// the local URI of a finished download names the whole path
		final List<File> done = new ArrayList<File>();
		new KActivity.DownLoadListener() {
			public void onDownloadComplete(File file) {
				done.add(file);
			}
		}.onDownloadComplete("file://" + destination);
		assertEquals(new File(destination), done.get(0));
	}
}
