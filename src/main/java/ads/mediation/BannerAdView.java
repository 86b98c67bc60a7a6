/*
 * Builds an InMobi banner inside a RelativeLayout, sized from the screen width in dp and
 * AdSettings.useFullWidth, and exposes it as an AdProvider. The banner listener updates loaded and
 * loading, retries a failed load once, and passes success, dismiss and leaving the app on to the
 * AdEventListener; leaving the app also calls AdCallbacks.onClick. There is no show method: the
 * banner is added as a child view in the constructor, and loadAd only asks it to load.
 */
package ads.mediation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dorvalia.one.ads.AdSize;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Inmobi横幅广告包装类
 */
public class BannerAdView extends RelativeLayout implements AdProvider {
    private InMobiBanner banner = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    private int failCount = 0;

    public BannerAdView(Activity activity) {
        super(activity);
        AdSdkInit.init(activity);
        // 根据屏幕分辨率设置广告尺寸
        int width_dpi = (int) (AdSize.getScreenWidth() / AdSize.getDensity());
        LayoutParams bp = null;
        // Full width matches the parent and picks only the height by band (50, 60 or 90 dp);
        // widths below 320 dp fall back to 50 dp.
        if (AdSettings.useFullWidth) {
            if (width_dpi >= 320 && width_dpi < 468) {
                // dp to px with rounding: 50 × 3.0 + 0.5 = 150.5, truncated to 150 px.
                bp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * AdSize.getDensity() + 0.5f));
            } else if (width_dpi >= 468 && width_dpi < 728) {
                bp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * AdSize.getDensity() + 0.5f));
            } else if (width_dpi >= 728) {
                bp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * AdSize.getDensity() + 0.5f));
            } else {
                bp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * AdSize.getDensity() + 0.5f));
            }
        } else {
            // Fixed sizes by band are 320×50, 468×60 and 728×90 dp; screens narrower than 320 dp
            // still get 320×50.
            if (width_dpi >= 320 && width_dpi < 468) {
                bp = new LayoutParams((int) (320 * AdSize.getDensity() + 0.5f), (int) (50 * AdSize.getDensity() + 0.5f));
            } else if (width_dpi >= 468 && width_dpi < 728) {
                bp = new LayoutParams((int) (468 * AdSize.getDensity() + 0.5f), (int) (60 * AdSize.getDensity() + 0.5f));
            } else if (width_dpi >= 728) {
                bp = new LayoutParams((int) (728 * AdSize.getDensity() + 0.5f), (int) (90 * AdSize.getDensity() + 0.5f));
            } else {
                bp = new LayoutParams((int) (320 * AdSize.getDensity() + 0.5f), (int) (50 * AdSize.getDensity() + 0.5f));
            }
        }
        // If the configured ID does not parse as a long, the placement ID stays 0 and the banner
        // is still created.
        long placementId = 0L;
        try {
            placementId = Long.parseLong(AdConfig.inMobiIds[1]);
        } catch (Exception e) {
            AdLogger.log("IM:ID is not Long type", "BannerAD");
        }

        banner = new InMobiBanner(activity, placementId);
        banner.setListener(createListener());
        banner.setRefreshInterval(30);
        this.addView(banner, bp);
    }

    private InMobiBanner.BannerAdListener createListener() {
        return new InMobiBanner.BannerAdListener() {

            @Override
            public void onAdLoadSucceeded(InMobiBanner ad) {
                AdLogger.log("IM: Load Success", "BannerAD");
                loaded = true;
                loading = false;
                failCount = 0;
                if (listener != null) {
                    listener.onReceiveAd(BannerAdView.this);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
                // A null status logs an empty message.
                AdLogger.log("IM: Load Failed: " + (status == null ? "" : status.getMessage()), "BannerAD");
                loaded = false;
                loading = false;
                failCount++;
                // Retries once, as AdMobInterstitial does: the first failure reloads, the second
                // is reported.
                if (failCount < 2) {
                    loadAd();
                } else if (listener != null) {
                    listener.onFailedToReceiveAd(BannerAdView.this, null);
                }
            }

            @Override
            public void onAdDisplayed(InMobiBanner ad) {
            }

            @Override
            public void onAdDismissed(InMobiBanner ad) {
                if (listener != null) {
                    listener.onDismissScreen(BannerAdView.this);
                }
            }

            @Override
            public void onAdInteraction(InMobiBanner ad, Map<Object, Object> params) {
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> rewards) {
            }

            @Override
            public void onUserLeftApplication(InMobiBanner ad) {
                // Leaving the app counts as a click, both in AdCallbacks and for the listener.
                AdCallbacks.onClick();
                if (listener != null) {
                    listener.onClick(BannerAdView.this);
                }
            }
        };
    }

    @Override
    public void loadAd() {
        if (!loading) {
            AdLogger.log("IM: Load Ad:" + AdConfig.inMobiIds[1], "BannerAD");
            loaded = false;
            loading = true;
            banner.load();
        }
    }

    /**
     * Detaches the banner from this layout and clears loaded; the banner object itself is kept.
     */
    public void reset(Activity activity) {
        this.removeAllViews();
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
}
