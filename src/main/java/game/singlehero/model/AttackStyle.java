/*
 * Plain data describing how a unit attacks: a pattern picked from five string constants, timing,
 * reach, projectile motion, group damage, and the visual with its x/y offset. FieldAnnotation
 * labels each public field, and the class holds no logic.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.views.KTexture;

public class AttackStyle {
	public final static String MELEE = "melee";
	public final static String HORIZONTAL = "horizontal";
	public final static String VERTICAL = "vertical";
	public final static String ARC = "arc";
	public final static String POINT = "point";

	/**
	 * The annotation limits type to the five constants above, paired by position with the
	 * descriptions that follow.
	 */
	@FieldAnnotation(nameTo = "攻击方式", values = { MELEE, HORIZONTAL, VERTICAL, ARC, POINT }, valuesDescription = {
			"近身", "水平飞行", "竖直下落", "弧线飞行", "定点" })
	public String type;

	@FieldAnnotation(nameTo = "攻击间隔")
	public float coolDown = 3;
	@FieldAnnotation(nameTo = "攻击距离")
	public int range;
	@FieldAnnotation(nameTo = "飞行速度")
	public float speed;
	@FieldAnnotation(nameTo = "弧线高度")
	public float arcHeight;

	@FieldAnnotation(nameTo = "群体伤害")
	public boolean isRangedDamage;

	@FieldAnnotation(linked = Spine.class, nameTo = "播放动画")
	public String spine;
	@FieldAnnotation(linked = KTexture.class, nameTo = "播放贴图")
	public String texture;
	@FieldAnnotation(nameTo = "偏移x")
	public float ox;
	@FieldAnnotation(nameTo = "偏移y")
	public float oy;

}
