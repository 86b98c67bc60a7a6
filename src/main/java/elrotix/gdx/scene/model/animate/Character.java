/*
 * Holds the data for one walking character: a group folder, a name marked as primary key, and a
 * skin describing a sprite-sheet texture cut into a grid of tiles (3 columns by 4 rows unless
 * changed), shown frameDuration seconds per frame. toWidget passes the whole object to
 * CharacterWidget, which slices the sheet once when it is built.
 */
package elrotix.gdx.scene.model.animate;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KTexture;

/**
 * 人形动画，上下左右4个行走动画
 * 
 */
public class Character {

	@FieldAnnotation(groupKey = true, nameTo = "分组")
	protected String folder;

	@FieldAnnotation(primaryKey = true, nameTo = "名称")
	protected String name;

	@FieldAnnotation(description = "行走图", nameTo = "皮肤")
	protected CharacterSkin skin = new CharacterSkin();

	public final CharacterWidget toWidget() {
		return new CharacterWidget(this);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final String getFolder() {
		return folder;
	}

	public final void setFolder(String folder) {
		this.folder = folder;
	}

	public final CharacterSkin getSkin() {
		return skin;
	}

	public final void setSkin(CharacterSkin skin) {
		this.skin = skin;
	}

	public static class CharacterSkin {
		@FieldAnnotation(nameTo = "皮肤", description = "行走图", linked = KTexture.class)
		public KTexture texture;
		@FieldAnnotation(nameTo = "图块列数")
		public int column = 3;
		@FieldAnnotation(nameTo = "图块行数")
		public int rows = 4;
		@FieldAnnotation(nameTo = "单帧播放时间")
		public float frameDuration = 0.2f;
	}

}
