/*
 * Ad lifecycle callbacks: onClick is optional and does nothing by default, while the other three
 * must be implemented.
 */
package ads.mediation;

/**
 * 广告事件监听
 */
public abstract class AdEventListener {
    public void onClick(AdProvider base) {
    }

    public abstract void onDismissScreen(AdProvider base);

    public abstract void onFailedToReceiveAd(AdProvider base, MediationError error);

    public abstract void onReceiveAd(AdProvider base);
}
