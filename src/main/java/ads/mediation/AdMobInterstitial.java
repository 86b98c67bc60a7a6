/*
 * Wraps one AdMob interstitial unit behind AdProvider, keeping its own loaded and loading flags
 * and passing SDK callbacks on to a single AdEventListener. loadAd posts the SDK request to the UI
 * thread, and the SDK listener set up in the constructor updates the flags when the SDK answers,
 * retrying once on failure before reporting it. show displays only when both the wrapper flag and
 * the SDK agree an ad is ready, and clears the flag first so one ad is not shown twice.
 */
package ads.mediation;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob插页广告包装类
 */
public class AdMobInterstitial implements AdProvider {
    private Activity activity = null;
    private InterstitialAd interstitial = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Consecutive load failures; any successful load resets it to zero.
     */
    private int failCount = 0;
    /**
     * Ranking supplied by the creator; it is only read back through getPriority.
     */
    private int priority = -1;
    private String unitId = "";

    public AdMobInterstitial(Activity activity, String unitId, int priority) {
        this.unitId = unitId;
        this.priority = priority;
        loaded = false;
        this.activity = activity;
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onDismissScreen(AdMobInterstitial.this);
                }
                AdCallbacks.onClose();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                loading = false;
                failCount++;
                // The first failure leaves failCount at 1 and reloads; the second (failCount 2)
                // goes to the listener with the SDK error code. The count is not reset on that
                // path, so any later failure is reported at once.
                if (failCount < 2) {
                    loadAd();
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(AdMobInterstitial.this, new MediationError("AM:" + AdMobInterstitial.this.unitId + " Load Failed ErrorCode=" + errorCode, errorCode));
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onClick(AdMobInterstitial.this);
                }
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                loading = false;
                failCount = 0;
                if (listener != null) {
                    listener.onReceiveAd(AdMobInterstitial.this);
                }
            }
        });
    }

    public int getPriority() {
        return priority;
    }

    public String getLoadStatus() {
        return "AM:" + unitId + " Load Success";
    }

    @Override
    public void loadAd() {
        if (!loading) {
            AdLogger.log("AM:" + unitId + " Load AD", "GameAD");
            loaded = false;
            loading = true;
            // loading is set before the request is posted, so a second loadAd in between is
            // ignored.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    interstitial.loadAd(AdCallbacks.getAdRequest());
                }
            });
        }
    }

    public void destroy(Activity activity) {
        loaded = false;
        // Clears the flag so isLoaded reports false and drops the SDK object.
        interstitial = null;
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
        // Both the wrapper flag and the SDK's own state must say an ad is ready.
        if (isLoaded() && interstitial.isLoaded()) {
            AdLogger.log("AM:" + unitId + " Show Ad", "GameAD");
            loaded = false;
            AdCallbacks.onShow();
            interstitial.show();
        }
    }
}
