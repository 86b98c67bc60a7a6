/*
 * Stores objects as formatted text built by TagXUtil in the project cache folder from SDCard, and
 * reads them back through TagX and TagXUtil from files, streams or app assets. It also keeps a
 * flat key=value config file there, and offers stream reading and copying helpers plus a lookup
 * from an image Uri to a file path. save(Object) and load(Class) agree on a default file name made
 * from the class's simple name, so an object saved one way is found the other way in the same
 * folder. The ini methods rewrite the whole file on each change. They write "\r\n" line ends,
 * which readLine(InputStream) splits on.
 */
package com.elrotix.util.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrotix.android.utils.KEventListener;
import com.elrotix.android.utils.SDCard;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * 将xml文件作为数据库存储或
 * 将JavaBean存储为xml文件，或
 * 将xml文件转换为JavaBean
 */
public class FileUtil {
	public static final String INI_NAME = "config.ini";
	
	public static final File getRootFile() throws Exception{
		return SDCard.getProjectCacheFolder();
	}
	
	/**
	 * 获取默认的xml文件名
	 * 即类名后面加.xml
	 */
	public static final String getXmlFileName(Class<?> clazz){
		// Only the simple name is used, so Foo in two packages maps to the same "Foo.xml".
		return new StringBuilder().append(clazz.getSimpleName()).append(".xml").toString();
	}
	
	/**
	 * 存储为默认xml文件
	 */
	public static final void save(Object object) throws Exception{
		// A Class argument names the file after that class, not after java.lang.Class. Only this
		// overload lets folder-lookup errors escape; the two-argument save prints and swallows its
		// own.
		save(new File(SDCard.getProjectCacheFolder(), getXmlFileName(
				object instanceof Class<?> ? (Class<?>) object : object.getClass())), object);
	}
	
	/**
	 * 存储xml文件
	 * 
	 * @param file	可以是目录，也可以是具体文件
	 */
	public static final void save(File file, Object object){
		// Every failure below is printed and swallowed, so the caller gets no signal that nothing
		// was written.
		try {
			// Passing a Class saves a freshly constructed default instance of it, which needs a
			// public no-argument constructor; the file is named after the instance's class.
			if(object instanceof Class<?>){
				object = ((Class<?>)object).newInstance();
			}
			
			File f;
			// A directory gets the default file name inside it; any other path, existing or not,
			// is used as the target itself.
			if(file.isDirectory()){
				f = new File(file, getXmlFileName(object.getClass()));
			}
			else{
				f = file;
			}
			// The object is converted before the file is touched, so a conversion failure leaves
			// an existing file as it was.
			String string = TagXUtil.toTag(object).toFormateString();
			// An existing file is deleted and recreated, so a failed write leaves it empty rather
			// than holding the old content.
			if(f.exists()){
				f.delete();
			}
			f.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(f);
			// The bytes use the platform default charset.
			fos.write(string.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("FileUtilX.save(File file, XmlSupport xmlSupport) : " + file.getAbsolutePath());
		}
	}
	
	/**
	 * 从默认的xml文件中读取
	 */
	public static final <T> T load(Class<T> clazz){
		// Returns null if the folder cannot be found or the load fails; the error is only printed.
		T t = null;
		try {
			t = load(new File(SDCard.getProjectCacheFolder(), getXmlFileName(clazz)), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static final <T> T load(File file, Class<T> clazz){
		T t = null;
		// A directory is resolved to the default name inside it. A missing file yields null
		// without an error.
		if(file.isDirectory()){
			t = load(new File(file, getXmlFileName(clazz)), clazz);
		}
		else if(file.exists()){
			try {
				TagX tagX = new TagX(new FileInputStream(file));
				t = tagX.toObject(clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	
	/**
	 * 将默认的对象xml文件转为对象（从assets文件夹中读取xml）
	 */
	public static final Object load(Context context, Class<?> clazz) throws Exception{
		// Needs a public no-argument constructor; the asset name then comes from clazz itself.
		Object object = clazz.newInstance();
		load(context, object);
		return object;
	}
	public static final void load(Context context, Object object) throws Exception{
		AssetManager am = context.getAssets();
		// Looks for the asset at the root of assets, e.g. "Foo.xml". am.open throws if it is
		// absent, and that exception reaches the caller.
		String name = getXmlFileName(object.getClass());
		InputStream is = am.open(name);
		load(is, object);
	}
	
	/**
	 * 将xml文件转为对象
	 */
	public static final void load(File file, Object object)throws Exception{
		// Unlike load(File, Class), a missing file is reported as an exception rather than as
		// null.
		if(!file.exists()){
			throw new FileNotFoundException();
		}
		load(new FileInputStream(file), object);
	}
	/**
	 * 将xml文件转为对象
	 */
	public static final void load(InputStream is, Object object)throws Exception{
		// Fills the caller's existing instance instead of creating one.
		TagX tagXParser = TagXUtil.parseTag(is);
		TagXUtil.fillObject(tagXParser, object);
	}
	
	/**
	 * 写Ini文件
	 */
	public static final void writeIni(String name, String value){
		// The new entry is listed first, followed by every other line except those starting with
		// name + "=". Example: "a=1\r\nb=2\r\n" with writeIni("b","3") becomes "b=3\r\na=1\r\n".
		// Errors are ignored silently.
		try {
			File file = getIni();
			if(file.exists() == false){
				file.createNewFile();
			}
			FileInputStream fis = new FileInputStream(file);
			String target = name + "=" + value;
			List<String> list = new Vector<String>();
			list.add(target);
			for(;;){
				String line = readLine(fis);
				if (line == null) {
					break;
				}
				if(!line.startsWith(name + "=")){
					list.add(line);
				}
				
			}
			// Opening the output stream truncates the file; its old lines are already held in
			// list.
			FileOutputStream fos = new FileOutputStream(file);
			for(int i=0; i<list.size(); i++){
				fos.write(list.get(i).getBytes());
				fos.write('\r');
				fos.write('\n');
			}
			fos.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 读Ini文件，没有则返回null
	 */
	public static final String readIni(String name){
		try {
			File file = getIni();
			if(file.exists() == false){
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			for(;;){
				String line = readLine(fis);
				if (line == null) {
					break;
				}
				// The first matching line wins, and the value keeps any further '=' signs.
				// Example: "b=x=y" with name "b" gives "x=y".
				if(line.startsWith(name + "=")){
					return line.substring((name + "=").length(), line.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * 删除键值对
	 */
	public static final void deleteIni(String name){
		// Same rewrite as writeIni without adding an entry. A missing file is created empty.
		try {
			File file = getIni();
			if(file.exists() == false){
				file.createNewFile();
			}
			FileInputStream fis = new FileInputStream(file);
			List<String> list = new Vector<String>();
			for(;;){
				String line = readLine(fis);
				if (line == null) {
					break;
				}
				if(!line.startsWith(name + "=")){
					list.add(line);
				}
				
			}
			FileOutputStream fos = new FileOutputStream(file);
			for(int i=0; i<list.size(); i++){
				fos.write(list.get(i).getBytes());
				fos.write('\r');
				fos.write('\n');
			}
			fos.close();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 读取InputStream流
	 * 读到\r就结束，忽略\n
	 */
	public static final String readLine(InputStream is) {
		// Returns the bytes before the next '\r', decoded with the default charset, and drops
		// every '\n' wherever it appears. Text after the last '\r' is not returned, because end of
		// stream gives null. Example: "k=v\r\n" yields "k=v", then null.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for(;;){
				int c = is.read();
				if(c == -1){
					return null;
				}
				if(c == '\r'){
					return new String(baos.toByteArray());
				}
				if(c == '\n'){
					continue;
				}
				baos.write(c);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 读取InputStream流
	 * 直到某字符为止
	 * @param is	输入流
	 * @param end	系统指定的末尾字符
	 */
	public static final String readLine(InputStream is, int end) throws Exception{
		// The end byte is consumed but not included. Returns null at end of stream; read errors
		// reach the caller.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for(;;){
			int c = is.read();
			if(c == -1){
				return null;
			}
			if(c == end){
				return new String(baos.toByteArray());
			}
			baos.write(c);
		}
	}
	
	/**
	 * 获取ini配置文件
	 */
	public static final File getIni() throws Exception{
		File projectFile = SDCard.getProjectCacheFolder();
		return new File(projectFile, INI_NAME);
	}

	/**
     * 从InputStream中读取内容并返回
     */
    public static final byte[] getBytes(InputStream input){
        return getBytes(input, null);
    }

    /**
     * 从InputStream中读取内容并转为字符串返回,使用系统默认编码
     */
    public static final String getString(InputStream input){
        return new String(getBytes(input, null));
    }

    /**
     * Reads in 1024-byte chunks until read returns 0 or -1. The listener receives the running
     * total, e.g. chunks of 1024, 1024 and 452 report 1024, 2048 and 2500. On success the input is
     * closed; on error null is returned.
     */
    public static final byte[] getBytes(InputStream input, ReadListener readListener){
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream(1024);
            byte[] bs = new byte[1024];
            int n = -1;
            while ((n = input.read(bs)) > 0) {
                bais.write(bs, 0, n);
                if(readListener != null){
                    readListener.onRead(bais.size());
                }
            }

            byte[] bytes = bais.toByteArray();
            input.close();
            bais.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final static long copy(InputStream input, OutputStream output) throws Exception{
		// Copies through a 32 KiB buffer and returns the total byte count. Neither stream is
		// closed or flushed here.
		final int BUFFER_SIZE = 1024 * 32;
		long count = 0;
		byte[] buffers = new byte[BUFFER_SIZE];
		int n = 0;
		while ((n = input.read(buffers)) != -1) {
			output.write(buffers, 0, n);
			count += n;
		}
		return count;
	}

	public final static void copy(InputStream input, OutputStream output,
										  KEventListener<Long> current) throws Exception{
		// After each chunk the listener gets the cumulative count; a null listener is allowed.
		final int BUFFER_SIZE = 1024 * 32;
		long count = 0;
		byte[] buffers = new byte[BUFFER_SIZE];
		int n = 0;
		while ((n = input.read(buffers)) != -1) {
			output.write(buffers, 0, n);
			count += n;
			if (current != null) {
				current.onEvent(count);
			}
		}
	}

	public interface ReadListener{
        void onRead(long readCount);
    }

	/**
	 * A content Uri is resolved through the MediaStore DATA column. The result is null if the
	 * query has no row or lacks that column. Null Uris and schemes other than content or file also
	 * give null.
	 */
	public static String getImageURIPath(Context mContext, Uri uri) {
		String path = null;
		if (uri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			if (uri.getScheme().toString().startsWith("content")) { // Uri scheme为content时，通过ContentResolver查询
				Cursor cursor = mContext.getContentResolver().query(uri, proj,
						null, null, null);

				int actual_image_column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && actual_image_column_index >= 0)
					path = cursor.getString(actual_image_column_index);
				cursor.close();

				return path;

			} else if (uri.getScheme().startsWith("file")) // 从文件中选择图片时，获取的uri
			{
				path = uri.toString();
				path = path.replace("file://", "");
				if (!path.startsWith("/mnt") && !new File(path).exists()) {
					path = "/mnt" + path;
				}
				return path;
			}
		}
		return null;
	}
}
