/*
 * Checks that message and progress dialogs show the given text and progress, that both pop-up
 * calls attach their view to a window, and that the web page opens either as a dialog or as an
 * activity. The dialog form closes when its listener reports a url as done. Each library call is
 * followed by idle() before the dialog it opened is read, and the newest dialog is fetched through
 * Robolectric's ShadowDialog.
 */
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrotix.android.KActivity;
import com.elrotix.android.LibraryTest;
import com.elrotix.android.annotation.KLink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs, pop-ups and the library's web page. */
public class DialogsTest extends LibraryTest {

	/**
	 * Searches the view tree depth first and returns the first WebView it meets, or null when
	 * there is none; the web dialog's view is reached from its decor view this way.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A Row linked to the platform's one-line list item; it keeps the view passed to onLinkInit so
	 * the test can see whether the pop-up attached it.
	 */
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
		// Reads the message of the latest dialog through its shadow; String.valueOf turns a null
		// message into the text "null" instead of throwing.
		return String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void messagesAndProgressAreShown() {
		DialogUtil.showDialog("Title", "A message");
		idle();
		assertEquals("A message", message());
		// This overload takes a context and a string resource, and android.R.string.ok reads "OK".
		DialogUtil.showDialog(this, "Title", android.R.string.ok);
		idle();
		assertEquals("OK", message());
		// The key "load" names the progress dialog; setProgressDialog and cancel find it by the
		// same key, and setting 4 of 10 makes getProgress report 4.
		DialogUtil.showProgressDialog("load", "Loading", "");
		DialogUtil.setProgressDialog("load", 4, 10);
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, progress.getProgress());
		// Cancelling by key hides the dialog object fetched above.
		DialogUtil.cancel("load");
		idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void popUpsOpenInTheirOwnWindow() {
		Popped down = new Popped();
		Popped at = new Popped();
		// Both pop-ups anchor at the title view of the main activity, one dropped below it and one
		// placed centred.
		PopUtil.popDown(down, main.title);
		PopUtil.popAt(at, main.title, Gravity.CENTER);
		idle();
		assertTrue(down.view.isAttachedToWindow());
		assertTrue(at.view.isAttachedToWindow());
	}

	@Test
	public void theWebPageOpensAsADialogOrAnActivity() {
		// A null listener still shows the page.
		assertTrue(WebDialog.show(main, "about:blank", null).isShowing());
		// the page reports done twice: the dialog closes once
		AlertDialog done = WebDialog.show(main, "about:blank", new WebActivity.OnUrlListener() {
			public boolean isDone(WebView webView, String url) {
				return true;
			}
		});
		WebView web = find(done.getWindow().getDecorView());
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		// The listener answers true for any url, and both calls return false. After the first call
		// the dialog is dismissed, and the second call must run without error on the closed
		// dialog.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/done"));
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/done?again"));
		assertFalse(done.isShowing());
		WebActivity.show(main, "about:blank", null);
		// The activity form starts an intent instead of showing a dialog; the intent must resolve
		// to a declared activity, and the activity built from it must not be finishing after
		// setup.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(WebActivity.class, intent).setup().get().isFinishing());
		KActivity.clear();
	}
}
