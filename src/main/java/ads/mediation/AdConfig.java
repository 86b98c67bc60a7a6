/*
 * Placeholder ad unit ids kept in public static fields, so they can be replaced before use; the
 * SDK init classes here log baiduIds[0] and inMobiIds[0].
 */
package ads.mediation;

/**
 * 广告位配置 (占位id)
 */
public class AdConfig {
    public static String[] baiduIds = {"baidu-app", "baidu-banner", "baidu-interstitial"};
    public static String[] inMobiIds = {"inmobi-account", "1000000000000"};
    public static String facebookInterstitialId = "facebook-interstitial";
    public static String facebookNativeId = "facebook-native";
    public static String[] admobUnitIds = {"admob-interstitial-1", "admob-interstitial-2"};
    public static String[] admobPriorities = {"2", "1"};
    public static String admobUnitId = "admob-interstitial";
}
