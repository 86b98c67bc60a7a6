/*
 * Base for Role, CastleSkill and Castle.CastleUpgrade that adds an unlock level, unlock and
 * level-up costs, a cost type and an id to a named element.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KNamedElement;

public class UnlockElement extends KNamedElement {
	@FieldAnnotation(nameTo = "解锁等级")
	public int levelRequire;
	@FieldAnnotation(nameTo = "解锁消耗")
	public int unlockCost;
	@FieldAnnotation(nameTo = "升级消耗")
	public int levelUpCost;
	@FieldAnnotation(nameTo = "消耗类型")
	public int costSeed;
	@FieldAnnotation(nameTo = "ID")
	public int id;
}
