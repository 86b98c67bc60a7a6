/*
 * Sends one-off HTTP requests through HttpURLConnection, each on its own new thread, and reports
 * to an OnResultListener. The path form of doGet can stream a file as the request body. It then
 * calls onResult with the response stream for status 200, onErrorCode for other codes, or
 * onException on failure; onExecute is called first, on the caller's thread. The bean form turns
 * an object's fields into query parameters via toMap and calls the path form.
 */
package com.elrotix.android.utils;

import android.net.Uri;

import com.elrotix.android.utils.HttpUtil.OnResultListener;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.file.FileUtil;
import com.elrotix.util.tagx.TagX;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HttpUrlUtil {

	
	
	
	
	public static final void doGet(final String path, final OnResultListener listener){
		doGet(path, null, listener);
	}
	
	
	public static final void doGet(final String path, final File postFile, final OnResultListener listener){

		listener.onExecute();

		new Thread(){
			public void run() {
				try {
					URL url = new URL(path);
					URLConnection rulConnection = url.openConnection();
					HttpURLConnection httpUrlConnection = (HttpURLConnection) rulConnection;
					httpUrlConnection.setDoInput(true);
					
					// Asking for output makes HttpURLConnection send a POST, so with a file this
					// is no longer a GET; the file bytes are the whole body.
					if(postFile != null){
						httpUrlConnection.setDoOutput(true);
						
						OutputStream os = httpUrlConnection.getOutputStream();
						FileUtil.copy(new FileInputStream(postFile), os);
						os.close();
					}
					
					httpUrlConnection.connect();
					int code = httpUrlConnection.getResponseCode();
					if (code == 200) {
						InputStream is = httpUrlConnection.getInputStream();
						// The stream is handed over still open, and the listener reads it on this
						// thread.
						listener.onResult(is);
					} else {
						listener.onErrorCode(code);
					}
				} catch (Exception e) {
					listener.onException(e);
					e.printStackTrace();
				}
			}
		}.start();

	}
	
	public static final void doGet(final String url, final Object bean, final OnResultListener listener){

		try {

			// Parameters are appended right after the url with no "?" added, so the url must
			// already end with "?" or "&". Keys and values are URL-encoded.
			StringBuffer sb = new StringBuffer(url);
			Hashtable<String, String> params = toMap(bean);

			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = params.get(key);
				sb.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
			}

			if (params.size() > 0) sb.deleteCharAt(sb.length() - 1);

			// If anything above throws, the request is not sent and the listener gets no callback,
			// not even onExecute.
			doGet(sb.toString(), listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same field rules as HttpMimeUtil's conversion, but always rendered with TagX and never
	 * encoded here, since doGet encodes each value itself.
	 */
	private static final Hashtable<String, String> toMap(Object obj) {

		Hashtable<String, String> map = new Hashtable<String, String>();

		List<Field> fs = FieldUtil.getFields(obj);

		for (Field f : fs) {

			try {

				Object value = f.get(obj);

				if (value != null) {

					FieldParser fp = FieldParser.get(f);

					if (fp != null) {
						map.put(f.getName(), String.valueOf(value));
						continue;
					}

					TagX tagx = new TagX(value);
					map.put(f.getName(), tagx.toString());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return map;
	}
}
