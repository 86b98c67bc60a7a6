/*
 * Shows one URL full screen in a WebView with JavaScript on, optionally under a title bar view
 * supplied by a listener. The static show methods store the listeners in static fields and pass
 * the URL as an intent extra. onCreate and the WebViewClient read those fields, so listeners must
 * be set before the activity is created. Each link the page follows is offered to the URL
 * listener, and the activity finishes once the listener reports the flow done. The most recent
 * instance is kept statically so quit() can close it from elsewhere.
 */
package com.elrotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class WebActivity extends Activity {
    private final static String URL_FLAG = "url";
    private View titlebarView;
    /**
     * Last created instance, set in onCreate and cleared by quit(); only one instance is tracked
     * at a time.
     */
    private static WebActivity context;
    private static OnUrlListener onUrlListener;
    private static OnCreateTitleBarListener onCreateTitleBarListener;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        if (onCreateTitleBarListener != null) {
            // The listener builds the bar each time the activity is created; a null return falls
            // back to the web view alone.
            titlebarView = onCreateTitleBarListener.onCreateTitlebar();
        }
        if (titlebarView != null) {
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            relativeLayout.addView(titlebarView, params);
            // A positive id is needed so the BELOW rule can anchor the web view under the bar.
            titlebarView.setId(1);
            // createWebView also stores the view in the field that onKeyDown uses.
            View webView = createWebView(context);
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.BELOW, titlebarView.getId());
            relativeLayout.addView(webView, params);
        } else {
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            relativeLayout.addView(createWebView(context), params);
        }
        setContentView(relativeLayout);
    }

    private final View createWebView(final Context context) {
        // Set by show(); absent when the activity is started any other way.
        String url = getIntent().getStringExtra(URL_FLAG);
        webView = new WebView(this);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onCreateTitleBarListener != null) {
                    onCreateTitleBarListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onCreateTitleBarListener != null) {
                    onCreateTitleBarListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (onCreateTitleBarListener != null) {
                    onCreateTitleBarListener.onLoadResource(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (onCreateTitleBarListener != null) {
                    // Passes the title bar view, not the WebView, so the listener can update the
                    // bar for the new URL.
                    onCreateTitleBarListener.onLoadUrl(titlebarView, url);
                }
                if (onUrlListener != null) { // 判断跳转URL
                    // When done, the activity closes and false leaves the URL to the WebView
                    // itself; otherwise the link is loaded here and true marks it handled.
                    if (onUrlListener.isDone(webView, url)) {
                        finish(); // 结束码进入下个环节。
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
        if (onCreateTitleBarListener != null) {
            // The first URL is reported here because shouldOverrideUrlLoading only sees links the
            // page follows.
            onCreateTitleBarListener.onLoadUrl(titlebarView, url);
        }
        return webView;
    }

    /**
     * Keeps any title bar listener set earlier, since only the URL listener is replaced.
     */
    public static final void show(Context context, String url, OnUrlListener onUrlListener) {
        WebActivity.onUrlListener = onUrlListener;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL_FLAG, url);
        context.startActivity(intent);

    }

    public static final void show(Context context, String url, OnUrlListener onUrlListener, OnCreateTitleBarListener onCreateTitleBarListener) {
        WebActivity.onUrlListener = onUrlListener;
        WebActivity.onCreateTitleBarListener = onCreateTitleBarListener;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL_FLAG, url);
        context.startActivity(intent);

    }

    /**
     * Does nothing when no instance is tracked or quit() already ran.
     */
    public static final void quit() {
        if (context != null) {
            context.finish();
            context = null;
        }
    }

    public static void setOnCreateTitleBarListener(OnCreateTitleBarListener onCreateTitleBarListener) {
        WebActivity.onCreateTitleBarListener = onCreateTitleBarListener;
    }

    public static void setOnUrlListener(OnUrlListener onUrlListener) {
        WebActivity.onUrlListener = onUrlListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back walks the page history first and closes the activity only when no
                    // earlier page remains.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every hook except onCreateTitlebar has an empty default, so a subclass overrides only the
     * ones it needs.
     */
    public static abstract class OnCreateTitleBarListener {
        public void onLoadUrl(View titlebar, String url) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onLoadResource(WebView view, String url) {
        }

        public abstract View onCreateTitlebar();
    }

    public interface OnUrlListener {
        /**
         * Returns true when the URL marks the end of the web step.
         */
        boolean isDone(WebView webView, String url);
    }

}
