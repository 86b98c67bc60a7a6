/*
 * Loads images into views through ImageCache and the KImageView classes, with PNGs served by a JDK
 * server on 127.0.0.1. Each URL's file name is made unique with nanoTime, so no earlier test's
 * file shares it. The tests check the callback thread, the request count, that two URLs ending in
 * the same name give different images, that a cut transfer is asked for again, and that resource
 * and file images reach the view.
 */
package com.elrotix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elrotix.android.LibraryTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Shadows;

public class ImagesTest extends LibraryTest {

	@Test
	public void anImageFromAUrlReachesTheViewOnTheMainThread() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		final int[] requests = new int[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Counts hits, so the test can require exactly one request for one load.
			requests[0]++;
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/face" + System.nanoTime() + ".png";
			final ImageView view = new ImageView(main);
			final Thread[] calledOn = new Thread[1];
			ImageCache.loadImage(view, url, new ImageCache.ImageCacheListener.Adapter() {
				public void onLoad(View target, String file, Drawable drawable) {
					calledOn[0] = Thread.currentThread();
					super.onLoad(target, file, drawable);
				}
			});
			long end = System.currentTimeMillis() + 10000;
			// Polls until the background is set or ten seconds pass, idling between sleeps.
			while (view.getBackground() == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				idle();
			}
			assertTrue(view.getBackground() instanceof BitmapDrawable);
			// onLoad must run on the main looper's thread, and the single load must make exactly
			// one request.
			assertEquals(Looper.getMainLooper().getThread(), calledOn[0]);
			assertEquals(1, requests[0]);
		} finally {
			server.stop(0);
		}
	}

	private static byte[] png(int size) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void twoUrlsOfOneFileNameAreTwoImagesAndACutDownloadIsAskedAgain() throws Exception {
		final List<String> asked = new Vector<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			// Paths under /big answer a 16-pixel PNG and others an 8-pixel one, so a view's bitmap
			// width shows which URL it got.
			byte[] bytes = png(path.startsWith("/big") ? 16 : 8);
			// A /cut path is cut short only on its first request: indexOf finds the earliest
			// entry, and that entry is the just-added last one only the first time.
			if (path.startsWith("/cut") && asked.indexOf(path) == asked.size() - 1) {
				// the first time, it promises more than it sends and hangs up
				exchange.sendResponseHeaders(200, bytes.length * 2);
				exchange.getResponseBody().write(bytes, 0, 10);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			String name = "/face" + System.nanoTime() + ".png";
			final ImageView small = new ImageView(main);
			final ImageView big = new ImageView(main);
			ImageCache.loadImage(small, host + "/small" + name, new ImageCache.ImageCacheListener.Adapter());
			waitFor(() -> small.getBackground() != null);
			// The same file name under /big must not be served from the small image's file, which
			// the 16-pixel width confirms.
			ImageCache.loadImage(big, host + "/big" + name, new ImageCache.ImageCacheListener.Adapter());
			waitFor(() -> big.getBackground() != null);
			assertEquals(16, ((BitmapDrawable) big.getBackground()).getBitmap().getWidth());

			final ImageView cut = new ImageView(main);
			ImageCache.loadImage(cut, host + "/cut" + name, new ImageCache.ImageCacheListener.Adapter());
			// Three requests mean the cut fetch has been made, and the pause lets the failed load
			// end before the retry.
			waitFor(() -> asked.size() == 3);
			Thread.sleep(1000);
			ImageCache.loadImage(cut, host + "/cut" + name, new ImageCache.ImageCacheListener.Adapter());
			// A fourth request shows the cut file was not kept as cached, and the full 8-pixel
			// image is then shown.
			waitFor(() -> asked.size() == 4 && cut.getBackground() != null);
			assertEquals(4, asked.size());
			assertEquals(8, ((BitmapDrawable) cut.getBackground()).getBitmap().getWidth());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aResourceImageIsShown() {
		ImageView view = new ImageView(main);
		// KImageViewProxy sets the resource as the view's background, while KImageView sets it as
		// the drawable of its inner ImageView.
		new KImageViewProxy(view).setImage(android.R.drawable.ic_menu_camera);
		assertNotNull(view.getBackground());
		KImageView kImage = new KImageView(main, 0);
		kImage.setImage(android.R.drawable.ic_menu_camera);
		assertNotNull(kImage.getImageView().getDrawable());
		kImage.setImage(android.R.drawable.ic_menu_call, "/none/missing.png");
		// the drawable is shown while the path loads
		assertEquals(android.R.drawable.ic_menu_call,
				Shadows.shadowOf(kImage.getImageView().getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anImageFileIsShownAndLetGo() throws Exception {
		File file = picture("shown.png", 8);
		KImageView kImage = new KImageView(main, 0);
		kImage.setImage(file);
		// getFile returns the file given to setImage.
		assertEquals(file, kImage.getFile());
		ImageView view = new ImageView(main);
		// A local file is set as a BitmapDrawable with no idle in between, and isOpen must then
		// find the file no longer held.
		ImageCache.loadImage(view, file, new ImageCache.ImageCacheListener.Adapter());
		assertTrue(view.getBackground() instanceof BitmapDrawable);
		assertFalse(isOpen("shown.png"));
	}
}
