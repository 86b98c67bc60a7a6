/*
 * Pairs two FacebookInterstitial instances that share one listener and are tagged FB1 and FB2 in
 * logs, so one can load while the other is shown. loadAd starts only the primary, and only when
 * neither holds an ad. show displays whichever is ready, primary first, then starts loading the
 * other.
 */
package ads.mediation;

import android.app.Activity;

/**
 * 双Facebook插页广告包装类
 */
public class DualFacebookInterstitial implements AdProvider {
    private FacebookInterstitial primary;
    private FacebookInterstitial secondary;

    public DualFacebookInterstitial(Activity activity) {
        primary = new FacebookInterstitial(activity);
        secondary = new FacebookInterstitial(activity);
        primary.tag = "FB1";
        secondary.tag = "FB2";
    }

    @Override
    public void loadAd() {
        if (!primary.isLoaded()) {
            if (!secondary.isLoaded()) {
                primary.loadAd();
            }
        }
    }

    public void destroy(Activity activity) {
        primary.destroy(activity);
        secondary.destroy(activity);
    }

    @Override
    public void setListener(AdEventListener listener) {
        // Both inner instances get the same listener, so events arrive with the inner instance,
        // not this wrapper, as the source.
        primary.setListener(listener);
        secondary.setListener(listener);
    }

    @Override
    public boolean isLoaded() {
        return primary.isLoaded() || secondary.isLoaded();
    }

    public void show() {
        if (primary.isLoaded()) {
            primary.show();
            if (!secondary.isLoaded()) {
                secondary.loadAd();
            }
        } else if (secondary.isLoaded()) {
            secondary.show();
            if (!primary.isLoaded()) {
                primary.loadAd();
            }
        } else {
            // With nothing ready, show only starts a load.
            loadAd();
        }
    }
}
