/*
 * A FrameLayout holding one ImageView that shows a placeholder resource and then an image from a
 * path. A path is first looked up by its last name segment in the project cache folder; a hit is
 * decoded at once, a miss is downloaded through HttpUtil and decoded when a Handler receives the
 * file. Decoding uses the stored BitmapFactory options, scales to the view once it has a size,
 * optionally rounds corners, and then notifies the KEventListener.
 */
package com.elrotix.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrotix.android.utils.HttpUtil;
import com.elrotix.android.utils.KEventListener;
import com.elrotix.android.utils.SDCard;

import java.io.File;
import java.io.FileInputStream;

public class KImageView extends FrameLayout {
    private String path = "";
    private File file;
    private BitmapFactory.Options options;
    private KEventListener<Bitmap> listener;
    /**
     * Corner radii for drawArc; rounding is applied only when both are non-zero.
     */
    private int arcWidth, arcHeight;
    private ImageView imageView;
    /**
     * Placeholder resource id; 0 means none, which is what the XML constructor leaves.
     */
    private int def;// default

    public KImageView(Context app, int def) {
        super(app);
        this.def = def;
        imageView = new ImageView(app);
        imageView.setImageResource(def);
        this.addView(imageView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setRGB565Options();

    }

    public KImageView(Context app, int def, int width, int height) {
        super(app);
        this.def = def;
        imageView = new ImageView(app);
        imageView.setImageResource(def);
        this.addView(imageView, width, height);
        setRGB565Options();

    }

    public KImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setRGB565Options();
    }

    public void setListener(KEventListener<Bitmap> listener) {
        this.listener = listener;
    }

    public void setRGB565Options() {
        options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    public void setOptions(BitmapFactory.Options options) {
        this.options = options;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageLayoutParams(LayoutParams layoutParams) {
        imageView.setLayoutParams(layoutParams);
        requestLayout();
    }

    public final void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public final File getFile() {
        return file;
    }

    public final void setImage(File file) {
        try {
            FileInputStream input = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            // Before the first layout the size is 0, so the bitmap keeps its decoded size. Once
            // laid out, a 400x300 image in a 200x200 view is stretched to exactly 200x200, not
            // kept in proportion.
            if (getWidth() > 0 && getHeight() > 0) {
                if (bitmap.getWidth() != getWidth()
                        || bitmap.getHeight() != getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(),
                            getHeight(), false);
                }
            }

            // Rounding comes after scaling, so the radii are in view pixels.
            if (arcWidth != 0 && arcHeight != 0) {
                bitmap = KImageView.drawArc(bitmap, arcWidth, arcHeight);
            }
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onEvent(bitmap);
            }
            // Recorded only after a successful decode.
            this.file = file;

            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setImage(int drawable) {
        imageView.setImageResource(drawable);
    }

    /** Loads a new path, showing the drawable until it arrives. */
    public final void setImage(int drawable, String path) {
        // Skips a path already set; the path is stored when loading starts, so repeating it does
        // not retry.
        if (this.path == null || !this.path.equals(path)) {
            def = drawable;
            setImage(path);
        }
    }

    public final void setImage(String host, String url) {
        if (url != null && url.length() > 0) {
            if (!host.endsWith("/") && !url.startsWith("/")) {
                url = "/" + url;
            }
            setImage(host + url);
        }
    }

    public void setArc(int arcWidth, int arcHeight) {
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public final String getPath() {
        return path;
    }

    public final void setImage(final String path) {
        // Stored before loading, even when null, so getPath and the repeat check see the latest
        // request.
        this.path = path;
        if (path == null) {
            return;
        }
        try {
            File tmp = new File(path);
            File sdFile = new File(SDCard.getProjectCacheFolder(),
                    tmp.getName());
            if (sdFile.exists()) {
                setImage(sdFile);
            } else {
                if (def != 0) {
                    imageView.setImageResource(def);
                }
                // The Handler binds to the calling thread's looper, so this method must run on a
                // looper thread, which then decodes the downloaded file.
                final Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        File file = (File) message.obj;
                        setImage(file);
                        postInvalidate();
                        return true;
                    }
                });
                HttpUtil.downLoad(path, new HttpUtil.DownLoadListener() {
                    @Override
                    public void onProgress(long progress, long length) {

                    }

                    @Override
                    public void onFileDownLoad(File file) {
                        // Hands the downloaded file back to the thread that requested it.
                        handler.obtainMessage(0, file).sendToTarget();
                    }

                    @Override
                    public void onException(Exception e) {
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Paints an opaque rounded rectangle, then SRC_IN draws the bitmap only where that shape has
     * alpha, leaving the corners transparent. The output is ARGB_8888 because RGB_565 could not
     * hold those transparent corners.
     */
    private final static Bitmap drawArc(Bitmap bitmap, int arcWidth,
            int arcHeight) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, arcWidth, arcHeight, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, dst, dst, paint);

        return output;

    }
}
