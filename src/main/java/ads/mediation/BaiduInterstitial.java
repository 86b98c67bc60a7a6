/*
 * Wraps a Baidu interstitial whose placement ID is the third entry of AdConfig.baiduIds, after
 * BaiduSdkInit has run. The SDK listener set in the constructor sets loaded when an ad is ready,
 * clears both flags on failure, and passes dismiss and click on to the listener and AdCallbacks.
 * show needs the activity stored at construction to display the ad.
 */
package ads.mediation;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Baidu插页广告包装类
 */
public class BaiduInterstitial implements AdProvider {
    private InterstitialAd interstitial = null;
    private Activity activity = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;

    public BaiduInterstitial(Activity activity) {
        // The SDK is initialised before the InterstitialAd is built.
        BaiduSdkInit.init(activity);
        this.activity = activity;
        interstitial = new InterstitialAd(activity, AdConfig.baiduIds[2]);
        interstitial.setListener(new InterstitialAdListener() {

            @Override
            public void onAdReady() {
                AdLogger.log("BD: Load Success", "GameAD");
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onReceiveAd(BaiduInterstitial.this);
                }
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String error) {
                AdLogger.log("BD: Load Failed:" + error, "GameAD");
                if (listener != null) {
                    // Reported before the flags are cleared, so a loadAd call made from this
                    // callback is ignored.
                    listener.onFailedToReceiveAd(BaiduInterstitial.this, null);
                }
                loaded = false;
                loading = false;
            }

            @Override
            public void onAdDismissed() {
                AdLogger.log("BD: Close", "GameAD");
                if (listener != null) {
                    listener.onDismissScreen(BaiduInterstitial.this);
                }
                AdCallbacks.onClose();
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                AdCallbacks.onClick();
            }
        });
    }

    @Override
    public void loadAd() {
        if (!loading) {
            AdLogger.log("BD: Load Ad:" + AdConfig.baiduIds[2], "GameAD");
            loaded = false;
            loading = true;
            interstitial.loadAd();
        }
    }

    /**
     * Only clears the flag; the SDK object is kept, so loadAd can still be called.
     */
    public void destroy(Activity activity) {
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
            AdLogger.log("BD: Show Ad", "GameAD");
            // Cleared before showing, so a repeated show call does nothing.
            loaded = false;
            AdCallbacks.onShow();
            interstitial.showAd(activity);
        }
    }
}
