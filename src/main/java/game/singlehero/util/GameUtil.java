/*
 * Shared game helpers, which Formula inherits: names of castle animations built from a health
 * percentage, a check for when the castle may start attacking, damage, and a callback interface
 * for spending gold or jewels. Several helpers return fixed results, so they don't yet use their
 * inputs.
 */
package game.singlehero.util;

import game.singlehero.widgets.AliveWidget;

public class GameUtil {
    public static interface ConsumptionInter {
        public void onGold(int gold);

        public void onJewel(int jewel);
    }

    public static final int releaseDragon(float t) {

        return 0;
    }

    public static final String getCastleAnimation(int hp, int outline, boolean atk) {
        String percent = "";
        // hp is a percentage; for example, 45 with outline 2 and atk true gives "castle_2_60_atk".
        // Values above 100 or below 0 leave the percent part empty.
        if (hp <= 100 && hp > 60) {
            percent = "100";
        } else if (hp <= 60 && hp > 30) {
            percent = "60";
        } else if (hp <= 30 && hp >= 0) {
            percent = "30";
        }


        return "castle_" + outline + "_" + percent + (atk ? "_atk" : "");
    }

    public static final boolean getCastleAtk(int hp, boolean atk) {
        // True only when the castle is not already attacking and health is at or below 90.
        return !atk && hp <= 90;
    }

    public static final String getECastleAnimation(int hp) {
        String percent = "";
        if (hp <= 100 && hp > 60) {
            percent = "100";
        } else if (hp <= 60 && hp > 30) {
            percent = "60";
        } else if (hp <= 30 && hp >= 0) {
            percent = "30";
        }

        return "castle1_0_" + percent;
    }

    /**
     * 计算伤害
     *
     * @param defender
     *            防守方
     * @param attacker
     *            攻击方
     * @return 伤害
     */
    public static final int calculateDamage(AliveWidget defender,
            AliveWidget attacker) {
        // Damage is the attacker's attack alone; the defender's stats are not used.
        return attacker.getAttack();
    }

}
