/*
 * Wraps a MoreAdWrapper dialog as an AdProvider. loadAd builds a new wrapper each time with an
 * inner listener that turns receive, fail and dismiss into messages 101, 102 and 103 on a Handler,
 * so the outer listener runs on the handler's thread rather than the caller's. show displays the
 * dialog once loaded and records the time in AdSettings.lastShowTime. showPrompt is a separate
 * static helper for an alert dialog that opens a URL.
 */
package ads.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvalia.one.ads.dialog.listener.OnMoreListener;

/**
 * G7插页广告包装类
 */
public class G7MoreAd implements AdProvider {
    private Activity activity;
    private OnMoreListener moreListener;
    private Dialog dialog;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private String appId = "0";

    /**
     * A Handler built without a Looper binds to the thread that creates this object. Messages take
     * effect only while a listener is set, and only message 101 changes loaded.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (listener != null) {
                switch (msg.what) {
                    case 101:
                        loaded = true;
                        listener.onReceiveAd(G7MoreAd.this);
                        AdLogger.log("G7: Load Success", "GameAD");
                        break;
                    case 102:
                        listener.onFailedToReceiveAd(G7MoreAd.this, null);
                        AdLogger.log("G7: Load Failed", "GameAD");
                        break;
                    case 103:
                        listener.onDismissScreen(G7MoreAd.this);
                        AdLogger.log("G7: Closed", "GameAD");
                        break;
                }
            }
        }
    };

    private String extraKey = null;
    private String extraValue = null;

    public G7MoreAd(Activity activity, String appId, OnMoreListener moreListener, String extraKey, String extraValue) {
        this.activity = activity;
        this.appId = appId;
        this.moreListener = moreListener;
        // An empty or null key drops both values, so no extra pair is passed on.
        if (TextUtils.isEmpty(extraKey)) {
            this.extraKey = null;
            this.extraValue = null;
        } else {
            this.extraKey = extraKey;
            this.extraValue = extraValue;
        }
    }

    /**
     * The button labelled OK is the negative button; it tracks an event and opens the prompt's URL
     * using its openType. The button labelled Cancel only dismisses the dialog.
     */
    public static void showPrompt(final Activity activity, PromptInfo prompt) {
        final String url = prompt.url;
        final int openType = prompt.openType;
        AlertDialog alert = new AlertDialog.Builder(activity).setTitle(prompt.title)
                .setMessage(prompt.message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AdUtils.trackEvent(activity, "op_launch0_click");
                        AdUtils.openUrl(activity, url, openType);
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }

                })
                .create();
        alert.show();
    }

    @Override
    public void loadAd() {
        AdLogger.log("G7: Load Ad", "GameAD");
        // Each call clears loaded and replaces any earlier dialog.
        loaded = false;
        dialog = new MoreAdWrapper(activity, appId, moreListener, new AdEventListener() {

            @Override
            public void onDismissScreen(AdProvider base) {
                // The global close callback runs at once; the outer listener hears later through
                // message 103.
                AdCallbacks.onClose();
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onFailedToReceiveAd(AdProvider base, MediationError error) {
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onReceiveAd(AdProvider base) {
                handler.sendEmptyMessage(101);
            }

        }, extraKey, extraValue);
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Needs a dialog from loadAd and a received ad.
        if (dialog != null && isLoaded()) {
            AdCallbacks.onShow();
            dialog.show();
            AdSettings.lastShowTime = System.currentTimeMillis();
        }
    }
}
