/*
 * Checks the image helpers on the base class's activity. It compresses a picture file under a size
 * limit and opens it with a view intent, takes a picture through CameraUtil's preview with a faked
 * surface, and has ImageUtil.execute handle cancelled camera and crop results.
 */
package com.elrotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrotix.android.LibraryTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

public class ImageUtilTest extends LibraryTest {

	@Test
	public void aBigImageIsCompressedAndShown() throws Exception {
		File photo = picture("photo.jpeg", 400);
		// A limit of half the original size forces real compression: compress must report success
		// and leave the file at or under that size.
		long limit = photo.length() / 2;
		assertTrue(ImageUtil.compress(main, new Intent().setData(Uri.fromFile(photo)), limit));
		assertTrue(photo.length() <= limit);
		ImageUtil.showFile(main, photo);
		// showFile must start an ACTION_VIEW intent on the file's URI, which is read back from the
		// shadow activity.
		Intent shown = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals(Uri.fromFile(photo), shown.getData());
	}

	@Test
	public void theCameraTakesAPictureIntoTheCacheFolder() {
		final List<File> pictures = new ArrayList<File>();
		RelativeLayout preview = (RelativeLayout) CameraUtil.takePicture(main, new CameraUtil.CameraListener() {
			public void onTakePicture(View view, Bitmap bitmap, File file) {
				pictures.add(file);
			}

			public void onCancel(View view) {
			}
		});
		// The preview holds the SurfaceView first and the shutter second. Robolectric's fake
		// holder creates no surface, so each callback is driven by hand at 480 by 800 before the
		// click.
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 800);
		}
		preview.getChildAt(1).performClick();
		assertEquals(1, pictures.size());
		assertTrue(pictures.get(0).exists());
		// The picture file is written into the project cache folder.
		assertEquals(SDCard.getProjectCacheFolder(), pictures.get(0).getParentFile());
		// with the surface gone the camera is let go, and the shutter does nothing
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		preview.getChildAt(1).performClick();
		assertEquals(1, pictures.size());
	}

	@Test
	public void aCancelledPictureOrCropReachesNoListener() {
		final List<String> heard = new ArrayList<String>();
		ImageUtil.setListener(new ImageUtil.ImageUtilListener() {
			public void onSelected(int requestCode, Uri uri, File file) {
				heard.add("selected " + requestCode);
			}

			public void onCrop(Uri uri, Bitmap bitmap) {
				heard.add("cropped");
			}
		});
		try {
			// Cancelled results still count as handled, yet neither onSelected nor onCrop is
			// called. The listener is set statically, so the finally clears it for later tests.
			assertTrue(ImageUtil.execute(main, ImageUtil.REQUEST_CODE_CAMERA, Activity.RESULT_CANCELED, null));
			assertTrue(ImageUtil.execute(main, ImageUtil.REQUEST_CODE_CROP, Activity.RESULT_CANCELED, null));
			assertEquals("[]", heard.toString());
		} finally {
			ImageUtil.setListener(null);
		}
	}
}
