/*
 * Downloads a URL's content on a background thread into the app's external ".cache" folder, and
 * puts cached images onto scene2d widgets. setImage looks up the cached file through get(); if it
 * exists it builds a Texture and applies it by widget type, otherwise it calls download() and, on
 * success, queues an Action on the actor so the retry runs when the actor acts, not on the
 * download thread. download() writes to a ".tmp" file and renames it only after the whole body is
 * read. All methods name files through createHttpFileName, so they agree on one path per URL.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import elrotix.gdx.scene.model.views.KButton;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KTexture;

/**
 * Caches remote files in the app's external files folder under ".cache", one file per URL, named
 * by URL-safe Base64 of the URL.
 */
public class FileDownloader {
	private static final String CACHE=".cache";
	
	/**
	 * 设置图片
	 * @param httpPath
	 * @param view
	 */
	public static final void setImage(final String httpPath,final Actor view){
		final FileHandle fileHandle=get(httpPath);
		if(fileHandle.exists()){
			// The Texture is created on the calling thread, so this branch needs the GL context
			// that scene2d code normally runs with.
			Texture texture=new Texture(fileHandle);
			setImage(texture, view);
		}else{
			download(httpPath, new Downloadlistener() {
				@Override
				public void onDownloadOK() {
					// The action returns true, so it runs once and is then removed; the recursive
					// setImage call now finds the renamed file and takes the branch above.
					view.addAction(new Action(){
						public boolean act(float delta) {
							setImage(httpPath, view);
							return true;
						}
					});
				}
				
				@Override
				public void onDownloadError(Exception e) {
					
				}
			});
		}
	}
	/**
	 * 将纹理设置到控件上
	 * @param texture
	 * @param view
	 */
	private static final void setImage(Texture texture,Actor view){
		// Actors of any other type are left unchanged and keep their visibility.
		if(view instanceof KImage.KImageWidget){
			KImage.KImageWidget imageWidget=(KImage.KImageWidget)view;
			imageWidget.setTexture(new TextureRegion(texture));
			view.setVisible(true);
		}else if(view instanceof KTexture.KTextureWidget){
			KTexture.KTextureWidget textureWidget=(KTexture.KTextureWidget) view;
			textureWidget.setTexture(new TextureRegion(texture));
			view.setVisible(true);
		}else if(view instanceof KButton.KButtonWidget){
			KButton.KButtonWidget buttonWidget=(KButton.KButtonWidget) view;
			// Buttons get the whole texture as their released state instead of a region.
			buttonWidget.setReleased(texture);
			view.setVisible(true);
		}
	}
	
	/**
	 * 下载监听
	 *
	 */
	public static interface Downloadlistener{
		public void onDownloadOK();
		public void onDownloadError(Exception e);
	}
	/**
	 * 下载
	 * @param httpPath
	 * @param downloadlistener
	 */
	public static final void download(final String httpPath,final Downloadlistener downloadlistener){
		new Thread(){
			public void run() {
				try {
					String fileName=createHttpFileName(httpPath);
					URL realUrl = new URL(httpPath);
					HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
					
					// getResponseCode sends the request; only 200 counts as success, so a 304 or
					// 404 goes to onDownloadError through the exception below.
					int code=conn.getResponseCode();
					if(code==200){
						// The app's external files folder, where get() and has() look.
						File cacheFolder=Gdx.files.external(CACHE).file();
						if(!cacheFolder.exists()){
							cacheFolder.mkdirs();
						}
						File cache=new File(cacheFolder, fileName+".tmp");
						// A leftover ".tmp" from an earlier download of the same URL is discarded
						// so this body is not appended to it.
						if(cache.exists()){
							cache.delete();
						}
						cache.createNewFile();
						
						FileOutputStream outputStream=new FileOutputStream(cache);
						InputStream inputStream=conn.getInputStream();
						// Copies in chunks of up to 50*1024 = 51200 bytes until read() returns -1
						// at end of stream.
						byte[] bs=new byte[50*1024];
						int length=0;
						while((length=inputStream.read(bs))!=-1){
							outputStream.write(bs, 0, length);
						}
						inputStream.close();
						outputStream.close();
						// Renaming last keeps the final name absent while the body is still being
						// written.
						cache.renameTo(new File(cacheFolder, fileName));
						// Both listener methods are called on this download thread, not the render
						// thread.
						downloadlistener.onDownloadOK();
					}else{
						throw new Exception("ResponseCode error : "+code);
					}
				} catch (Exception e) {
					// Any failure, including a malformed URL or an I/O error while copying,
					// arrives here.
					downloadlistener.onDownloadError(e);
				}
			};
		}.start();
	}
	/**
	 * 判断文件是否已经下载
	 * @param httpPath
	 * @return
	 */
	public static final boolean has(String httpPath){
		// Uses the same encoded name as get() and download(), so this reports whether a finished
		// download is present.
		String fileName=createHttpFileName(httpPath);
        FileHandle handle =  Gdx.files.external(CACHE+"/"+fileName);
        return handle.exists();
	}
	/**
	 * 获取文件
	 * @param httpPath
	 * @return
	 */
	public static final FileHandle get(String httpPath) {
		String fileName=createHttpFileName(httpPath);
        return Gdx.files.external(CACHE+"/"+fileName);
    }
	/**
     * 名字编码处理
     * @param httpPath
     * @return
     * */
    private static final String createHttpFileName(String httpPath){
    	// URL-safe Base64 keeps the URL's slashes and colons out of the file name.
    	return Base64Coder.encodeString(httpPath, true);
    }
}
