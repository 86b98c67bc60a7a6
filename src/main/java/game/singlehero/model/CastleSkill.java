/*
 * A castle skill as editable data: the Type enum picks which castle stat it affects, alongside
 * level limits, a value, a cost and images. The unlock fields come from UnlockElement.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KTexture;

@FieldAnnotation(check = true, nameTo = "城堡技能")
public class CastleSkill extends UnlockElement {

	/**
	 * The eight constants line up one to one with the eight Attribute upgrades in
	 * Castle.CastleUpgrade.
	 */
	public static enum Type {
		damage, attackRange, attackSpeed, life, goldGrowth, mana, manaGrowth, cd
	}

	@FieldAnnotation(nameTo = "类型")
	public Type type = Type.damage;
	@FieldAnnotation(linked = KTexture.class, nameTo = "头像", preload = true)
	public String avatar;
	@FieldAnnotation(nameTo = "等级")
	public int level;
	@FieldAnnotation(nameTo = "最大等级")
	public int maxLevel;
	@FieldAnnotation(nameTo = "数值")
	public String value;
	@FieldAnnotation(nameTo = "消耗")
	public String cost;

	@FieldAnnotation(linked = KTexture.class, nameTo = "描述")
	public String summary;
}
