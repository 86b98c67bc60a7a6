/*
 * Full editable definition of a unit for either side, as set by isEnemy: stats, drop chances,
 * knockback, animation names, attack style, sounds and effect playback. Nested SpineAction holds
 * animation names, whose values getSpineAction can split by level. SpineInfo describes one effect
 * animation and its motion, and Sounds names audio clips. RoleStauts copies life from here and
 * uses it as the healing cap.
 */
package game.singlehero.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.views.KTexture;

@FieldAnnotation(check = true, nameTo = "角色")
public class Role extends UnlockElement {
	@FieldAnnotation(nameTo = "等级")
	public int level;
	@FieldAnnotation(groupKey = true, nameTo = "分组")
	public String groupKey;

	@FieldAnnotation(linked = Spine.class, nameTo = "Spine", preload = true)
	public String spine;

	@FieldAnnotation(linked = KTexture.class, nameTo = "描述")
	public String summary;

	@FieldAnnotation(linked = KTexture.class, nameTo = "升级场景头像", preload = true)
	public String avatar;

	@FieldAnnotation(linked = KTexture.class, nameTo = "战斗场景图标", preload = true)
	public String icon;

	/**
	 * Both nested settings objects are created with the Role, so a new Role starts with them
	 * non-null.
	 */
	@FieldAnnotation(nameTo = "动作设定")
	public SpineAction spineAction = new SpineAction();

	@FieldAnnotation(nameTo = "攻击方式")
	public AttackStyle attackStyle = new AttackStyle();

	@FieldAnnotation(nameTo = "是否为敌人")
	public boolean isEnemy;

	@FieldAnnotation(nameTo = "血量")
	public int life = 100;// 血量

	@FieldAnnotation(nameTo = "攻击")
	public int attack = 15;// 攻击
	
	@FieldAnnotation(nameTo = "召唤CD(秒)")
	public float summonCD = 3;

	@FieldAnnotation(nameTo = "移动速度")
	public int speed = 250;// 移动速度
	@FieldAnnotation(nameTo = "攻击速度")
	public float attackSpeed = 1500f;
	@FieldAnnotation(nameTo = "召唤所需魔法")
	public int summonCost = 10;// 召唤所需魔法
	@FieldAnnotation(nameTo = "金币掉落几率")
	public float goldChance = 10;

	@FieldAnnotation(nameTo = "宝石掉落几率")
	public float gemChance = 1.5f;

	@FieldAnnotation(nameTo = "携带金币")
	public float gold = 100;
	@FieldAnnotation(nameTo = "携带宝石")
	public float gem = 1;

	@FieldAnnotation(nameTo = "被攻击时并发击退几率")
	public float strikeChance = 10;
	@FieldAnnotation(nameTo = "击退X位移")
	public float strikeMove = 10;
	@FieldAnnotation(nameTo = "声音组")
	public Sounds sounds = new Sounds();

	/**
	 * 人物骨胳播放信息
	 */
	@FieldAnnotation(nameTo = "人物出现")
	public SpineInfo showUp = new SpineInfo("efappear");
	@FieldAnnotation(nameTo = "人物死亡")
	public SpineInfo death = new SpineInfo("efdeath");

	@FieldAnnotation(nameTo = "人物受伤")
	public SpineInfo injured = new SpineInfo("efbe");

	@FieldAnnotation(nameTo = "攻击伴随")
	public SpineInfo follow = new SpineInfo("efatk");

	@FieldAnnotation(nameTo = "移动骨骼动画名称")
	public static class SpineAction {
		@FieldAnnotation(nameTo = "待机骨骼动画名称")
		public String standby = "standby1";
		@FieldAnnotation(nameTo = "移动骨骼动画名称")
		public String move = "move1";
		@FieldAnnotation(nameTo = "攻击骨骼动画名称")
		public String attack = "atk1";
		@FieldAnnotation(nameTo = "击退骨骼动画名称")
		public String backward = "back1";
		@FieldAnnotation(nameTo = "死亡骨骼动画名称")
		public String death = "death1";

		// 从逗号分隔的动作列表中按等级(从1开始)取动作，超出时取最后一个
		public static final String getSpineAction(int lv, String actions) {
			String action = "";
			if (!actions.equals("")) {
				String[] aa = actions.split(",");
				// An lv equal to the number of actions also lands here, which picks the same last
				// element the lv - 1 index would.
				if (lv > aa.length - 1) {
					action = aa[aa.length - 1];
				} else if (lv >= 1) {
					action = aa[lv - 1];
				} else if (lv == 0) {
					action = aa[0];
				}
			}

			return action;
		}

	}

	/**
	 * One effect animation: name and hit are animation names, and rangeType 0 or 1 picks
	 * horizontal or parabolic movement per the annotation. The speedX, speedY, flip, playDelay and
	 * offset fields tune playback.
	 */
	@FieldAnnotation(check = true, nameTo = "移动骨骼动画名称")
	public static class SpineInfo {
		@FieldAnnotation(nameTo = "播放名称")
		public String name = "efmove1";

		@FieldAnnotation(linked = Spine.class, nameTo = "播放动画")
		public String spine;

		@FieldAnnotation(nameTo = "碰撞播放")
		public String hit = "efpen1";

		@FieldAnnotation(nameTo = "移动方式", values = { "0", "1" }, valuesDescription = { "水平移动", "抛物线移动" })
		public int rangeType;

		@FieldAnnotation(nameTo = "远程动画速度X")
		public float speedX;
		@FieldAnnotation(nameTo = "远程动画速度Y")
		public float speedY;

		@FieldAnnotation(nameTo = "播放反转")
		public boolean flip;

		@FieldAnnotation(nameTo = "播放延迟")
		public float playDelay;

		@FieldAnnotation(nameTo = "播放延迟")
		public float ox;
		@FieldAnnotation(nameTo = "播放延迟")
		public float oy;

		public SpineInfo() {
		}

		/**
		 * This sets only name, and the other fields keep their declared defaults.
		 */
		public SpineInfo(String name) {
			this.name = name;
		}
	}

	/**
	 * Holds sound names only, and unlike SpineInfo it has no class-level annotation.
	 */
	public static class Sounds {

		@FieldAnnotation(nameTo = "出现音效", type = "sound")
		public String showUp;

		@FieldAnnotation(nameTo = "攻击音效", type = "sound")
		public String attack;

		@FieldAnnotation(nameTo = "死亡音效", type = "sound")
		public String death;

	}

}
