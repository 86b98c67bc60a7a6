/*
 * Robolectric tests of the banner view and the more-games dialog that record each listener
 * callback as a word in calls and check their order. Loads answer asynchronously, so each test
 * drains the main looper with idle before asserting.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiBanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The InMobi banner and the more-games dialog, against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndMoreAdTest {
	private final List<String> calls = new ArrayList<String>();
	private boolean loadedOnReceipt;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private final AdEventListener recorder = new AdEventListener() {
		public void onClick(AdProvider base) {
			calls.add("click");
		}

		public void onDismissScreen(AdProvider base) {
			calls.add("dismissed");
		}

		public void onFailedToReceiveAd(AdProvider base, MediationError error) {
			calls.add("failed");
		}

		public void onReceiveAd(AdProvider base) {
			calls.add("received");
			// Captured at the moment of the callback, to check that the loaded state is set before
			// the listener runs.
			loadedOnReceipt = base.isLoaded();
		}
	};

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void loadsServe() {
		// The failing-load setting is static, so it is reset after each test to leave loads
		// serving.
		InMobiBanner.setFailingLoads(0);
	}

	@Test
	public void aFailedBannerIsRetriedOnce() {
		BannerAdView banner = new BannerAdView(activity);
		banner.setListener(recorder);
		// With one failing load, the retry succeeds and the listener hears only received.
		InMobiBanner.setFailingLoads(1);
		banner.loadAd();
		idle();
		// the failure that is retried is not reported; the banner is loaded when the listener hears it
		assertEquals("[received]", calls.toString());
		assertTrue(loadedOnReceipt);
		calls.clear();
		// With three failing loads, the retry does not succeed: the listener hears failed and the
		// banner is not loaded.
		InMobiBanner.setFailingLoads(3);
		banner.loadAd();
		idle();
		assertEquals("[failed]", calls.toString());
		assertFalse(banner.isLoaded());
	}

	@Test
	public void aTapAndTheClosedAdReachTheListener() {
		BannerAdView banner = new BannerAdView(activity);
		banner.setListener(recorder);
		// The network banner is the view's first child; tap and close are driven on it directly,
		// and reach the listener without draining the looper.
		InMobiBanner inMobi = (InMobiBanner) banner.getChildAt(0);
		inMobi.performClick();
		inMobi.dismiss();
		assertEquals("[click, dismissed]", calls.toString());
	}

	@Test
	public void theMoreGamesDialogOpensTheAppsStorePage() {
		G7MoreAd more = new G7MoreAd(activity, "com.example.game", null, "referrer", "example");
		more.setListener(recorder);
		more.loadAd();
		idle();
		more.show();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		idle();
		// The store URI carries the package name and the last constructor argument as referrer.
		assertEquals(Uri.parse("market://details?id=com.example.game&referrer=example"),
				Shadows.shadowOf(activity).getNextStartedActivity().getData());
		// After the tap the listener has heard dismissed, following the earlier received.
		assertEquals("[received, dismissed]", calls.toString());
	}
}
