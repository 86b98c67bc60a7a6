/*
 * Sends an object's fields, and optionally files, as a multipart POST on a background thread and
 * reports the outcome through an OnResultListener. toMap turns each non-null field into a string
 * form part. It uses the plain value when FieldParser has a parser for the field; otherwise it
 * uses a JSON or XML rendering chosen by the static protocol, optionally URL-encoded. The doPost
 * and doJsonPost overloads hand that map, with any files, to execute. execute calls onExecute on
 * the caller's thread, then a worker posts the request and calls onResult, onErrorCode or
 * onException. The protocol, encodeURL and log listener are static, so one setting applies to
 * every later call.
 */
package com.elrotix.android.utils;

import com.elrotix.android.utils.HttpUtil.OnResultListener;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.json.JsonTag;
import com.elrotix.util.tagx.TagX;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpMimeUtil {

	/**
	 * Used in milliseconds for both the connect timeout and the socket read timeout set in
	 * execute.
	 */
	public static final int CONNECTION_TIMEOUT = 3000;
	//default protocol is JSON
	private static Protocol protocol = Protocol.JSON;
	/**
	 * When true, toMap URL-encodes each JSON or XML rendering as UTF-8 before it becomes a form
	 * part; values handled by a FieldParser are never encoded.
	 */
	private static boolean encodeURL = true;
	
	
	/**
	 * set default {@link Protocol#JSON JSON} / {@link Protocol#XML XML} protocol  
	 * @param pr
	 */
	public static void setProtocol(Protocol pr){
		// Read by toMap when a request is built, so it affects requests started afterwards, not
		// ones already built.
		protocol = pr;
	}
	
	public static void setEncodeURL(boolean encodeURL) {
		HttpMimeUtil.encodeURL = encodeURL;
	}


	public enum Protocol{
		/**
		 * default
		 */
		JSON,
		XML
	}
	
	//转换
	private static final HashMap<String, String> toMap(Object obj){
		
		// Builds the form parts: one entry per field with a non-null value, keyed by field name. A
		// field whose read or rendering throws is printed and left out, and the other fields still
		// go in.
		HashMap<String, String> map = new HashMap<String, String>();
		
		List<Field> fs = FieldUtil.getFields(obj);
		
		for (Field f : fs) {
			
			try {
				
				Object value = f.get(obj);
				
				if(value != null){

					FieldParser fp = FieldParser.get(f);
					
					// Fields that FieldParser handles are sent as String.valueOf of the raw value,
					// skipping both rendering and URL-encoding.
					if(fp != null){
						map.put(f.getName(), String.valueOf(value));
						continue;
					}
					
					String text = null;
					// For example, with Protocol.JSON and encodeURL true, a nested object becomes
					// its JsonTag text and is then URL-encoded as UTF-8, so a space in it becomes
					// "+".
					if(protocol.equals(Protocol.XML)){
						text = new TagX(value).toString(false);
					}else if(protocol.equals(Protocol.JSON)){
						text = new JsonTag(value).toString();
					}
					
					if(encodeURL){
						text = URLEncoder.encode(text, "UTF-8");
					}
					
					map.put(f.getName(), text);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return map;
	}
	
	public static final <T> HttpMimeControler doPost(String url, Object obj, OnResultListener listener){
		// Sends only the field parts; with a null file map no file parts are added.
		return execute(url, toMap(obj), null, listener);
	}
	
	/**
	 * Each file has a key of its own: the first "file", the next ones "file1", "file2" and so on.
	 */
	public static final <T> HttpMimeControler doPost(String url, Object obj, File[] files, OnResultListener listener){
		
		HashMap<String, File> fmap = new HashMap<String, File>();
		
		// A null array posts no files, the same as an empty one.
		if(files != null){
			for (int i = 0; i < files.length; i++) {
				fmap.put(i == 0 ? "file" : "file" + i, files[i]);
			}
		}
		
		return execute(url, toMap(obj), fmap, listener);
	}
	
	public static final <T> HttpMimeControler doPost(String url, Object obj, HashMap<String, File> fmap, OnResultListener listener){
		return execute(url, toMap(obj), fmap, listener);
	}
	
	/**
	 * Same body as the map-based doPost; the format still follows the static protocol, not the
	 * method name.
	 */
	public static final <T> HttpMimeControler doJsonPost(String url, Object obj, HashMap<String, File> fmap, OnResultListener listener){
		return execute(url, toMap(obj), fmap, listener);
	}	
	
	
	
	//最终post实现
	public static final <T> HttpMimeControler execute(final String url, final HashMap<String, String> map, final HashMap<String, File> fmap, final OnResultListener listener){
		
		// The listener must not be null: it is used here, on the caller's thread, before the
		// worker starts, so onExecute always comes first.
		listener.onExecute();
		
		final Thread thread = new Thread(){

			@Override
			public void run() {
				
				try {

					log("start : " + url);
					
					// Each Thread.sleep(1) is a point where cancel takes effect: if the thread was
					// interrupted, sleep throws InterruptedException, which ends the run without
					// any listener callback.
					Thread.sleep(1);
					
					HttpPost httpRequest = new HttpPost(url);

					MultipartEntity reqEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE);
					
					if(map != null){
						Iterator iterator = map.entrySet().iterator();

						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							// Each value is sent as a UTF-8 text part named by its key; part order
							// follows HashMap iteration, which is not fixed.
							StringBody valueBody = new StringBody(String.valueOf(entry.getValue()), Charset.forName("UTF-8"));
							reqEntity.addPart((String)entry.getKey(), valueBody);
							log("params : " + entry.getKey() + " = " + entry.getValue());
						}
					}
					
					if(fmap!=null) {
						Iterator iterator = fmap.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();

							// Every file part is labelled multipart/form-data as its content type,
							// whatever the file holds.
							FileBody fileBody = new FileBody((File)entry.getValue(), "multipart/form-data");
							reqEntity.addPart((String)entry.getKey(), fileBody);
							log("files : " + entry.getKey() + " = " + entry.getValue());
						}
					}
					httpRequest.setEntity(reqEntity);

					DefaultHttpClient httpClient = new DefaultHttpClient();
					
					httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
					httpClient.getParams().setParameter("http.socket.timeout", CONNECTION_TIMEOUT);
					
					log("execute : " + url);
					
					Thread.sleep(1);
					
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					
					Thread.sleep(1);
					
					int code = httpResponse.getStatusLine().getStatusCode();
					
					// An interrupt arriving after this last sleep no longer stops the callback
					// below.
					Thread.sleep(1);
					
					log("getStatusCode : " + code);
					
					// Only status 200 counts as success; any other code, including other 2xx
					// codes, goes to onErrorCode. The content stream is passed to the listener on
					// this worker thread.
					if(code== 200) listener.onResult(httpResponse.getEntity().getContent());
					else listener.onErrorCode(code);
					

				}catch (InterruptedException e) {
				}catch (Exception e) {
					e.printStackTrace();
					listener.onException(e);
				}
				
			}
		};
		
		thread.setPriority(Thread.MIN_PRIORITY);
		
		thread.start();
		
		// Cancelling only sets the worker's interrupt flag, which the sleeps above act on.
		return new HttpMimeControler() {
			
			@Override
			public void cancel() {
				thread.interrupt();
			}
		};
		
	}

	/**
	 * Static and read on worker threads; when it is null, log messages are dropped.
	 */
	private static HttpMimeUtilLogListener logListener;
	
	private static final void log(String msg){
		
		if(logListener != null){
			logListener.onLog(msg);
		}
	}
	
	//------------------------------------------
	
	public static void setHttpMimeUtilLogListener(HttpMimeUtilLogListener logListener) {
		HttpMimeUtil.logListener = logListener;
	}

	public interface HttpMimeControler{
		public void cancel();
	}
	
	public interface HttpMimeUtilLogListener{
		public void onLog(String msg);
	}
}
