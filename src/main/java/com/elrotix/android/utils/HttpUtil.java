/*
 * Sends HTTP GET and POST requests and file downloads on new background threads with the Apache
 * HttpClient, and reports back through listener callbacks. Query strings are built from maps or
 * from an object's fields through toMap, and form posts go through execute. Each request method
 * calls the listener's onExecute on the caller's thread before its worker starts; the worker then
 * calls onResult with the raw body stream on status 200, onErrorCode for any other status, or
 * onException. The static formate setting is shared by toMap and OnResponseListener, which parses
 * the body into a typed object and hands it back through an Android Handler. downLoad streams to a
 * temporary file and returns a handle that interrupts its worker.
 */
package com.elrotix.android.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.file.FileUtil;
import com.elrotix.util.json.JsonTag;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtil {
	
	/**
	 * Serialization format, used both for object fields sent as parameters and for parsing
	 * responses in OnResponseListener.
	 */
	public static enum Formate{
		JSON,XML
	}

	
	public static Formate JSON = Formate.JSON;
	public static Formate XML = Formate.XML;
	/**
	 * Shared across the process; it is read when a request's fields are serialized and again when
	 * its response is parsed, so a change made between the two applies to the parse.
	 */
	public static Formate formate = Formate.JSON;
	
	/**
	 * When true, execute percent-encodes each form value itself before the form entity encodes the
	 * body, so values are sent encoded twice; defaults to false.
	 */
	private static boolean encodeParams;
	
	public static void setEncodeParams(boolean encodeParams) {
		HttpUtil.encodeParams = encodeParams;
	}
	public static void setFormate(Formate formate) {
		HttpUtil.formate = formate;
	}
	
	/**
	 * Only onExecute runs on the caller's thread; the request and every other callback run on a
	 * new thread, so listeners must not touch the UI directly. The connect and read timeouts are
	 * both 1500 ms.
	 */
	public static final void doGet(String path, final OnResultListener listener){
		listener.onExecute();
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpUriRequest httpRequest = new HttpGet(path);
					HttpClient httpclient = new DefaultHttpClient();
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1500);
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1500);
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					int code = httpResponse.getStatusLine().getStatusCode();
					// Only exactly 200 counts as success; other 2xx codes such as 204 go to
					// onErrorCode.
					if(code == 200){
						listener.onResult(httpResponse.getEntity().getContent());
					}else{
						listener.onErrorCode(code);
					}
				}catch(Exception e){
					listener.onException(e);
					e.printStackTrace();
				}
			}
		}).start();
	
	}
	
	public static final void doGet(String path, Object object, final OnResultListener listener){
		try{
			StringBuffer stringBuffer = new StringBuffer(path);
			
			Hashtable<String, String> map = toMap(object);
			Enumeration<String> keies = map.keys();
			while(keies.hasMoreElements()){
				String key = keies.nextElement();
				String value = map.get(key);
				// Keys and values are URL encoded; Hashtable enumeration order is unspecified, so
				// parameter order may vary.
				stringBuffer.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
			}
			// Drops the trailing '&'; with no fields nothing was appended, so nothing is removed.
			if(map.size() > 0)stringBuffer.deleteCharAt(stringBuffer.length() -1);
			doGet(stringBuffer.toString(), listener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the object overload, this one adds the '?' itself. Each value goes through
	 * String.valueOf, so a null value is sent as the text "null", and an empty map leaves a bare
	 * trailing '?'.
	 */
	public static final void doGet(String path, HashMap<String, Object> map, final OnResultListener listener){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(path).append("?");
		
		Iterator<String> enumeration = map.keySet().iterator();
		while(enumeration.hasNext()){
			String key = enumeration.next();
			stringBuffer.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(map.get(key)))).append("&");
		}
		if(map.size() > 0)stringBuffer.deleteCharAt(stringBuffer.length() -1);
		HttpUtil.doGet(stringBuffer.toString(), listener);
	}
	
	/**
	 * Sends the object's fields as a form body; the fields are serialized on the caller's thread
	 * before the worker starts.
	 */
	public static final void doPost(String path, Object object, final OnResultListener listener){
		HttpUtil.execute(path, toMap(object), listener);
	}
	
	/**
	 * Converts the object into parameters through TagXUtil, sends them in the query string and
	 * sends inputStream as the raw body. Conversion errors are only printed, and the listener is
	 * not called.
	 */
	public static final void doPost(String path, Object object, final InputStream inputStream, final int length, final OnResultListener listener){
		try{
			TagX tagX = TagXUtil.toTag(object);
			doPost(path, tagX.getParameters(), inputStream, length, listener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Parameters go in the URL with the same encoding as the HashMap GET overload, while the
	 * stream becomes the request body.
	 */
	public static final void doPost(String path, Hashtable<String, String> map, final InputStream inputStream, final int length, final OnResultListener listener){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(path).append("?");
		Iterator<String> enumeration = map.keySet().iterator();
		while(enumeration.hasNext()){
			String key = enumeration.next();
			stringBuffer.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(map.get(key)))).append("&");
		}
		if(map.size() > 0)stringBuffer.deleteCharAt(stringBuffer.length() -1);
		HttpUtil.doPost(stringBuffer.toString(), inputStream, length, listener);
	}
	
	
	/**
	 * Posts map as a URL-encoded form body, with the same threading, timeouts and callback rules
	 * as doGet.
	 */
	public static final void execute(final String path, final Hashtable<String, String> map, final OnResultListener listener){
		listener.onExecute();
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(path);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					Enumeration<String> keies = map.keys();
					while(keies.hasMoreElements()){
						String key = keies.nextElement();
						String value = map.get(key);
						if(encodeParams){
							nameValuePairs.add(new BasicNameValuePair(key, URLEncoder.encode(value,"utf-8")));
						}else{
							nameValuePairs.add(new BasicNameValuePair(key, value));
						}
					}
					// If the entity can't be built, the POST still goes out, without a body.
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpClient httpclient = new DefaultHttpClient();
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1500);
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1500);
					HttpResponse httpResponse = httpclient.execute(httpPost);
					int code = httpResponse.getStatusLine().getStatusCode();
					if(code == 200){
						listener.onResult(httpResponse.getEntity().getContent());
					}else{
						listener.onErrorCode(code);
					}
				}catch(Exception e){
					listener.onException(e);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * A null inputStream sends a POST with no body. length is passed to InputStreamEntity as the
	 * content length, where a negative value means unknown.
	 */
	public static final void doPost(final String path, final InputStream inputStream, final int length, final OnResultListener listener){
		listener.onExecute();
		new Thread(new Runnable() {
			public void run() {
				try {
					System.out.println("doPost : " + path);
					HttpPost httpRequest = new HttpPost(path);
					if(inputStream != null){
						HttpEntity entity = new InputStreamEntity(inputStream,length);
						httpRequest.setEntity(entity);
					}
					HttpClient httpclient = new DefaultHttpClient();
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1500);
			        httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1500);
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					int code = httpResponse.getStatusLine().getStatusCode();
					if(code == 200){
						listener.onResult(httpResponse.getEntity().getContent());
					}else{
						listener.onErrorCode(code);
					}
				}catch(Exception e){
					listener.onException(e);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	public static final DownloadControl downLoad(final String path, final DownLoadListener listener){
		return downLoad(path,null, null, listener);
	}
	public static final DownloadControl downLoad(final String path,final File folder, final DownLoadListener listener){
		return downLoad(path, null, folder, listener);
	}
	
	public static final DownloadControl downLoad(String server,String path,final File folder, final DownLoadListener listener){
		final StringBuffer url = new StringBuffer(server);
		if(path != null && path.length() > 0){
			url.append(path);
		}
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpGet httpRequest = new HttpGet(url.toString());
				OutputStream outputStream = null;
				try { 
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						File fileFolder;
						if(folder == null){
							fileFolder = SDCard.getProjectCacheFolder();
						}else{
							fileFolder = folder;
						}
						fileFolder.mkdirs();
						// File.getName takes the text after the last '/', so a query string
						// becomes part of the file name.
						File urlFile = new File(url.toString());
						File save = new File(fileFolder,urlFile.getName());
						File saveTemp = new File(fileFolder,urlFile.getName() +".tmp");
						saveTemp.createNewFile();
						// The content length is -1 when the server sends none; it is passed to
						// onProgress unchanged.
						long fileLength = httpResponse.getEntity().getContentLength();
						InputStream inputStream = httpResponse.getEntity().getContent();
						outputStream = new FileOutputStream(saveTemp);
						
						long index = 0;
						int length = -1;
						byte[] buffer = new byte[1024*32];
						// index is the running byte count; onProgress is called after every buffer
						// of up to 32 KB.
						while( (length = inputStream.read(buffer)) != -1){
							outputStream.write(buffer,0,length);
							index += length;
							if(listener != null){
								listener.onProgress(index,fileLength);
							}
							// The sleep is an interruption point: stop() interrupts the thread,
							// and the resulting InterruptedException ends the loop and goes only
							// to the printing catch, not to the listener. The temp file is left in
							// place.
							Thread.sleep(1);
						}
						inputStream.close();
						outputStream.close();
						
						// A file appears under its final name only after the whole body has been
						// written; the result of renameTo is not checked.
						saveTemp.renameTo(save);
						listener.onFileDownLoad(save);
					}else{
						// A non-200 response creates no files.
						listener.onException(new Exception("StatusCode error : " + httpResponse.getStatusLine().getStatusCode()));
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
                }catch(Exception e){
					e.printStackTrace();
					listener.onException(e);
				}finally{
					// A stopped or failed transfer frees its connection, without reading the rest,
					// and closes its file too.
					httpRequest.abort();
					try {
						if(outputStream != null) outputStream.close();
					} catch (Exception e) {
					}
				}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		// stop only interrupts the thread, so it takes effect at the next sleep between buffers,
		// not during a blocked read.
		DownloadControl downloadControl = new DownloadControl() {
			public void stop() {
				thread.interrupt();
			}
		};
		return downloadControl;
	}
	
	public static interface DownloadControl{
		void stop();
	}
	
	/**
	 * Builds the parameter table from the object's fields and skips null values. Fields for which
	 * FieldParser.get returns a parser are sent as String.valueOf; the rest are serialized with
	 * JsonTag or TagX according to formate. A field that throws is printed and left out, so the
	 * table can hold fewer keys than the object has fields.
	 */
	private static final Hashtable<String, String> toMap(Object object){
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		List<Field> fields = FieldUtil.getFields(object);
		for(Field field : fields){
			try{
				Object value = field.get(object);
				if(value != null){
					FieldParser fieldParser = FieldParser.get(field);
					if(fieldParser != null){
						params.put(field.getName(), String.valueOf(value));
					}else{
						TagX tagX =null;
						if(formate.equals(JSON)){
							tagX = new JsonTag(value);
						}else{
							tagX = new TagX(value);
						}
						params.put(field.getName(), tagX.toString());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return params;
	}
	
	public static interface DownLoadListener{
		void onProgress(long progress, long total);
		void onFileDownLoad(File file);
		void onException(Exception e);
	}
    
	/**
	 * Four callbacks for one request: onExecute runs on the caller's thread, and the other three
	 * on the request's worker thread.
	 */
	public static abstract class OnResultListener{
		public abstract void onExecute();
		public abstract void onErrorCode(int recode);
        public abstract void onResult(InputStream is);
        public abstract void onException(Exception e);
        
        /**
         * Empty defaults for every callback except onResult(InputStream), which subclasses must
         * still provide.
         */
        public static abstract class Adapter extends OnResultListener{

			public void onExecute() {}
			public void onErrorCode(int recode) {}
			public void onException(Exception e) {}
        	
        }
        
        /**
         * Parses the response into T, which ClazzUtil.getTemplate reads from the subclass's type
         * argument, so this must be subclassed with a concrete type, for example new
         * OnResponseListener<User>(){...}. Error codes and exceptions show a toast, and each
         * ending calls DialogUtil.cancel while cancelDialog is true, which is the default.
         */
        public static abstract class OnResponseListener<T> extends OnResultListener{
        	private Handler handler;
        	private boolean cancelDialog = true;
        	
        	/**
        	 * 设置结束时，是否停止dialog
        	 * @param cancelDialog
        	 * @return this
        	 */
        	public OnResponseListener<T> setCancelDialog(boolean cancelDialog){
        		this.cancelDialog = cancelDialog;
        		return this;
        	}
        	
        	@SuppressWarnings("unchecked")
			public void onExecute(){
        		// Created on the thread that started the request, so that thread needs a Looper,
        		// normally the main thread; onResult(T) later runs there.
        		handler = new Handler(){
        			public void handleMessage(Message msg) {
        				Object t = msg.obj;
        				onResult((T) t);
        			}
        		};
        	}
        	@SuppressWarnings({ "unchecked", "rawtypes" })
			public void onResult(InputStream is){
				onCancelDialog();
        		String string = FileUtil.getString(is);
        		try{
        			
        			TagX tag = null;
        			if(formate.equals(Formate.JSON)){
        				// If formate is neither JSON nor XML, tag stays null and the
        				// NullPointerException goes to onException.
        				tag = new JsonTag(string);
        			}else if(formate.equals(Formate.XML)){
        				tag = new TagX(string);
        			}
        			
        			Class<T> clazz = (Class<T>) ClazzUtil.getTemplate(this);
        			T t = tag.toObject(clazz);
        			
        			// With no handler, for example when a subclass overrides onExecute without
        			// calling this one, onResult(T) runs on the worker thread.
        			if(handler != null){
        				handler.obtainMessage(0, t).sendToTarget();
        			}else{
        				onResult(t);
        			}
        		}catch(Exception e){
        			e.printStackTrace();
        			onException(e);
        		}
        	}
        	public abstract void onResult(T t);

			public void onErrorCode(int recode) {
				ToastUtil.show("onErrorCode : " + recode);
				onCancelDialog();
			}
			public void onException(Exception e) {
				ToastUtil.show("onException : " + e.getMessage());
				onCancelDialog();
			}
			/**
			 * Reached on the success, error-code and exception paths, so whichever way a request
			 * ends, the dialog is cancelled.
			 */
			protected void onCancelDialog() {
				if(cancelDialog){
					DialogUtil.cancel();
				}
			}
        }
        
	}
}
