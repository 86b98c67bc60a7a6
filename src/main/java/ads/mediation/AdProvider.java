package ads.mediation;

/**
 * 广告提供者: 加载广告, 设置事件监听, 是否已加载
 */
public interface AdProvider {
    void loadAd();

    void setListener(AdEventListener listener);

    boolean isLoaded();
}
