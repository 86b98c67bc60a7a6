/*
 * Routes file lookups and texture-loader setup for KTextureUtil and TMXCache through one static
 * point. get() and getList() use an installed FileManage subclass when one is set, and otherwise
 * fall back to internal files and Android assets. setFileHandleExecutor replaces both asset
 * managers with new ones whose resolver calls get(), then reapplies any stored texture loader to
 * them, so the loader set by setTextureLoader reaches the current managers whichever setter is
 * called first.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;

import elrotix.gdx.scene.model.KGDXAndroidApplication;
import elrotix.gdx.scene.model.tmx.TMXCache;

public abstract class FileManage {
	/**
	 * Kept so setFileHandleExecutor can hand it to the asset managers it creates.
	 */
	private static TextureLoader textureLoader;
	
	public static void setTextureLoader(String decryptCode){
		FileManage.setTextureLoader(new DecryptTextureLoader(decryptCode));
	}
	
	public static void setTextureLoader(String decryptCode,Files.FileType fileType){
		FileManage.setTextureLoader(new DecryptTextureLoader(decryptCode,fileType));
	}
	
	public static void setTextureLoader(TextureLoader loader){
		textureLoader=loader;
		KTextureUtil.setTextureLoader(loader);
		TMXCache.setTextureLoader(loader);
	}
	
	private static FileManage fileHandleExecutor;
	public abstract FileHandle onGet(final String fileName);
	public abstract String[] onGetList(final String folderName);
	/**
	 * 设置文件读取的方式
	 * @param executor
	 */
	public static void setFileHandleExecutor(FileManage executor){
		fileHandleExecutor=executor;
		FileHandleResolver fileHandleResolver=new FileHandleResolver() {
			// Resolution calls get() at load time, so it uses whichever executor is installed
			// then.
			public FileHandle resolve(String fileName) {
				return get(fileName);
			}
		};
		// Each cache gets its own AssetManager; both share the one resolver.
		KTextureUtil.setAssetManager(new AssetManager(fileHandleResolver));
		TMXCache.setAssetManager(new AssetManager(fileHandleResolver));
		
		if(textureLoader!=null){
			KTextureUtil.setTextureLoader(textureLoader);
			TMXCache.setTextureLoader(textureLoader);
		}
	}
	
	/**
	 * 清理资源
	 */
	public static void clean(){
		KTextureUtil.clean();
		TMXCache.clean();
		GDXUtil.clean();
	}
	
	public static final FileHandle get(String fileName){
		if(fileHandleExecutor!=null){
			return fileHandleExecutor.onGet(fileName);
		}
		return Gdx.files.internal(fileName);
	}
	/**
	 * 抽取文件夹下的文件名
	 * @param folderName
	 * @return
	 */
	public static final String[] getList(String folderName){
		String[] list=null;
		if(fileHandleExecutor!=null){
			list=fileHandleExecutor.onGetList(folderName);
		}else{
			// Without an executor, folders are listed from the Android app's assets; if listing
			// throws, the error is printed and null is returned.
			android.content.res.AssetManager manager=KGDXAndroidApplication.getInstance().getAssets();
			try {
				list=manager.list(folderName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
