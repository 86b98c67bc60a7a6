/*
 * Starts the gallery picker, camera and crop activities with fixed request codes, and turns their
 * results into calls on one static listener through execute, called from the activity's
 * onActivityResult. Camera and crop both write to the shared temp.jpeg in the project cache
 * folder, which getFile and getBitmap also fall back to. The other helpers decode bitmaps from
 * URIs, recompress a file to a size limit and look up cached downloads by URL.
 */
package com.elrotix.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URI;

public class ImageUtil {
	/**
	 * Static and shared by all activities; only the listener set last receives results.
	 */
	private static ImageUtilListener listener;
	
	public static void setListener(ImageUtilListener listener) {
		ImageUtil.listener = listener;
	}

	public static final int REQUEST_CODE_FILE = 100;
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_CROP = 102;
	
	/**
	 * Returns null when the cache folder can't be obtained; each call returns a new File for the
	 * same path.
	 */
	public static final File getTempFile(){
		File file = null;
		try{
			File root = SDCard.getProjectCacheFolder();
			file = new File(root, "temp.jpeg");
		}catch(Exception e){
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * Returns false only when no listener is set; a cancelled request reaches no listener, as
	 * nothing was picked, taken or cropped.
	 */
	public static final boolean execute(Activity activity,int requestCode,int resultCode,Intent data){
		// Also returns true when the request code is none of the three, so true does not mean the
		// result was handled.
		boolean b =true;
		if(listener != null){
			if(resultCode != Activity.RESULT_OK){
				// cancelled: nothing to hand on
			}else if(requestCode == REQUEST_CODE_FILE){
				if(data != null)
					listener.onSelected(requestCode, data.getData(),getFile(activity,data));
			}else if(requestCode == REQUEST_CODE_CAMERA){
				// The result intent is ignored, and the picture is taken from the temp file, the
				// default output of takePicture.
				listener.onSelected(requestCode, Uri.fromFile(getTempFile()),getTempFile());
			}else if(requestCode == REQUEST_CODE_CROP){
				// getBitmap tries the result URI, then the "data" extra, then the temp file.
				Bitmap bitmap = getBitmap(activity,data);
				listener.onCrop(data.getData(), bitmap);
			}
		}else{
			b =false;
		}
		return b;
	}
	
	public static final void showFile(Activity activity,File file){
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		
		intent.setDataAndType(uri,"image/*");
		activity.startActivity(intent);
	}
	
	public static interface ImageUtilListener{
		void onSelected(int requestCode,Uri uri,File file);
		void onCrop(Uri uri,Bitmap resultBitmap);
	}
	
	/**
	 * Resolves a picked image's URI to a path through the MediaStore DATA column; with no URI,
	 * cursor or row it returns the temp file instead.
	 */
	public static final File getFile(Context context,Intent data){
		if(data != null && data.getData() != null){
			Uri selectedImage = data.getData();
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
	        Cursor c = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	        if(c != null && c.moveToFirst()){
		        int columnIndex = c.getColumnIndex(filePathColumn[0]);
		        String picturePath = c.getString(columnIndex);
		        c.close();
		        return new File(picturePath);
	        }
		}
		return getTempFile();
	}
	
	public static final void takePicture(Context context){
		takePicture(context, getTempFile());
	}
	/**
	 * context must be an Activity; the result arrives with REQUEST_CODE_CAMERA.
	 */
	public static final void takePicture(Context context,File output){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		((Activity)context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	/**
	 * Re-encodes the image file as JPEG at falling quality until it is at most maxLength bytes;
	 * true when it fits.
	 */
	public static final boolean compress(Context context,Intent data,long maxLength){
		try{
			// Only file: URIs convert; for a content: URI toFile returns null, and the method
			// returns false.
			File file = toFile(data.getData());
			if(file != null){
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				// The bitmap is decoded once, and each pass rewrites the file from it at quality
				// 90, 80, down to 10. Example: a 900 KB file with maxLength 300 KB is written at
				// 90, then at 80, and so on, stopping at the first output of 300 KB or less, after
				// at most nine passes.
				for(int quality = 90; file.length() > maxLength && quality > 0; quality -= 10){
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
					out.close();
				}
				return file.length() <= maxLength;
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Requests a square crop scaled to width by height and written to the temp file; returns true
	 * once the activity is started.
	 */
	public static boolean cut(Context context,Uri uri,int width,int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        
        
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        
        
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_CROP);
		return true;
	}
	
	public static final void selectedImage(Context context){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.putExtra("return-data", true);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity)context).startActivityForResult(intent, REQUEST_CODE_FILE);
	}
	
	/**
	 * data must be non-null whenever resultCode is RESULT_OK.
	 */
	public static final Uri getUriActivityResult(int resultCode,Intent data){
		return resultCode == Activity.RESULT_OK? data.getData(): null;
	}
	
	public static final Bitmap getBitmap(Context context,Intent activityResultData){
		if(activityResultData != null){
			if(activityResultData.getData() != null){
				return getBitmap(context, activityResultData.getData());
			}else if(activityResultData.getExtras() != null){
				if(activityResultData.getExtras().get("data") != null){
					return (Bitmap) activityResultData.getExtras().get("data");
				}
			}
		}
		
		// Fallback when the intent carries no image: decodes the temp file, giving null if it does
		// not exist.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(
					new FileInputStream(getTempFile()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static final Bitmap getBitmap(Context context,Uri uri){
		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		try {
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return bitmap;
	}
	
	public static File toFile(Uri uri){
		File file = null;
		try {
			// File(URI) accepts only absolute file: URIs; anything else throws here and gives
			// null.
			file = new File(new URI(uri.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public static final File getSaveFile(String url){
		try{
			File folder = SDCard.getProjectCacheFolder();
			String fileName = url.substring(url.lastIndexOf("/"), url.length());
			File cFile = new File(folder,fileName);
			if(cFile.exists() && cFile.length() > 0){
				return cFile;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same lookup as getSaveFile, returned as a file URI.
	 */
	public static final Uri getUri(String url){
		try{
			File folder = SDCard.getProjectCacheFolder();
			String fileName = url.substring(url.lastIndexOf("/"), url.length());
			File cFile = new File(folder,fileName);
			if(cFile.exists() && cFile.length() > 0){
				return Uri.fromFile(cFile);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
