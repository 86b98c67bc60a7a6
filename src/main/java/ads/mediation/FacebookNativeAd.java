/*
 * Loads a Facebook native ad and shows it in a NativeAdDialog. Each loadAd builds a fresh NativeAd
 * with its own listener, and on success preloads the AdChoices icon, app icon and cover image
 * through ImageLoader. show hands the ad and the AdEventListener to the dialog, which takes over
 * display from there.
 */
package ads.mediation;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Facebook Native广告包装类
 */
public class FacebookNativeAd implements AdProvider {
    private NativeAd nativeAd = null;
    private Activity activity = null;
    private AdEventListener listener = null;
    private boolean loading = false;
    private boolean loaded = false;

    public FacebookNativeAd(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadAd() {
        if (!loading) {
            AdLogger.log("FBN: Load Ad:" + AdConfig.facebookNativeId, "GameAD");
            loaded = false;
            loading = true;
            // A new NativeAd is created on every load, replacing the previous one in the field.
            nativeAd = new NativeAd(activity, AdConfig.facebookNativeId);
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    AdLogger.log("FBN: Load Failed:" + ((error != null) ? error.getErrorMessage() : ""), "GameAD");
                    if (listener != null) {
                        listener.onFailedToReceiveAd(FacebookNativeAd.this, null);
                    }
                    loaded = false;
                    loading = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks from any NativeAd other than the one currently
                    // stored.
                    if (ad == nativeAd) {
                        AdLogger.log("FBN: Load Success", "GameAD");
                        if (listener != null) {
                            // The listener runs before loaded is set, so isLoaded or show called
                            // from onReceiveAd still sees false.
                            listener.onReceiveAd(FacebookNativeAd.this);
                        }
                        loaded = true;
                        loading = false;
                        // Images are preloaded only after the flags are updated.
                        ImageLoader.load(activity, nativeAd.getAdChoicesIcon().getUrl());
                        ImageLoader.load(activity, nativeAd.getAdIcon().getUrl());
                        ImageLoader.load(activity, nativeAd.getAdCoverImage().getUrl());
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdCallbacks.onClick();
                }
            });
            nativeAd.loadAd();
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
        if (loaded) {
            AdLogger.log("FBN: Show Ad", "GameAD");
            loaded = false;
            AdCallbacks.onShow();
            // The listener is passed on so the dialog can report its own events.
            NativeAdDialog dialog = new NativeAdDialog(activity, nativeAd, listener);
            dialog.show();
        }
    }
}
