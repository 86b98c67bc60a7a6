/*
 * Shows images as the background of a plain ImageView through ImageCache: a cached Drawable is
 * applied at once, otherwise a placeholder is shown while ImageCache loads it and its Adapter sets
 * the background. The last requested path is kept so a repeated request is skipped.
 */
package com.elrotix.android.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public class KImageViewProxy {
    private String path = "";
    private File file;
    private BitmapFactory.Options options;
    private int def;
    private ImageView imageView;

    public KImageViewProxy(ImageView imageView) {
        this.imageView = imageView;

    }

    public void initRGB565Options() {
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    public final File getFile() {
        return file;
    }

    /** Shows the drawable, which also stands in while a later image loads. */
    public final void setImage(int drawable) {
        def = drawable;
        imageView.setBackgroundResource(def);
    }
    

    public final void setImage(File file) {
        Drawable drawable = ImageCache.getCache(file);
        if (drawable != null) {
            imageView.setBackground(drawable);
        } else {
            // With no placeholder the view keeps its image until the file's arrives.
            if (def != 0) {
                imageView.setBackgroundResource(def);
            }
            // For a File this decodes on the calling thread, so the background is set before the
            // call returns when the file exists.
            ImageCache.loadImage(imageView, file, new ImageCache.ImageCacheListener.Adapter());
        }

    }

    public final void setImage(int def, String path) {
        if (this.path == null || !this.path.equals(path)) {
            Drawable drawable = ImageCache.getCache(path);
            if (drawable != null) {
                imageView.setBackground(drawable);
            } else {
                // Unlike setImage(File), the placeholder is applied even when def is 0, which
                // clears the background.
                imageView.setBackgroundResource(def);
                ImageCache.loadImage(imageView, path, new ImageCache.ImageCacheListener.Adapter());
            }
        }
    }

    public final void setImage(String host, String url) {
        if (url != null && url.length() > 0) {
            // Joins host and url with one slash, as in KImageView.
            if (!host.endsWith("/") && !url.startsWith("/")) {
                url = "/" + url;
            }
            setImage(host + url);
        }
    }

    public final String getPath() {
        return path;
    }
    
    

    public final void setAssetImage(String uri) {
        if (uri.toLowerCase().startsWith("assets://")) {
            uri = uri.substring("assets://".length());
        }
        // Compared after stripping, so the same asset with or without the prefix is not reloaded.
        if(uri.equals(this.path)){
            return;
        }
        this.path = uri;
        ImageCache.loadAssetsImage(imageView, uri, new ImageCache.ImageCacheListener.Adapter());

    }
    public final void setImage(final String path) {
        if(path.equals(this.path)){
            return;
        }
        // Stored before the load finishes, so asking again for a path whose load failed does
        // nothing.
        this.path = path;
        ImageCache.loadImage(imageView, path, new ImageCache.ImageCacheListener.Adapter());

    }
}
