/*
 * A dialog with a single More games label. A tap opens the store page from getUrl and dismisses
 * the dialog, and every dismissal reports onDismissScreen. onReceiveAd is posted to the main
 * looper, so it runs only after the constructor returns and the caller holds the dialog. Both
 * callbacks pass null as the provider.
 */
package ads.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvalia.one.ads.dialog.listener.OnMoreListener;

/**
 * "更多游戏"对话框: 建好后通知已加载, 关闭时通知关闭. A tap opens the store page of the app it was
 * made for, with the caller's extra as a query parameter.
 */
public class MoreAdWrapper extends Dialog {
    private final String appId;
    private final String extraKey, extraValue;

    public MoreAdWrapper(final Activity activity, String appId, OnMoreListener moreListener,
                         final AdEventListener listener, String extraKey, String extraValue) {
        super(activity);
        this.appId = appId;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
        TextView text = new TextView(activity);
        text.setText("More games");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the link in the store app; dismiss then fires the dismiss listener
                // set below.
                AdUtils.openUrl(activity, getUrl(), 1);
                dismiss();
            }
        });
        setContentView(text);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissScreen(null);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(null);
            }
        });
    }

    /** The store page the dialog opens. */
    public String getUrl() {
        return "market://details?id=" + appId + (extraKey == null ? "" : "&" + extraKey + "=" + extraValue);
    }
}
