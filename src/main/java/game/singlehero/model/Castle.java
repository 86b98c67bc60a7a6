/*
 * Configuration for a castle, edited through FieldAnnotation metadata: base stats, animation and
 * texture references by name, and nested upgrade data. CastleStauts reads life and mana from here
 * when it resets, and uses its own defaults only if those are zero. CastleUpgrade bundles starting
 * tower and building values with one Attribute per upgradable stat. Each Attribute tracks a level,
 * a maximum level, costs and a per-level parameter.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KNamedElement;
import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.views.KTexture;

@FieldAnnotation(check = true, nameTo = "城堡")
public class Castle extends KNamedElement {

	@FieldAnnotation(linked = Spine.class, nameTo = "Spine", preload = true)
	public String spine;

	@FieldAnnotation(linked = KTexture.class, nameTo = "描述")
	public String summary;

	@FieldAnnotation(nameTo = "等级")
	public int level;
	@FieldAnnotation(nameTo = "最大等级")
	public int maxLevel = 10;

	/**
	 * This matches the fallback CastleStauts.reset uses when life is zero, so a castle with life
	 * unset and a default castle start with the same life. Mana below works the same way with
	 * 1000.
	 */
	@FieldAnnotation(nameTo = "建筑生命")
	public int life = 2000;
	@FieldAnnotation(nameTo = "攻击")
	public int attack;
	@FieldAnnotation(nameTo = "攻击速度")
	public float attackSpeed = 1;
	@FieldAnnotation(nameTo = "攻击距离")
	public int attackRange;
	@FieldAnnotation(nameTo = "冷却时间")
	public float cd;
	@FieldAnnotation(nameTo = "金币获取")
	public float gold = 1;

	@FieldAnnotation(nameTo = "魔法上限")
	public int mana = 1000;
	@FieldAnnotation(nameTo = "魔法恢复速度")
	public float manaGrowth = 1;

	@FieldAnnotation(linked = Spine.class, nameTo = "防御塔的骨骼数据")
	public String boltSpine;

	@FieldAnnotation(linked = Spine.class, nameTo = "防御塔发射炮弹的骨骼数据")
	public String bulletSpine;

	@FieldAnnotation(nameTo = "箭塔升级")
	public CastleUpgrade towerUpgrade = new CastleUpgrade();

	@FieldAnnotation(check = true, nameTo = "箭塔升级")
	public static class CastleUpgrade extends UnlockElement {
		// 建筑
		@FieldAnnotation(nameTo = "建筑生命")
		public int life = 10000;
		@FieldAnnotation(nameTo = "金币获取")
		public float goldChance = 5;
		@FieldAnnotation(nameTo = "魔法上限")
		public int mana = 100;
		@FieldAnnotation(nameTo = "魔法恢复速度")
		public float magicGrowth = 0.1f;
		@FieldAnnotation(nameTo = "冷却时间")
		public float CD = 5;
		// 弩炮
		@FieldAnnotation(nameTo = "攻击")
		public int attack = 50;
		@FieldAnnotation(nameTo = "攻击距离")
		public float attackRange = 100;
		/**
		 * This evaluates to 7000, a much larger scale than the base attackSpeed of 1 on Castle.
		 */
		@FieldAnnotation(nameTo = "攻击速度")
		public float attackSpeed = 7 * 1000;

		// 升级
		@FieldAnnotation(nameTo = "伤害升级")
		public Attribute damageUpgrade = new Attribute(10, 50);
		@FieldAnnotation(nameTo = "射程升级")
		public Attribute rangeUpgrade = new Attribute(5, 100);
		@FieldAnnotation(nameTo = "射速升级")
		public Attribute speedUpgrade = new Attribute(5);

		@FieldAnnotation(nameTo = "生命值升级")
		public Attribute lifeUpgrade = new Attribute(10);
		@FieldAnnotation(nameTo = "金币获取升级")
		public Attribute goldChanceUpgrade = new Attribute(5);
		@FieldAnnotation(nameTo = "魔法上限升级")
		public Attribute manaUpgrade = new Attribute(8);
		@FieldAnnotation(nameTo = "魔法回复升级")
		public Attribute manaGrowthUpgrade = new Attribute(8);
		@FieldAnnotation(nameTo = "冷却CD升级")
		public Attribute cdUpgrade = new Attribute(5);
	}

	@FieldAnnotation(check = true, nameTo = "属性")
	public static class Attribute {
		@FieldAnnotation(nameTo = "当前等级")
		public int level;
		@FieldAnnotation(nameTo = "最大等级")
		public int maxLevel = 10;
		/**
		 * Costs are kept as strings rather than numbers, so their format is up to the code that
		 * reads them.
		 */
		@FieldAnnotation(nameTo = "金币 升级")
		public String costGold;
		@FieldAnnotation(nameTo = "宝石 升级")
		public String costJewel;
		@FieldAnnotation(nameTo = "升级参数")
		public float value;

		public Attribute() {

		}

		public Attribute(int maxLevel, float value) {
			this.maxLevel = maxLevel;
			this.value = value;
		}

		public Attribute(int maxLevel) {
			this(maxLevel, 0);
		}
	}

}
