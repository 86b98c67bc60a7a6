/*
 * Resolves a folder on external storage and reads, writes, copies and deletes files relative to it
 * or to the storage root. getSDCardRoot caches the storage directory in a static field and throws
 * for five unusable media states. Every project-cache method goes through getProjectCacheFolder,
 * which nests a folder named by ROOT under that root and creates it on demand. ROOT starts as a
 * fixed name and becomes the app label once init runs, so init must come before the first cache
 * call for the label to be used. createNewFile makes missing parent folders before any output
 * stream is opened.
 */
package com.elrotix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;

import com.elrotix.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SDCard {
	/**
	 * Filled on the first getSDCardRoot call and never reset, so later calls reuse it even if the
	 * mounted storage changes.
	 */
	private static File SDCARD_ROOT = null;
	/**
	 * Name of the project folder under the storage root; every project-cache path is resolved
	 * inside it.
	 */
	private static String ROOT = "elrotix";
	public static final void init(Context context){
		PackageManager pm = context.getPackageManager();
		try {
			// The app label becomes ROOT; if the package is not found the exception is printed and
			// ROOT keeps its previous value.
			PackageInfo info =   pm.getPackageInfo(context.getPackageName(), 1);
			String name =   pm.getApplicationLabel(info.applicationInfo).toString();
			setRoot(name);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static void setRoot(String name) {
		ROOT = name;
	}
	/**
	 * Any state other than the five listed, such as read-only, returns the cached root; the listed
	 * states throw IllegalArgumentException with the state name as message. The cache is filled
	 * before the state check, so it is set even when the call throws.
	 */
	public static File getSDCardRoot() {
		if (SDCARD_ROOT == null) {
			SDCARD_ROOT = Environment.getExternalStorageDirectory();
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (SDCARD_ROOT == null)
				SDCARD_ROOT = Environment.getExternalStorageDirectory();
			
		} else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
			throw new IllegalArgumentException("MEDIA_BAD_REMOVAL");
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			throw new IllegalArgumentException("MEDIA_REMOVED");
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			throw new IllegalArgumentException("MEDIA_SHARED");
		} else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
			throw new IllegalArgumentException("MEDIA_UNMOUNTABLE");
		} else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
			throw new IllegalArgumentException("MEDIA_UNMOUNTED");
		}
		
		return SDCARD_ROOT;
	}
	public static String getSDCardRootPath(){
		String path = null;
		// Once the root is cached the path is returned without checking the media state, so only
		// the first call can throw through getSDCardRoot.
		if ( SDCARD_ROOT == null){
			 getSDCardRoot();
			if (SDCARD_ROOT != null)
				path = SDCARD_ROOT.getAbsolutePath();
		}else{
			path = SDCARD_ROOT.getAbsolutePath();
		}
		return path;
	}
	public static boolean exists(String url) {
		boolean f = false;
		// Any exception, including an unusable media state, makes the result false.
		try {
			File base = getSDCardRoot();
			File file = new File(base, url);
			f = file.exists();
		} catch (Exception e) {
		}
		return f;
	}

	/**
	 * 把垃圾文件夹清掉，尽量不要选择根文件夹
	 * 
	 * @param folder
	 */
	public static final void cleanFolder(File folder) {
		// A non-directory argument is left untouched; files are deleted and subfolders emptied and
		// removed first, because File.delete only removes an empty folder.
		if (folder.isDirectory()) {
			File[] list = folder.listFiles();
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					list[i].delete();
				} else {
					cleanFolder(list[i]);
				}
			}
			folder.delete();
		}
	}

	public static void mkDir(String filePath) {
		int f = "file:///".length() + 1;
		
		while (true) {
			f = filePath.indexOf("/", f);
			if (f == -1) {
				break;
			}
			// Stepping past the slash keeps it in the prefix and starts the next search after it.
			f++;
			String str = filePath.substring(0, f);
			try {
				File tmpf = new File(str);
				if (tmpf.exists() == false)
					tmpf.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获得项目所有自动目录
	 * @return
	 */
	public static File getProjectCacheFolder(){
		File file = null;
		// getSDCardRoot fills the cache or throws; the recursive call then takes the other branch
		// to build and create the ROOT folder.
		if (SDCARD_ROOT == null ){
			getSDCardRoot();
			if (SDCARD_ROOT != null){
				file = getProjectCacheFolder();
			}
		}else{
			File base = getSDCardRoot();
			file = new File(base,ROOT);
			if (file.exists() == false)
				file.mkdirs();
		}
		return file;
	}
	/**
	 * 获得项目所有自动目录
	 * @return
	 */
	public static File getProjectCacheFolder(String folder){
		// Both the project folder and this subfolder are created if missing; mkdirs allows several
		// nested levels in folder.
		File file = new File(getProjectCacheFolder(),folder);
		if (file.exists() == false)
			file.mkdirs();
		return file;
	}
	
	/**
	 * Same as the project subfolder but resolved directly under the storage root, not under ROOT.
	 */
	public static final File getFolder(String folder){
		File base = getSDCardRoot();
		File file = new File(base,folder);
		if (file.exists() == false)
			file.mkdirs();
		return file;
	}
	
	/**
	 * 存储文件
	 * @param url
	 * @param is
	 */
	public static void saveProjectCache(String url, InputStream is) {
		try {
			File base = getProjectCacheFolder();
			File temp = new File(base, url);
			createNewFile(temp);
			FileOutputStream fos = new FileOutputStream(temp);
			// Copies in 1 MiB chunks into url under the project folder, creating parent folders
			// first; failures are printed, not thrown.
			byte[] buf = new byte[1024 * 1024 * 1];

			while (true) {
				int f = is.read(buf);
				if (f == -1)
					break;
				fos.write(buf, 0, f);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void copyAssetFileToSDCard(Context ctx,String url ) throws Exception{
		InputStream is = ctx.getAssets().open(url);
		// The asset path is reused as the relative path inside the project folder; unlike the
		// other copy methods, exceptions reach the caller.
		File tmp = getProjectCacheFile(url);
		OutputStream out = save(tmp);
		byte[] buf = new byte[1024 * 10];

		while (true) {
			int f = is.read(buf);
			if (f == -1)
				break;
			out.write(buf, 0, f);
		}
		is.close();
		out.close();
	}
	public static void copy(File src,File dst) {
		try {
			// Copying onto its own path is skipped, because opening the output stream would
			// truncate the source before it is read.
			if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {
				createNewFile(dst);
				FileInputStream is = new FileInputStream(src);
				FileOutputStream out = new FileOutputStream(dst);

				byte[] buf = new byte[1024 * 10];

				while (true) {
					int f = is.read(buf);
					if (f == -1)
						break;
					out.write(buf, 0, f);
				}
				is.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static final void save(Object obj) {
		try {
			FileUtil.save(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static final <T> T get(Class<T> clazz) {
		Object o = null;
		try {
			// On failure the exception is printed and null is returned; the cast to T is
			// unchecked.
			o = FileUtil.load(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) o;
	}

	/**
	 * Returns an open stream the caller must close, or null if creating the file or opening it
	 * fails.
	 */
	public static OutputStream save(File file) {
		OutputStream os = null;
		try {
			createNewFile(file);
			os = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return os;
	}

	public static OutputStream saveProjectCache(File file) {
		OutputStream os = null;
		try {
			File base = getProjectCacheFolder();
			// Only the file's name is kept, so the file lands directly in the project folder
			// whatever directories the given path had.
			File temp = new File(base, file.getName());
			createNewFile(temp);
			os = new FileOutputStream(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return os;
	}

	public static OutputStream saveProjectCache(String base){
		OutputStream os = null;
		try{
			os = saveProjectCache(getProjectCacheFolder(),base);
		}catch(Exception e){
			e.printStackTrace();
		}
		return os;
	}

	public static OutputStream saveProjectCache(File base, String file) {
		OutputStream os = null;
		try {
			File temp = new File(base, file);
			createNewFile(temp);
			os = new FileOutputStream(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return os;
	}

	public static boolean existsProjectCacheFile(String url) {
		boolean f = false;
		// Unlike hasProjectCache, exceptions are swallowed and give false.
		try {
			File base = getProjectCacheFolder();
			File file = new File(base, url);
			f = file.exists();
		} catch (Exception e) {
		}
		return f;
	}
	/**
	 * 在project目录下获得文件名为base的文件
	 * @param base
	 * @return
	 */
	public static File getProjectCacheFile(String base){
		// Resolving the folder creates it on disk; the returned file itself is not created.
		File folder = SDCard.getProjectCacheFolder();
		return new File(folder,base);
	}
	/**
	 * 在cache目录中删除。完整路径不带根如：test/1/aa.txt
	 * @param url
	 */
	public static void deleteProjectCacheFile(String url) {
		File file = getProjectCacheFile(url);
		// A directory is removed only when empty, since File.delete does not recurse.
		if (file != null && file.exists())
			file.delete();
	}
	
	public static InputStream getProjectCache(String url){
		try{
			File file = getProjectCacheFile(url);
			// Null is returned when the file is missing or opening it fails.
			if(file.exists())
				return new FileInputStream(file);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 载入完整路径，不需要基路径。
	 * @param url
	 * @return
	 */
	public static InputStream load(String url) {
		try {
			// Resolved against the storage root, not the project folder.
			File base = getSDCardRoot();
			File file = new File(base, url);
			if (file.exists())
				return new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 载入完整路径，不需要基路径。
	 * @param url
	 * @return
	 */
	public static InputStream loadProjectCache(String url) throws Exception {
		File base = getProjectCacheFolder();
		File file = new File(base, url);
		// A missing file makes FileInputStream throw FileNotFoundException rather than returning
		// null.
		return new FileInputStream(file);
	}
	
	/**
	 * 是不是有文件
	 * @param url
	 * @return
	 */
	public static boolean hasProjectCache(String url){
		// Media-state exceptions from the root lookup propagate to the caller.
		File base = getProjectCacheFolder();
		File file = new File(base, url);
		return file.exists();
	}
	/**
	 * 创建新的文件。路径不存在的自动创建。
	 * 
	 * @param file
	 */
	public final static void createNewFile(File file) throws Exception {
		Vector<File> v = new Vector<File>();
		File p = file.getParentFile();

		// Missing ancestors are collected innermost first, then made outermost first because mkdir
		// needs an existing parent. Example: for /r/a/b/c.txt with only /r present, v holds
		// [/r/a/b, /r/a] and the loop creates /r/a then /r/a/b.
		while (p.exists() == false) {
			v.add(p);
			p = p.getParentFile();
		}
		for (int i = v.size() - 1; i >= 0; i--) {
			p = v.get(i);
			p.mkdir();
		}
		// An existing file is left as is; its content is only truncated once an output stream is
		// opened on it.
		file.createNewFile();
	}
}
