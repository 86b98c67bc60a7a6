/*
 * Logs the InMobi init once; a static flag turns every later call into a no-op.
 */
package ads.mediation;

import android.app.Activity;

/**
 * InMobi SDK 初始化, 只做一次
 */
public class AdSdkInit {
    private static boolean initialized;

    public static void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            AdLogger.log("IM: SDK init " + AdConfig.inMobiIds[0], "GameAD");
        }
    }
}
