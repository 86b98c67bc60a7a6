/*
 * Shows a URL in a JavaScript-enabled WebView inside an AlertDialog and cancels the dialog once
 * the shared OnUrlListener reports a followed link as done. The listener, dialog and WebView are
 * static, so only the dialog from the latest show call is tracked and cancelled.
 */
package com.elrotix.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class WebDialog {
    private static WebActivity.OnUrlListener onUrlListener;
    private static AlertDialog alertDialog;
    private static WebView webView;

    private static final WebView createWebView(final Context context, String url) {
        webView = new WebView(context);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // The page event hooks are empty; only link handling matters here.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (onUrlListener != null) { // 判断跳转URL

                    // Same rule as WebActivity: a done URL ends the dialog, any other is loaded in
                    // place.
                    if (onUrlListener.isDone(webView, url)) {
                        // Cleared below so a later completion callback cannot cancel a dialog
                        // already dismissed.
                        if (alertDialog != null)
                            alertDialog.cancel(); // 结束码进入下个环节。
                        alertDialog = null;
                        // False leaves the URL to the WebView, which no longer matters once the
                        // dialog is gone.
                        return false;
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        webView.loadUrl(url);
        return webView;
    }

    public static final AlertDialog show(Context context, String url, WebActivity.OnUrlListener onUrlListener) {
        // Set before the WebView starts loading so the first followed link already sees it.
        WebDialog.onUrlListener = onUrlListener;
        WebView webView = createWebView(context, url);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(webView, RTools.fillfill());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(relativeLayout);
        // builder.show() creates and displays the dialog; the stored reference is what the link
        // handler cancels.
        alertDialog = builder.show();
        return alertDialog;

    }

    public static void setOnUrlListener(WebActivity.OnUrlListener onUrlListener) {
        WebDialog.onUrlListener = onUrlListener;
    }

}
