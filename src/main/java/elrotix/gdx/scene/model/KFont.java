/*
 * Named font entry that stores only its source file's bare name, without directories.
 */
package elrotix.gdx.scene.model;

import java.io.File;

/**
 * 字体
 * 
 */
public class KFont extends KNamedElement {

	public String source;

	public void setSource(File file) {
		source = file.getName();
	}

}
