/*
 * Sends requests through HttpUtil, HttpUrlUtil, HttpMimeUtil and HttpQueueClient to a local JDK
 * server started for each test. The server logs each request's method, URI and body into seen, and
 * answers with a fixed JSON user. Paths under /broken get a body shorter than the length promised,
 * which exercises a cut download. Answers come back asynchronously, so tests poll with waitFor,
 * which sleeps and calls the inherited idle for up to ten seconds before the assertions run.
 */
package com.elrotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elrotix.android.LibraryTest;
import com.elrotix.util.file.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Requests to a JDK HTTP server of the test's own on 127.0.0.1, any free port. */
public class HttpTest extends LibraryTest {

	public static class User {
		public String name;
		public int level;
	}

	private HttpServer server;
	private String host;
	/**
	 * The server thread appends to seen while the test thread reads it; Vector synchronizes each
	 * call.
	 */
	private final List<String> seen = new Vector<String>();
	private final List<String> results = new Vector<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into host after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(FileUtil.getBytes(exchange.getRequestBody()), "UTF-8");
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			if (exchange.getRequestURI().getPath().startsWith("/broken")) {
				// promises more than it sends, then hangs up
				exchange.sendResponseHeaders(200, 100000);
				exchange.getResponseBody().write("part".getBytes());
				exchange.getResponseBody().flush();
				exchange.close();
				return;
			}
			byte[] answer = "{\"name\":\"ann\",\"level\":3}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Returns quietly on timeout, and the assertions that follow report the failure.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
	}

	private HttpUtil.OnResultListener collect(final String name) {
		return new HttpUtil.OnResultListener.Adapter() {
			public void onResult(InputStream is) {
				// Each answer is stored under the caller's name, so a count of seven means every
				// request came back.
				results.add(name + " " + FileUtil.getString(is));
			}
		};
	}

	@Test
	public void requestsGoOutAndAnswersComeBack() throws Exception {
		User user = new User();
		user.name = "ann";
		user.level = 3;
		HttpUtil.doGet(host + "/get?id=1", collect("get"));
		HttpUtil.doPost(host + "/form", user, collect("form"));
		HttpUtil.doPost(host + "/stream", new ByteArrayInputStream("raw".getBytes()), 3, collect("stream"));
		HttpUrlUtil.doGet(host + "/url", collect("url"));
		File[] uploads = { new File(main.getCacheDir(), "upload.txt"), new File(main.getCacheDir(), "second.txt") };
		for (File upload : uploads) {
			FileOutputStream out = new FileOutputStream(upload);
			out.write("file".getBytes());
			out.close();
		}
		HttpMimeUtil.doPost(host + "/mime", user, uploads, collect("mime"));
		User spaced = new User();
		spaced.name = "ann lee & co";
		// The trailing ? has the object's fields appended as the query, and the assertions expect
		// %20 for each space and %26 for the ampersand.
		HttpUtil.doGet(host + "/query?", spaced, collect("query"));
		HttpUrlUtil.doGet(host + "/bean?", spaced, collect("bean"));
		waitFor(() -> results.size() == 7);
		assertEquals(7, results.size());
		String all = seen.toString();
		assertTrue(all, all.contains("/query?name=ann%20lee%20%26%20co"));
		assertTrue(all, all.contains("/bean?name=ann%20lee%20%26%20co"));
		assertTrue(all, all.contains("GET /get?id=1"));
		// The form body carries the bean's fields, with name=ann among them.
		assertTrue(all, all.contains("POST /form ") && all.contains("name=ann"));
		assertTrue(all, all.contains("POST /stream raw"));
		assertTrue(all, all.contains("POST /mime") && all.contains("filename=\"upload.txt\"")
				&& all.contains("filename=\"second.txt\""));
	}

	@Test
	public void aDownloadIsSavedWhole() throws Exception {
		final File[] saved = new File[1];
		// The saved file is named after the last URL segment and holds the server's JSON
		// unchanged.
		HttpUtil.downLoad(host + "/files/data.txt", main.getCacheDir(), new HttpUtil.DownLoadListener() {
			public void onProgress(long progress, long total) {
			}

			public void onFileDownLoad(File file) {
				saved[0] = file;
			}

			public void onException(Exception e) {
			}
		});
		waitFor(() -> saved[0] != null);
		assertEquals("data.txt", saved[0].getName());
		assertEquals("{\"name\":\"ann\",\"level\":3}", FileUtil.getString(new FileInputStream(saved[0])));

		// a transfer cut short lets go of its file
		final List<Exception> failed = new Vector<Exception>();
		HttpUtil.downLoad(host + "/broken/cut.bin", main.getCacheDir(), new HttpUtil.DownLoadListener() {
			public void onProgress(long progress, long total) {
			}

			public void onFileDownLoad(File file) {
			}

			public void onException(Exception e) {
				failed.add(e);
			}
		});
		// Waits both for the error and for isOpen to stop reporting the partial cut.bin.tmp,
		// because the file can still be held after the callback fires.
		waitFor(() -> !failed.isEmpty() && !isOpen("cut.bin.tmp"));
		// The single cut transfer must report exactly one error.
		assertEquals(1, failed.size());
		assertFalse(isOpen("cut.bin.tmp"));
	}

	@Test
	public void aQueuedJsonAnswerArrivesOnTheCallersThread() throws Exception {
		final Thread[] answeredOn = new Thread[1];
		final User[] users = new User[1];
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("q", "a b&c");
		// The JSON client parses the fixed answer into a User and calls back on the main looper's
		// thread, and the params table becomes the query q=a%20b%26c.
		new HttpQueueClient.JSONClient().doGet(host + "/user", params,
				new HttpUtil.OnResultListener.OnResponseListener<User>() {
					public void onResult(User user) {
						answeredOn[0] = Thread.currentThread();
						users[0] = user;
					}
				}.setCancelDialog(false));
		waitFor(() -> users[0] != null);
		assertEquals("ann", users[0].name);
		assertEquals(3, users[0].level);
		assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
		assertTrue(seen.toString(), seen.toString().contains("/user?q=a%20b%26c"));
	}

	@Test
	public void anAnswerThatDoesNotParseIsReported() throws Exception {
		final List<Exception> failed = new Vector<Exception>();
		// Switching the format to XML makes the JSON answer fail to parse, which must reach
		// onException once. The format is set through a static call, so the finally restores JSON
		// for later tests.
		HttpUtil.setFormate(HttpUtil.XML);
		try {
			new HttpQueueClient.JSONClient().doGet(host + "/user", new Hashtable<String, Object>(),
					new HttpUtil.OnResultListener.OnResponseListener<User>() {
						public void onResult(User user) {
						}

						public void onException(Exception e) {
							failed.add(e);
						}
					}.setCancelDialog(false));
			waitFor(() -> !failed.isEmpty());
		} finally {
			HttpUtil.setFormate(HttpUtil.JSON);
		}
		assertEquals(1, failed.size());
	}
}
