/*
 * Reads data files from per-type folders through FileManage and parses them with TagX, with no
 * caching, unlike KCache. getFolderName derives each folder name from the class name. The static
 * initializer sets TagX to GBK when the class loads, before any parse through KData. Items can be
 * looked up by name, by index or all together. Errors are logged or printed, and the caller gets
 * null, zero or a partial list instead of an exception.
 */
package elrotix.gdx.scene.util;

import android.content.res.AssetManager;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.elrotix.util.tagx.TagX;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KAnimation;
import elrotix.gdx.scene.model.KFont;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KTexture;

public class KData extends KViewUtil {
	protected static ResourceLoader resourceLoader;
	static{
		TagX.setCharSet("GBK");
	}
	
	/**
	 * Reads from the "animations" folder. Any parse failure is logged and yields null.
	 */
	public static final KAnimation getAnimation(String name){
		String xml = read(KAnimation.class, name);
		KAnimation animation = null;
		try {
			animation = new TagX(xml).toObject(KAnimation.class);
		} catch (Exception e) {
			Log.w("KData", "Error on read file : animations/"+name);
			e.printStackTrace();
		}
		return animation;
	}
	
	/**
	 * 获取图片对应的KTexture
	 */
	public static final KTexture getKTexture(KImage drawable){
		return drawable.getKTexture();
	}
	
	/**
	 * Lists entries of the Android assets folder "fonts" ending in ".fnt" and returns names, not
	 * loaded fonts. An IOException is printed, and the list may then be empty.
	 */
	public static final List<String> getAllFont(AndroidApplication mApplication){
		List<String> list = new ArrayList<String>();
		
		String folderName = KData.getFolderName(KFont.class);
		AssetManager things = mApplication.getAssets();
		try {
			String[] strings = things.list(folderName);
			for(String string : strings){
				if(string.endsWith(".fnt") )
					list.add(string);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static final <T> List<T> getAll(Class<T> clazz){
		return getAll(clazz, null);
	}
	
	/**
	 * The filter tests file names before parsing, and null results are dropped from the list.
	 */
	public static final <T> List<T> getAll(Class<T> clazz, Filter<String> filter){
		List<T> list = new ArrayList<T>();
		String folderName = KData.getFolderName(clazz);
		try {
			String[] files = FileManage.getList(folderName);
			for (String fileName : files) {
				if(filter == null || filter.accept(fileName)) {
					T t = KData.get(clazz, folderName, fileName);
					if(t != null) list.add(t);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 读取资料文件名列表
	 */
	public static final <T> String[] getAllFiles(Class<T> clazz){
		String folderName = KData.getFolderName(clazz);
		return FileManage.getList(folderName);
	}
	
	/**
	 * 读取资料个数
	 */
	public static final <T> int count(Class<T> clazz){
		int count = 0;
		String folderName = KData.getFolderName(clazz);
		try {
			String[] files = FileManage.getList(folderName);
			count = files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Uses the simple class name as the file name, e.g. KConfig reads "configs/KConfig".
	 */
	public static final <T> T load(Class<T> clazz){
		return get(clazz, clazz.getSimpleName());
	}
	
	public static final <T> T get(Class<T> clazz, String name) {
		return get(clazz, getFolderName(clazz),name);
	}
	
	/**
	 * The index follows FileManage's listing order. An out-of-range index is caught, and the call
	 * returns null.
	 */
	public static final <T> T get(Class<T> clazz, int index){
		String folderName = getFolderName(clazz);
		T t = null;
		try {
			String[] files = FileManage.getList(folderName);
			t = get(clazz,folderName, files[index]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Strips only one leading K: KTexture gives "textures", Sprite gives "sprites", and a class
	 * named K gives "s".
	 */
	public static final String getFolderName(Class<?> clazz){
		String name = clazz.getSimpleName();
		if(name.startsWith("K")) name = name.substring(1,name.length());
		return name.toLowerCase()+"s";
	}
	
	protected static final String read(Class<?> clazz, String name){
		return read(getFolderName(clazz), name);
	}
	
	/**
	 * Returns null when the file is missing or reading fails. A failure is only logged.
	 */
	public static final String read(String folder, String name){
		try {
			FileHandle f = FileManage.get(folder+"/"+name);
			if(f.exists()){
				InputStream inputStream = f.read();
				return read(inputStream);
			}
		} catch (Exception e) {
			Log.w("KData", "Error on read file : "+folder + "/"+name);
		}
		return null;
	}
	
	/**
	 * Returns an open stream that the caller must close, or null when the file is missing or an
	 * error occurs.
	 */
	public static final InputStream read(String name){
		try {
			FileHandle f = FileManage.get(name);
			if(f.exists()) return f.read();
		} catch (Exception e) {
			Log.w("KData", "Error on read file : "+name);
		}
		return null;
	}
	
	public static void setResourceLoader(ResourceLoader resourceLoader) {
		KData.resourceLoader = resourceLoader;
	}
	
	
	public static interface ResourceLoader{
		public KTexture getOnLoadTexture(String name);
	}
}
