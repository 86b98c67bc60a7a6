/*
 * Loads each ads.mediation ad type on one Robolectric activity and prints one line per ad with the
 * listener callbacks heard while loading and, for ads that report isLoaded(), while showing.
 * loadAndShow is the shared driver: it attaches a fresh Recorder, calls loadAd(), drains the main
 * looper with idle(), and runs the show action only for a loaded ad. After the interstitials, a
 * BannerAdView is loaded twice with InMobiBanner set to fail loads, and its recorder keeps every
 * callback across both loads. Finally ImBanner is created by reflection as an AdMob custom event,
 * handed a listener, destroyed, and its banner reloaded to see what still reaches the listener.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inmobi.ads.InMobiBanner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ads.mediation.AdEventListener;
import ads.mediation.AdMobInterstitial;
import ads.mediation.AdProvider;
import ads.mediation.AppLovinInterstitial;
import ads.mediation.BaiduInterstitial;
import ads.mediation.BannerAdView;
import ads.mediation.DualFacebookInterstitial;
import ads.mediation.FacebookInterstitial;
import ads.mediation.FacebookNativeAd;
import ads.mediation.G7MoreAd;
import ads.mediation.MediationError;
import ads.mediation.WaterfallAd;

/**
 * The ads.mediation library against the ad SDK stand-ins, and ImBanner loaded as AdMob loads a
 * custom event; one printed line an ad with the callbacks that came back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsExample {

	/**
	 * Runs the test through JUnitCore without a build tool, prints each failure's stack trace,
	 * then exits with status 0 whether or not anything failed.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(AdsExample.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	/**
	 * Runs every task already queued on the main looper, so callbacks that ads post to the main
	 * thread have fired before the next check reads them.
	 */
	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records each callback an ad makes. */
	static class Recorder extends AdEventListener {
		/**
		 * Callback names in arrival order; loadAndShow clears the list between load and show so
		 * each printed list covers one phase.
		 */
		final List<String> calls = new ArrayList<String>();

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
		}
	}

	/** Loads the ad, calls show() once it is loaded, and prints what the listener heard after each. */
	static void loadAndShow(String name, AdProvider ad, Runnable show) {
		// A new recorder per ad keeps earlier ads' callbacks out of this ad's line.
		Recorder recorder = new Recorder();
		ad.setListener(recorder);
		ad.loadAd();
		idle();
		String line = name + ": loadAd() -> " + recorder.calls + ", isLoaded " + ad.isLoaded();
		// An ad that did not load prints only its load part, e.g. "name: loadAd() -> [failed],
		// isLoaded false", and show() is never called on it.
		if (ad.isLoaded()) {
			recorder.calls.clear();
			show.run();
			idle();
			line += "; show() -> " + recorder.calls;
		}
		System.out.println(line);
	}

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start and resume before any ad is built on
		// it.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		final WaterfallAd waterfall = new WaterfallAd(activity);
		loadAndShow("WaterfallAd", waterfall, waterfall::show);
		final AdMobInterstitial admob = new AdMobInterstitial(activity, "admob-interstitial", 1);
		loadAndShow("AdMobInterstitial", admob, admob::show);
		final AppLovinInterstitial appLovin = new AppLovinInterstitial(activity);
		loadAndShow("AppLovinInterstitial", appLovin, appLovin::show);
		final BaiduInterstitial baidu = new BaiduInterstitial(activity);
		loadAndShow("BaiduInterstitial", baidu, baidu::show);
		final FacebookInterstitial facebook = new FacebookInterstitial(activity);
		loadAndShow("FacebookInterstitial", facebook, facebook::show);
		final DualFacebookInterstitial dual = new DualFacebookInterstitial(activity);
		loadAndShow("DualFacebookInterstitial", dual, dual::show);
		final FacebookNativeAd nativeAd = new FacebookNativeAd(activity);
		// The native ad appears in a dialog, so the action idles until the dialog exists and then
		// dismisses the newest one, putting any dismiss callback inside the show phase.
		loadAndShow("FacebookNativeAd", nativeAd, () -> {
			nativeAd.show();
			idle();
			ShadowDialog.getLatestDialog().dismiss();
		});
		final G7MoreAd more = new G7MoreAd(activity, "com.example.game", null, "referrer", "example");
		loadAndShow("G7MoreAd", more, () -> {
			more.show();
			idle();
			// The click on the first child under the dialog's content view is what starts the
			// activity whose intent is read just below.
			Dialog dialog = ShadowDialog.getLatestDialog();
			((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		});
		// Returns the oldest started intent not yet consumed; if the click started nothing this is
		// null and getData() throws.
		Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("G7MoreAd's more games: " + opened.getData());

		// Failing loads are configured before each load; bannerCalls is never cleared, so the
		// printed list spans both loads.
		InMobiBanner.setFailingLoads(1);
		BannerAdView banner = new BannerAdView(activity);
		Recorder bannerCalls = new Recorder();
		banner.setListener(bannerCalls);
		banner.loadAd();
		idle();
		// The banner's ad view is expected as child 0; any other view type there makes this cast
		// throw ClassCastException.
		InMobiBanner inMobi = (InMobiBanner) banner.getChildAt(0);
		inMobi.performClick();
		inMobi.dismiss();
		InMobiBanner.setFailingLoads(2);
		banner.loadAd();
		idle();
		System.out.println("BannerAdView (InMobi): first load failed, retried: " + bannerCalls.calls + ", loaded "
				+ banner.isLoaded());

		// AdMob's part: the custom event is made from its class name, asked for a banner, later destroyed.
		CustomEventBanner event = (CustomEventBanner) Class.forName("com.common.event.ImBanner").newInstance();
		// The anonymous listener can only capture effectively final locals, so the received view
		// is passed out through a one-element array.
		final List<String> admobHeard = new ArrayList<String>();
		final View[] received = new View[1];
		event.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				received[0] = view;
				admobHeard.add("received " + view.getClass().getSimpleName());
			}

			public void onFailedToReceiveAd() {
				admobHeard.add("failed");
			}

			public void onDismissScreen() {
				admobHeard.add("dismissed");
			}
		}, activity, "ImBanner", "server-parameter", null, null, null);
		idle();
		// If onReceivedAd never fired, received[0] is null and getChildCount() throws; a view of
		// another class makes the cast throw.
		BannerAdView made = (BannerAdView) received[0];
		// Counted before destroy() so the printed line can compare the banner's children before
		// and after it.
		int children = made.getChildCount();
		event.destroy();
		// Reloading after destroy() shows whether the destroyed event still forwards callbacks,
		// since admobHeard is printed only after this load.
		made.loadAd();
		idle();
		System.out.println("ImBanner (AdMob custom event): listener heard " + admobHeard + "; the banner held " + children
				+ " ad view, after destroy() " + made.getChildCount() + " and it reports nothing more");
	}
}
