/*
 * Serves the bytes of ex/digits.png from a JDK HttpServer on loopback and counts the requests.
 * FileDownloader.setImage loads the url into the item1 image widget, and the test waits until the
 * widget shows a 40 px wide region. It then checks that only one request was made and that the
 * downloaded file has the same length as the bytes served.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.views.KImage;

public class FileDownloaderTest extends EngineTest {

	@Test
	public void anImageIsDownloadedOnceAndShown() throws Exception {
		final int[] requests = new int[1];
		final byte[] png = Gdx.files.internal("ex/digits.png").readBytes();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same PNG with status 200 and its exact length.
		server.createContext("/", exchange -> {
			requests[0]++;
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/digits.png?size=large";
			final KImage.KImageWidget image = (KImage.KImageWidget) home.getWidgetGroup().getActor("item1");
			FileDownloader.setImage(url, image);
			// until runs frames until the drawable holds a region 40 wide, with 10 as its limit.
			driver.until(() -> ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionWidth() == 40, 10);
			// The extra frames give a second download a chance to happen before the count is
			// checked.
			driver.frames(10);
			assertEquals(1, requests[0]);
			assertEquals(png.length, FileDownloader.get(url).length());
			assertEquals(40, ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionWidth());
			assertTrue(image.isVisible());
		} finally {
			// The server stops in finally, so its port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
