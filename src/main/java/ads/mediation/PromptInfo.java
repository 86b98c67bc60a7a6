package ads.mediation;

/**
 * 提示框内容
 */
public class PromptInfo {
    public String url;
    public int openType;
    public String title;
    public String message;
}
