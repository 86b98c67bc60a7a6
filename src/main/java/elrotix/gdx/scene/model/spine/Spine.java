/*
 * Describes a Spine skeleton asset by two file names, an atlas and a skeleton JSON, plus a scale
 * and a playback speed; the annotations label these fields and mark the atlas for preloading.
 * Stored names are relative to the spines folder: the File setters keep only the file name, and
 * getAtlas and getJson put the folder in front, the form SpineCache uses to load and cache the
 * skeleton. toActor wraps this in a SpineWidget.
 */
package elrotix.gdx.scene.model.spine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;

import java.io.File;

import elrotix.gdx.scene.model.KNamedElement;

@FieldAnnotation(check = true, nameTo = "Spine")
public class Spine extends KNamedElement {

	public static final String FOLDER = "spines";

	/**
	 * Used as the annotation type values of the two path fields below.
	 */
	public static final String ATLAS = "atlas";
	public static final String JSON = "json";

	@FieldAnnotation(nameTo = "图片集", preload = true, type = Spine.ATLAS)
	private String atlasPath;
	@FieldAnnotation(nameTo = "骨骼描述文件", type = Spine.JSON)
	private String jsonPath;

	@FieldAnnotation(nameTo = "拉伸")
	private float scale;

	@FieldAnnotation(nameTo = "播放速度")
	protected float speed;

	////////////////////////////////////////////////////////////////
	// spines Setter Getter
	////////////////////////////////////////////////////////////////

	public final void setAtlasFile(File atlasFile) {
		// For example /art/hero.atlas is stored as hero.atlas, and getAtlas then returns
		// spines/hero.atlas.
		if (atlasFile != null) {
			this.atlasPath = atlasFile.getName();
		} else {
			this.atlasPath = null;
		}
	}

	public final void setJsonFile(File jsonFile) {
		if (jsonFile != null) {
			this.jsonPath = jsonFile.getName();
		} else {
			this.jsonPath = null;
		}
	}

	public float getSpeed() {
		return speed;
	}

	public String getAtlas() {
		return FOLDER + "/" + atlasPath;
	}

	public String getJson() {
		return FOLDER + "/" + jsonPath;
	}

	////////////////////////////////////////////////////////////////
	// Other Setter Getter
	////////////////////////////////////////////////////////////////

	public final String getAtlasPath() {
		return atlasPath;
	}

	public final void setAtlasPath(String atlasPath) {
		this.atlasPath = atlasPath;
	}

	public final String getJsonPath() {
		return jsonPath;
	}

	public final void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	////////////////////////////////////////////////////////////////
	// Widget
	////////////////////////////////////////////////////////////////

	public Actor toActor() {
		return new SpineWidget(this);
	}

}
