/*
 * Wraps a Facebook Audience Network interstitial built from AdConfig.facebookInterstitialId.
 * loadAd does nothing while a request is in flight, or after show until the dismiss callback
 * clears shown. SDK callbacks set the flags and pass events on to the AdEventListener; tag only
 * prefixes log lines, so several instances can be told apart.
 */
package ads.mediation;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook插页广告包装类
 */
public class FacebookInterstitial implements AdProvider {
    /**
     * Public so DualFacebookInterstitial can set it; it is used only in log messages.
     */
    public String tag = "FB";

    private InterstitialAd interstitial = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * True from show until dismissal; while true, loadAd does nothing.
     */
    private boolean shown = false;

    public FacebookInterstitial(Activity activity) {
        interstitial = new InterstitialAd(activity, AdConfig.facebookInterstitialId);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdLogger.log(tag + ": Close", "GameAD");
                AdCallbacks.onClose();
                // 关闭成功,连续展示Facebook广告时,可以再次加载广告
                shown = false;
                if (listener != null) {
                    listener.onDismissScreen(FacebookInterstitial.this);
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                AdLogger.log(tag + ": Load Failed:" + ((error != null) ? error.getErrorMessage() : ""), "GameAD");
                if (listener != null) {
                    // Reported before the flags are cleared, so a loadAd called from this callback
                    // is ignored.
                    listener.onFailedToReceiveAd(FacebookInterstitial.this, null);
                }
                loaded = false;
                loading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdLogger.log(tag + ": Load Success", "GameAD");
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onReceiveAd(FacebookInterstitial.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdCallbacks.onClick();
            }
        });
    }

    @Override
    public void loadAd() {
        if (!loading && !shown) {
            AdLogger.log(tag + ": Load Ad:" + AdConfig.facebookInterstitialId, "GameAD");
            loaded = false;
            loading = true;
            // An exception from the SDK is logged and reported as a failed load, which ends it.
            try {
                interstitial.loadAd();
            } catch (Exception e) {
                AdLogger.log(tag + ": Load failed:" + e.getMessage(), "GameAd");
                // loaded is already false from the start of this load, so only loading is reset.
                loading = false;
                if (listener != null) {
                    listener.onFailedToReceiveAd(FacebookInterstitial.this, null);
                }
            }
        }
    }

    /**
     * Releases the SDK ad and clears loaded.
     */
    public void destroy(Activity activity) {
        interstitial.destroy();
        loaded = false;
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (isLoaded()) {
            // Both the wrapper flag and the SDK's own state must say an ad is ready.
            if (interstitial.isAdLoaded()) {
                AdLogger.log(tag + ": Show Ad", "GameAD");
                loaded = false;
                AdCallbacks.onShow();
                interstitial.show();
                // Set after the SDK call, blocking new loads until onInterstitialDismissed clears
                // it.
                shown = true;
            }
        }
    }
}
