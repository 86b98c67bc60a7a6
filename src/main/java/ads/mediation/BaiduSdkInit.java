/*
 * Logs the Baidu init once; a static flag turns every later call into a no-op.
 */
package ads.mediation;

import android.app.Activity;

/**
 * Baidu SDK 初始化, 只做一次
 */
public class BaiduSdkInit {
    private static boolean initialized;

    public static void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            AdLogger.log("BD: SDK init " + AdConfig.baiduIds[0], "GameAD");
        }
    }
}
