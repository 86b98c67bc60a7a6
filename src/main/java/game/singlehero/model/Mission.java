/*
 * Level definition edited through FieldAnnotation: layer textures, the player and enemy castles
 * referenced by Castle name, enemy level and castle life, and a chance for flying units. The enemy
 * Role list is the only field marked ignore = true.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KNamedElement;
import elrotix.gdx.scene.model.views.KTexture;

@FieldAnnotation(check = true, nameTo = "关卡")
public class Mission extends KNamedElement {

	@FieldAnnotation(nameTo = "当前关卡")
	public int missionID;// 当前关卡id
	@FieldAnnotation(linked = KTexture.class, nameTo = "背景")
	public String l0;
	@FieldAnnotation(linked = KTexture.class, nameTo = "中间")
	public String l1;
	/**
	 * Both castle fields hold names linked to Castle entries, not Castle objects, so they must be
	 * resolved to a Castle before a CastleStauts can be built.
	 */
	@FieldAnnotation(linked = Castle.class, nameTo = "用户城堡")
	public String castle0;
	@FieldAnnotation(linked = Castle.class, nameTo = "敌人城堡")
	public String castle1;
	@FieldAnnotation(nameTo = "敌人等级")
	public int roleLevel;

	@FieldAnnotation(nameTo = "敌人城堡血量")
	public int castle1Life;

	@FieldAnnotation(linked = KTexture.class, nameTo = "战斗背景")
	public String l2;
	// 设定人物属于飞行类的出现几率
	@FieldAnnotation(nameTo = "设定人物属于飞行类的出现几率")
	public float flyChance;
	/**
	 * The list starts empty rather than null.
	 */
	@FieldAnnotation(ignore = true, nameTo = "出现的敌人")
	public List<Role> monster = new ArrayList<>();

	public final void setMissionID(int missionID) {
		this.missionID = missionID;
	}

	public final int getMissionID() {
		return missionID;
	}

}
