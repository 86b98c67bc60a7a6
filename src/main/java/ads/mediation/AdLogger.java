/*
 * Writes msg to the Android log at debug level under tag.
 */
package ads.mediation;

import android.util.Log;

/**
 * 广告日志
 */
public class AdLogger {
    public static void log(String msg, String tag) {
        Log.d(tag, msg);
    }
}
