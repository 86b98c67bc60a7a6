/*
 * Wraps AppLovin interstitials: loadAd asks the SDK ad service for the next interstitial, keeps
 * the returned ad and sets loaded, and show renders that stored ad in a dialog created once in the
 * constructor. Display and click listeners on that dialog pass hide and click events to the shared
 * AdCallbacks and to the AdEventListener. A failed load is reported at once with a null error and
 * is not retried.
 */
package ads.mediation;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Applovin插页广告包装类
 */
public class AppLovinInterstitial implements AdProvider {
    private AppLovinInterstitialAdDialog dialog = null;
    private AppLovinAd ad = null;
    private AppLovinSdk sdk = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    /**
     * Guards loadAd so only one request is outstanding; both load callbacks clear it.
     */
    private boolean loading = false;

    public AppLovinInterstitial(Activity activity) {
        sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        dialog = AppLovinInterstitialAd.create(sdk, activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

            @Override
            public void adDisplayed(AppLovinAd displayedAd) {

            }

            @Override
            public void adHidden(AppLovinAd hiddenAd) {
                AdLogger.log("AL: Close", "GameAD");
                if (listener != null) {
                    listener.onDismissScreen(AppLovinInterstitial.this);
                }
                // On hide the listener hears first, then the dialog is dismissed and the global
                // close callback runs.
                dialog.dismiss();
                AdCallbacks.onClose();
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {

            @Override
            public void adClicked(AppLovinAd clickedAd) {
                AdCallbacks.onClick();
            }
        });
    }

    @Override
    public void loadAd() {
        if (!loading) {
            AdLogger.log("AL: Load Ad", "GameAD");
            loaded = false;
            loading = true;
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd receivedAd) {
                    AdLogger.log("AL: Load Success", "GameAD");
                    // Stored before the listener runs, so a listener can call show() from
                    // onReceiveAd.
                    ad = receivedAd;
                    loaded = true;
                    loading = false;
                    if (listener != null) {
                        listener.onReceiveAd(AppLovinInterstitial.this);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    AdLogger.log("AL: Load Failed:" + errorCode, "GameAD");
                    if (listener != null) {
                        // The listener runs before the flags are cleared, so a listener that calls
                        // loadAd from here finds loading still true and is ignored.
                        listener.onFailedToReceiveAd(AppLovinInterstitial.this, null);
                    }
                    loaded = false;
                    loading = false;
                }
            });
        }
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
            AdLogger.log("AL: Show Ad", "GameAD");
            // Cleared before rendering, so further show calls do nothing until the next ad
            // arrives.
            loaded = false;
            AdCallbacks.onShow();
            dialog.showAndRender(ad);
        }
    }
}
