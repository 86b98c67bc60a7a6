/*
 * Downloads ad images on background threads into a process-wide cache keyed by URL, and get reads
 * them from there later.
 */
package ads.mediation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * 后台下载广告图片到内存缓存
 */
public class ImageLoader {
    /**
     * Hashtable is synchronized, so download threads and callers of get can share it; it rejects
     * null keys, which is why both methods check for null first.
     */
    private static final Hashtable<String, Bitmap> CACHE = new Hashtable<String, Bitmap>();

    public static void load(Activity activity, final String url) {
        // A URL already cached is not fetched again, but one still downloading is, so two early
        // calls start two downloads.
        if (url == null || url.length() == 0 || CACHE.containsKey(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream input = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    // Data that doesn't decode is not cached, so a later load tries the URL again.
                    if (bitmap != null) {
                        CACHE.put(url, bitmap);
                    }
                } catch (Exception e) {
                    AdLogger.log("Image load failed: " + url, "GameAD");
                }
            }
        }).start();
    }

    /** 已下载的图片, 没有时为 null */
    public static Bitmap get(String url) {
        return url == null ? null : CACHE.get(url);
    }
}
