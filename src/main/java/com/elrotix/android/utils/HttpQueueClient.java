/*
 * Queues HTTP requests per client instance and runs them one at a time, in the order added, on a
 * single background worker. doRequest calls onExecute on the caller's thread, appends a Pack to
 * the list and calls start, which creates a worker only when none is alive. The worker takes packs
 * from the front until hasNext finds the list empty. execute sends each request with a fresh
 * DefaultHttpClient and reports onResult for status 200, onErrorCode for other codes, or
 * onException, all on the worker thread. JSONClient builds GET queries and UTF-8 form-encoded
 * POSTs from a Hashtable or from an object's field values and feeds them into this queue.
 */
package com.elrotix.android.utils;

import android.net.Uri;
import android.util.Log;

import com.elrotix.android.utils.HttpUtil.OnResultListener;
import com.elrotix.android.utils.HttpUtil.OnResultListener.OnResponseListener;
import com.elrotix.util.fields.FieldUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpQueueClient {

	/**
	 * Shared instance; each instance has its own list and worker, so only requests on the same
	 * instance wait for each other.
	 */
	public static final HttpQueueClient JSON = new HttpQueueClient() {};

	/**
	 * Added to by callers and emptied by the worker; the Vector keeps each single add and remove
	 * atomic.
	 */
	private final List<Pack> list = new Vector<Pack>();

	private static final class Pack {
		HttpUriRequest httpRequest;
		OnResultListener onResultListener;

		public Pack(HttpUriRequest httpRequest,
				OnResultListener onResultListener) {
			super();
			this.httpRequest = httpRequest;
			this.onResultListener = onResultListener;
		}
	}

	/**
	 * Set and cleared only under this instance's lock, in start and hasNext.
	 */
	private Thread thread;

	protected final void doRequest(HttpUriRequest httpRequest,
			OnResultListener onResultListener) {

		// On the caller's thread first, as HttpUtil does, so an OnResponseListener answers there.
		if (onResultListener != null)
			onResultListener.onExecute();
		// 添加请求到QUEUE
		list.add(new Pack(httpRequest, onResultListener));

		// start
		start();
	}

	private final synchronized void start() {
		// A new worker starts only if none is alive. The worker lets go of itself, under the
		// same lock, once the list is empty, so a request added as it ends starts a new one.
		if (thread == null || !thread.isAlive()) {

			thread = new Thread(new Runnable() {
				public void run() {
					while (hasNext()) {
						// Only the worker removes from the list, so the entry hasNext saw is still
						// at the front.
						Pack pack = list.remove(0);
						execute(pack);
					}
				}
			});
			thread.start();
		}
	}

	/** False, with the worker let go, when the list is empty. */
	private final synchronized boolean hasNext() {
		if (list.size() > 0)
			return true;
		thread = null;
		return false;
	}

	/**
	 * 同步执行
	 * 
	 * @param pack
	 */
	private final void execute(Pack pack) {

		// A null pack or request is dropped with no callback, and the listener itself may be null.
		if (pack != null && pack.httpRequest != null) {

			try {
				// A new client for each request, so queued requests share nothing through the
				// client.
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(pack.httpRequest);
				int code = httpResponse.getStatusLine().getStatusCode();

				if (pack.onResultListener != null) {
					if (code == 200) {
						pack.onResultListener.onResult(httpResponse.getEntity()
								.getContent());
					} else {
						pack.onResultListener.onErrorCode(code);
					}
				}
			} catch (Exception e) {
				// Any failure, including one thrown from onResult, is reported as onException for
				// this pack only; the worker then moves on to the next one.
				e.printStackTrace();
				if (pack.onResultListener != null) {
					pack.onResultListener.onException(e);
				}
			}

		}
	}

	/**
	 * The four request forms JSONClient offers; each only queues the request and returns, and the
	 * outcome arrives through the listener.
	 */
	public static interface Client {

		public <T> void doGet(String url, Object person,
				OnResponseListener<T> listener);

		public <T> void doPost(String url, Object person,
				OnResponseListener<T> listener);

		public <T> void doGet(String url, Hashtable<String, Object> params,
				OnResponseListener<T> listener);

		public <T> void doPost(String url, Hashtable<String, Object> params,
				OnResponseListener<T> listener);
	}

	public static class JSONClient extends HttpQueueClient implements Client {

		public <T> void doGet(String url, Hashtable<String, Object> params,
				OnResponseListener<T> listener) {

			// The query is appended straight after the url. If the url already holds "?" and some
			// parameters but doesn't end with "?", a second "?" is added. Keys and values are
			// URL-encoded.
			StringBuffer sb = new StringBuffer(url);
			// 结尾如果直接带?不用再新加
			if (!url.endsWith("?"))
				sb.append("?");

			// Keys and values come from two separate enumerations of the table, paired by
			// position; with no params the url keeps just the added "?".
			if (params != null && params.size() > 0) {
				Enumeration<String> keies = params.keys();
				Enumeration<Object> values = params.elements();
				while (keies.hasMoreElements()) {
					String key = keies.nextElement();
					Object value = values.nextElement();
					sb.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(value))).append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}

			Log.w("HttpQueueClient.JSON.doGet()", sb.toString());
			HttpUriRequest httpRequest = new HttpGet(sb.toString());

			doRequest(httpRequest, listener);

		}

		public <T> void doPost(String url, Hashtable<String, Object> params,
				OnResponseListener<T> listener) {

			// Builds only the log line; the request body is the form entity below.
			StringBuffer sb = new StringBuffer();
			HttpPost httpRequest = new HttpPost(url);

			List<BasicNameValuePair> requests = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				requests.add(new BasicNameValuePair(entry.getKey(), String
						.valueOf(entry.getValue())));
				sb.append(entry.getKey()).append("=")
						.append(String.valueOf(entry.getValue())).append(" ");
			}

			try {
				// Encoded as application/x-www-form-urlencoded in UTF-8; if that throws, the
				// request goes out with no body.
				HttpEntity entity = new UrlEncodedFormEntity(requests,
						"UTF-8");
				httpRequest.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.w("HttpQueueClient.JSON.doPost()", sb.toString());

			doRequest(httpRequest, listener);
		}

		/**
		 * Narrows the listener to OnResponseListener, so JSONClient callers can only queue that
		 * kind.
		 */
		private final <T> void doRequest(HttpUriRequest httpRequest,
				OnResponseListener<T> listener) {
			super.doRequest(httpRequest, listener);
		}

		public <T> void doGet(String url, Object person,
				OnResponseListener<T> listener) {
			// Sends the field map from FieldUtil.getValueMap, which gives the same request as
			// calling the Hashtable form with that map.
			doGet(url, FieldUtil.getValueMap(person), listener);
		}

		public <T> void doPost(String url, Object person,
				OnResponseListener<T> listener) {
			doPost(url, FieldUtil.getValueMap(person), listener);
		}

	}
}
