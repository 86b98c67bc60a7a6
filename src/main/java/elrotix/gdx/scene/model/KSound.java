/*
 * A named element that refers to a sound by file name.
 */
package elrotix.gdx.scene.model;

import java.io.File;

public class KSound extends KNamedElement {

	public String source;

	public KSound() {
	}

	public KSound(String source) {
		this.source = source;
	}

	public void setSource(File file){
		// Only the file name is kept; the directory is dropped.
		this.source = file.getName();
	}

}
