/*
 * Opens files from the app's assets through the context stored by init; get throws
 * NullPointerException if init was not called first.
 */
package com.elrotix.android.utils;

import android.content.Context;

import java.io.InputStream;

public class AssetsUtil {
    private static Context context;

    public static final void init(Context context) {
        AssetsUtil.context = context;
    }

    public static final InputStream get(String path) throws Exception {
        return context.getAssets().open(path);
    }
}
