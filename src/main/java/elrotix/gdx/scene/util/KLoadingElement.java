/*
 * Defines one unit of work for KLoading: callLoad stores the tag returned by onLoad, and onRelease
 * is the hook KLoading calls on release.
 */
package elrotix.gdx.scene.util;

public abstract class KLoadingElement{
	private String tag;
	final void callLoad(){
		tag = onLoad();
	}
	
	protected abstract String onLoad();
	protected void onRelease(){}
	public final String getTag(){
		return tag;
	}
}
