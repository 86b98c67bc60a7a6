/*
 * Builds a full-screen camera view and returns it for the caller to place: a SurfaceView preview
 * with a camera icon at the top right and a cancel button at the bottom right. The surface
 * callbacks open the device camera when the surface is created, size and start the preview when
 * the surface changes, and release the camera when the surface is destroyed, all through one
 * static camera field shared by every view this class makes. Tapping the icon captures a picture,
 * saves it as JPEG in the project cache folder and passes the bitmap and file to the listener;
 * cancel only notifies the listener.
 */
package com.elrotix.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CameraUtil {

    public static interface CameraListener {
        public void onTakePicture(View view, Bitmap bitmap, File file);

        public void onCancel(View view);
    }

    /**
     * Shared by every view from takePicture and null when no camera is open, which the click
     * handler and surfaceChanged check before use.
     */
    static Camera camera;

    public final static View takePicture(final Context context, final CameraListener cameraListener) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    // Stopping the preview, releasing the camera and clearing the field let a
                    // later surface open the camera again.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // An exception from Camera.open is ignored, which leaves the field as it was.
                    camera = Camera.open();
                    // Any orientation other than landscape rotates the preview by 90 degrees;
                    // landscape keeps 0.
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        camera.setDisplayOrientation(90);
                    } else {
                        camera.setDisplayOrientation(0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // A camera that could not be opened shows no preview.
                if (camera == null)
                    return;
                Camera.Parameters parameters = camera.getParameters();
                // 1024x768 for preview and picture where the camera offers it; otherwise its
                // own sizes stay.
                Camera.Size size = camera.new Size(1024, 768);
                // contains can match the probe size because Camera.Size compares by width and
                // height.
                if (parameters.getSupportedPreviewSizes().contains(size))
                    parameters.setPreviewSize(1024, 768);
                if (parameters.getSupportedPictureSizes().contains(size))
                    parameters.setPictureSize(1024, 768);
                camera.setParameters(parameters);
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    // If the surface cannot show the preview, the camera is released and no
                    // preview starts.
                    camera.release();
                    camera = null;
                    return;
                }
                camera.startPreview();
            }
        });
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        final RelativeLayout relativeLayout = new RelativeLayout(context);
        // The preview fills the layout; the icon and button are added after it so that they draw
        // on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(surfaceView, params);

        ImageView cameraImageView = new ImageView(context);
        cameraImageView.setImageResource(android.R.drawable.ic_menu_camera);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(5, 5, 5, 5);
        relativeLayout.addView(cameraImageView, params);

        Button back = new Button(context);
        // Uses the platform's own cancel string, so it follows the device language.
        back.setText(context.getResources().getString(android.R.string.cancel));
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(5, 5, 5, 5);
        relativeLayout.addView(back, params);

        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no camera is open.
                if (camera == null)
                    return;
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            /* 图片名称 */
                            long time = System.currentTimeMillis();
                            // The name is the current time in milliseconds followed by .jpeg.
                            String fileName = new StringBuilder(String.valueOf(time)).append(".jpeg").toString();
                            File rootFile = SDCard.getProjectCacheFolder();
                            if (!rootFile.exists()) {
                                rootFile.mkdirs();
                            }
                            File file = new File(rootFile, fileName);
                            // The JPEG data is decoded and then compressed again at quality 100,
                            // so the saved file is a new encoding of the picture rather than the
                            // bytes as received.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            OutputStream outputStream = SDCard.save(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                            // The listener gets the layout, the decoded bitmap and the saved file;
                            // an exception before this point is printed and the listener is not
                            // called.
                            cameraListener.onTakePicture(relativeLayout, bitmap, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not release the camera; that happens when the surface is destroyed,
                // for example when the caller removes this view.
                cameraListener.onCancel(relativeLayout);
            }
        });
        return relativeLayout;
    }

}
