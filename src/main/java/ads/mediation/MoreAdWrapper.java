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
 * "更多游戏"对话框: 建好后通知已加载, 关闭时通知关闭
 */
public class MoreAdWrapper extends Dialog {

    public MoreAdWrapper(Activity activity, String appId, OnMoreListener moreListener,
                         final AdEventListener listener, String extraKey, String extraValue) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("More games");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
}
