/*
 * Keeps one global default screen size in static fields that any instance or caller can overwrite.
 */
package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

public class KScreen {

	@FieldAnnotation(nameTo ="屏幕高度", description = "所有默认界面的高度")
	public static int height = 800;
	@FieldAnnotation(nameTo ="屏幕宽度", description = "所有默认界面的宽度")
	public static int width = 480;

	public KScreen() {
	}

	/**
	 * Constructing with a size overwrites the shared statics for all users.
	 */
	public KScreen(int width,int height){
		set(width,height);
	}

	public final static void set(int width,int height){
		KScreen.width = width;
		KScreen.height = height;
	}

}
