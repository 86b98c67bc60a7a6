/*
 * Logs ad show, close and click under the GameAD tag, and builds a fresh AdRequest with no options
 * on each call.
 */
package ads.mediation;

import com.google.android.gms.ads.AdRequest;

/**
 * 广告展示、关闭、点击的统一回调, 以及AdMob请求
 */
public class AdCallbacks {
    public static void onShow() {
        AdLogger.log("Ad shown", "GameAD");
    }

    public static void onClose() {
        AdLogger.log("Ad closed", "GameAD");
    }

    public static void onClick() {
        AdLogger.log("Ad clicked", "GameAD");
    }

    public static AdRequest getAdRequest() {
        return new AdRequest();
    }
}
