package com.elrotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.elrotix.android.KActivity;
import com.elrotix.android.LibraryTest;
import com.elrotix.android.annotation.KLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs, pop-ups and the library's web page. */
public class DialogsTest extends LibraryTest {

	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class Popped extends Row {
		View view;

		public Popped() {
			super("popped");
		}

		protected void onLinkInit(View view) {
			this.view = view;
		}
	}

	private static String message() {
		return String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void messagesAndProgressAreShown() {
		DialogUtil.showDialog("Title", "A message");
		idle();
		assertEquals("A message", message());
		DialogUtil.showDialog(this, "Title", android.R.string.ok);
		idle();
		assertEquals("OK", message());
		DialogUtil.showProgressDialog("load", "Loading", "");
		DialogUtil.setProgressDialog("load", 4, 10);
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, progress.getProgress());
		DialogUtil.cancel("load");
		idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void popUpsOpenInTheirOwnWindow() {
		Popped down = new Popped();
		Popped at = new Popped();
		PopUtil.popDown(down, main.title);
		PopUtil.popAt(at, main.title, Gravity.CENTER);
		idle();
		assertTrue(down.view.isAttachedToWindow());
		assertTrue(at.view.isAttachedToWindow());
	}

	@Test
	public void theWebPageOpensAsADialogOrAnActivity() {
		assertTrue(WebDialog.show(main, "about:blank", null).isShowing());
		WebActivity.show(main, "about:blank", null);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(WebActivity.class, intent).setup().get().isFinishing());
		KActivity.clear();
	}
}
