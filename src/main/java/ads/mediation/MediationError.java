/*
 * Message and code of a failed ad load, handed to onFailedToReceiveAd.
 */
package ads.mediation;

/**
 * 广告加载错误
 */
public class MediationError {
    public String message;
    public int code;

    public MediationError(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
