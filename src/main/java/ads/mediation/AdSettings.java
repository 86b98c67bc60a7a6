package ads.mediation;

/**
 * 广告设置
 */
public class AdSettings {
    /** 横幅广告是否占满宽度 */
    public static boolean useFullWidth = false;
    /** 上次展示插页广告的时间 */
    public static long lastShowTime;
}
