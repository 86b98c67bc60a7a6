/*
 * Small ad helpers for tolerant integer parsing, analytics events and opening links.
 */
package ads.mediation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

/**
 * 广告工具
 */
public class AdUtils {
    /**
     * Any failure gives defaultValue, including null, empty, non-numeric or out-of-int-range text;
     * spaces are not trimmed, so " 12" also gives the default.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void trackEvent(Activity activity, String event) {
        MobclickAgent.onEvent(activity, event);
    }

    /**
     * 打开链接; openType 1 在应用市场打开, 其他在浏览器打开
     */
    public static void openUrl(Activity activity, String url, int openType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Type 1 pins the intent to the store app's package; any other type lets whatever app
        // handles the link take it.
        if (openType == 1) {
            intent.setPackage("com.android.vending");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLogger.log("No activity for " + url, "GameAD");
        }
    }
}
