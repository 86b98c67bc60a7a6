/*
 * A dialog that shows a native ad's cover image above a Close label. A tap on the cover reports
 * onClick and leaves the dialog open, while Close dismisses it. Every dismissal, by any route,
 * reports onDismissScreen. Both callbacks pass null as the provider and fire only when a listener
 * was given.
 */
package ads.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Facebook Native广告对话框: 封面图和关闭按钮
 */
public class NativeAdDialog extends Dialog {

    public NativeAdDialog(Activity activity, NativeAd nativeAd, final AdEventListener listener) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(activity);
        // Reads only the cache: unless ImageLoader.load has already finished for this URL, get
        // returns null, and the cover stays empty because it is set just once.
        cover.setImageBitmap(ImageLoader.get(nativeAd.getAdCoverImage().getUrl()));
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
        layout.addView(cover);
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissScreen(null);
                }
            }
        });
    }
}
