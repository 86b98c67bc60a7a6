/*
 * Robolectric tests of the interstitial waterfall and of each network's interstitial wrapper,
 * recording callbacks as words in events. InterstitialAd.setFailingUnits names the unit ids whose
 * loads fail, and the After method clears it so every test begins with all units serving. The load
 * helper builds a fresh activity, starts a load and drains the main looper so the asynchronous
 * answers have arrived before asserting.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The AdMob waterfall tries its units in order and reports the first one that loads; the other
 * networks' interstitials can be shown as soon as they are received.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallAdTest {
	private final List<String> events = new ArrayList<String>();
	/**
	 * showOnReceipt makes the listener show the ad from inside onReceiveAd; loadedOnReceipt
	 * records isLoaded at that moment.
	 */
	private boolean showOnReceipt, loadedOnReceipt;

	/** Records the callbacks; with showOnReceipt it shows the ad from onReceiveAd, as callers do. */
	private final AdEventListener recorder = new AdEventListener() {
		public void onDismissScreen(AdProvider base) {
			events.add("closed");
		}

		public void onFailedToReceiveAd(AdProvider base, MediationError error) {
			events.add("failed");
		}

		public void onReceiveAd(AdProvider base) {
			events.add("loaded");
			loadedOnReceipt = base.isLoaded();
			if (showOnReceipt) {
				try {
					// show is looked up by reflection on the concrete class, and any failure is
					// rethrown so the test fails.
					base.getClass().getMethod("show").invoke(base);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	};

	private WaterfallAd load() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WaterfallAd ad = new WaterfallAd(activity);
		ad.setListener(recorder);
		ad.loadAd();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return ad;
	}

	@After
	public void allUnitsServe() {
		// No arguments means no unit fails.
		InterstitialAd.setFailingUnits();
	}

	@Test
	public void aFailingFirstUnitFallsThroughToTheNext() {
		// Only the first unit fails: the waterfall reports loaded once, hides the failure, and
		// takes the second unit's priority.
		InterstitialAd.setFailingUnits(AdConfig.admobUnitIds[0]);
		WaterfallAd ad = load();
		assertEquals("[loaded]", events.toString());
		assertTrue(ad.isLoaded());
		assertEquals(Integer.parseInt(AdConfig.admobPriorities[1]), ad.getActivePriority());

		// Showing and draining the looper reports closed and leaves the ad no longer loaded.
		ad.show();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[loaded, closed]", events.toString());
		assertFalse(ad.isLoaded());
	}

	@Test
	public void anInterstitialIsShownFromItsOnReceiveAd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		showOnReceipt = true;
		for (AdProvider ad : new AdProvider[] { new AdMobInterstitial(activity, AdConfig.admobUnitIds[0], 1),
				new AppLovinInterstitial(activity), new BaiduInterstitial(activity), new FacebookInterstitial(activity) }) {
			// Events and log are cleared per ad so the asserts see that ad's callbacks only; each
			// message names the failing class.
			events.clear();
			ShadowLog.clear();
			ad.setListener(recorder);
			ad.loadAd();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ad.getClass().getSimpleName(), loadedOnReceipt);
			assertEquals(ad.getClass().getSimpleName(), "[loaded, closed]", events.toString());
			// the game's own close callback hears it too
			assertTrue(ad.getClass().getSimpleName(),
					ShadowLog.getLogsForTag("GameAD").stream().anyMatch(log -> log.msg.equals("Ad closed")));
		}
	}

	@Test
	public void aFacebookLoadTheSdkRefusesIsReportedAndTheNextOneRuns() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookInterstitial ad = new FacebookInterstitial(activity);
		ad.setListener(recorder);
		// The private SDK object is swapped for one whose loadAd throws, checking that the wrapper
		// turns the exception into a failed callback before returning.
		Field sdk = FacebookInterstitial.class.getDeclaredField("interstitial");
		sdk.setAccessible(true);
		Object served = sdk.get(ad);
		sdk.set(ad, new com.facebook.ads.InterstitialAd(activity, AdConfig.facebookInterstitialId) {
			public void loadAd() {
				throw new IllegalStateException("no network");
			}
		});
		ad.loadAd();
		assertEquals("[failed]", events.toString());
		// Restoring the SDK object and loading again must still succeed, so a refused load leaves
		// the wrapper usable.
		sdk.set(ad, served);
		ad.loadAd();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failed, loaded]", events.toString());
	}

	@Test
	public void failureIsReportedOnlyAfterTheLastUnit() {
		// With all units failing, one failed callback arrives after the last unit, and the active
		// priority is -1.
		InterstitialAd.setFailingUnits(AdConfig.admobUnitIds);
		WaterfallAd ad = load();
		assertEquals("[failed]", events.toString());
		assertFalse(ad.isLoaded());
		assertEquals(-1, ad.getActivePriority());
	}
}
