/*
 * Runs AdMob interstitial units as a waterfall in config order: loadAd starts the first unit, and
 * each reported failure moves currentIndex to the next one until a unit loads or the list runs
 * out. All units share one forwarding listener that passes events on to the outer listener with
 * this object as the source. On success the first loaded unit is found again and its priority
 * stored as activePriority; show displays the first loaded unit in list order.
 */
package ads.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * AdMob插页广告瀑布流包装类
 */
public class WaterfallAd implements AdProvider {
    /**
     * List order is the waterfall order.
     */
    private List<AdMobInterstitial> adapters = new ArrayList<AdMobInterstitial>();
    private AdEventListener listener = null;
    private boolean loading = false;
    private int activePriority = -1;
    private int currentIndex = 0;

    public WaterfallAd(Activity activity) {
        int unitLen = AdConfig.admobUnitIds.length;
        int pLen = AdConfig.admobPriorities.length;
        // The smaller of the two lengths is used; for example 3 IDs and 2 priorities give 2 units,
        // and the third ID is ignored.
        int count = unitLen > pLen ? pLen : unitLen;
        AdEventListener forwardListener = new AdEventListener() {

            @Override
            public void onClick(AdProvider base) {
                AdCallbacks.onClick();
                if (listener != null) {
                    listener.onClick(WaterfallAd.this);
                }
            }

            @Override
            public void onDismissScreen(AdProvider base) {
                AdCallbacks.onClose();
                if (listener != null) {
                    listener.onDismissScreen(WaterfallAd.this);
                }
            }

            @Override
            public void onFailedToReceiveAd(AdProvider base, MediationError error) {
                // Each unit reports only after its own retry, so one step here follows two failed
                // requests.
                AdLogger.log(error.message, "GameAD");
                currentIndex++;
                // Past the last unit: report one failure and stop loading.
                if (currentIndex >= adapters.size()) {
                    loading = false;
                    if (listener != null) {
                        listener.onFailedToReceiveAd(WaterfallAd.this, null);
                    }
                } else {
                    // If the next unit already holds an ad, it is selected without a new request.
                    if (adapters.get(currentIndex).isLoaded()) {
                        loading = false;
                        selectLoadedAdapter();
                    } else {
                        adapters.get(currentIndex).loadAd();
                    }
                }

            }

            @Override
            public void onReceiveAd(AdProvider base) {
                // The cast holds because only AdMobInterstitial units are given this listener.
                AdMobInterstitial ad = (AdMobInterstitial) base;
                AdLogger.log(ad.getLoadStatus(), "GameAD");
                loading = false;
                selectLoadedAdapter();
                if (listener != null) {
                    listener.onReceiveAd(WaterfallAd.this);
                }
            }
        };

        // With no IDs or no priorities, a single unit uses AdConfig.admobUnitId with priority -1.
        if (count == 0) {
            AdMobInterstitial adapter = new AdMobInterstitial(activity, AdConfig.admobUnitId, -1);
            adapter.setListener(forwardListener);
            adapters.add(adapter);
        } else {
            for (int index = 0; index < count; index++) {
                // -1 is passed to AdUtils.parseInt as the fallback value.
                AdMobInterstitial adapter = new AdMobInterstitial(activity, AdConfig.admobUnitIds[index], AdUtils.parseInt(AdConfig.admobPriorities[index], -1));
                adapter.setListener(forwardListener);
                adapters.add(adapter);
            }
        }
    }

    /**
     * Moves currentIndex to the first loaded unit and stores its priority; if none is loaded,
     * currentIndex ends at the list size and activePriority keeps its old value.
     */
    private void selectLoadedAdapter() {
        currentIndex = 0;
        for (AdMobInterstitial adapter : adapters) {
            if (adapter.isLoaded()) {
                activePriority = adapter.getPriority();
                return;
            }
            currentIndex++;
        }
    }

    public int getActivePriority() {
        return activePriority;
    }

    @Override
    public void loadAd() {
        if (!loading) {
            loading = true;
            currentIndex = 0;
            // If the first unit already holds an ad, nothing is requested and no listener is
            // called.
            if (adapters.get(currentIndex).isLoaded()) {
                loading = false;
            } else {
                adapters.get(currentIndex).loadAd();
            }
        }
    }

    /**
     * Destroys every unit and then empties the list.
     */
    public void destroy(Activity activity) {
        for (AdMobInterstitial adapter : adapters) {
            adapter.destroy(activity);
        }
        adapters.clear();
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        for (AdMobInterstitial adapter : adapters) {
            if (adapter.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        // Picks the first loaded unit by list position, not by priority value.
        for (AdMobInterstitial adapter : adapters) {
            if (adapter.isLoaded()) {
                adapter.show();
                break;
            }
        }
    }
}
