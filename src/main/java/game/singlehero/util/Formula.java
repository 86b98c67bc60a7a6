/*
 * Game-balance formulas: drop rolls for gold and gems, enemy castle stats and monster rosters
 * scaled by level number and difficulty, the player castle's stats taken from its skills, and a
 * gold cost for upgrades. Level setup runs levelUp(Castle, Mission, Record), which fills
 * mission.monster; during play releaseMonster draws from that list and pays for each summon out of
 * the castle's mana. Skill and level values arrive as strings and are parsed leniently, so bad
 * input gives 0 instead of an exception.
 */
package game.singlehero.util;

import game.singlehero.model.Castle;
import game.singlehero.model.CastleSkill;
import game.singlehero.model.CastleStauts;
import game.singlehero.model.Mission;
import game.singlehero.model.Role;
import game.singlehero.model.record.Record;
import game.singlehero.widgets.CastleWidget;
import game.singlehero.widgets.RoleWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import elrotix.gdx.scene.util.KData;

public class Formula extends GameUtil {
    private static final Random RANDOM = new Random();

    /** @Return 掉落金额，如果未命中则会给 0 */
    public static final int dropGold(RoleWidget roleWidget,
            CastleWidget castleWidget) {
        // The role's gold chance and the castle's gold value are added into one percentage, so a
        // castle bonus raises the drop odds, not the amount.
        float goldChange = roleWidget.getRole().goldChance
                + castleWidget.getCastle().gold;
        // GisDrop treats the value as a percent: 5 gives about a 5% hit, and 100 or more always
        // hits.
        return Probability.GisDrop(goldChange) ? (int) roleWidget.getRole().gold
                : 0;
    }

    /**
     * 随机掉落宝珠
     */
    public static final int dropGem(RoleWidget roleWidget,
            CastleWidget castleWidget) {
        // Only the role's gem chance counts; the castle widget has no effect on gem drops.
        float gemChance = roleWidget.getRole().gemChance;
        return Probability.GisDrop(gemChance) ? (int) roleWidget.getRole().gem
                : 0;
    }

    /**
     * 数值计算
     *
     * @param level
     *            等级
     * @return 最终数值
     */
    public static final int calculateCost(int level, int baseCost, float seed) {
        // Cost grows linearly with the next level: level 2, base 100 and seed 1.5 give 3 * 100 *
        // 1.5 = 450, and the result is truncated.
        return (int) ((level + 1) * baseCost * seed);
    }

    /**
     * 升级
     *
     * @param role
     *            角色数据
     * @param level
     *            等级
     */
    public static final void levelUp(Role role, int level) {

    }

    // 野怪类型
    public static List<String> getEnemy(int pass) {
        // Each threshold adds one more enemy type, so the list only grows with the level number.
        // For example, level 10 gives k3, k1, k2, k5, k7, and any level below 2 gives only k3.
        List<String> name = new ArrayList<String>();
        if (pass >= 0)
            name.add("k3");
        if (pass >= 2)
            name.add("k1");
        if (pass >= 3)
            name.add("k2");
        if (pass >= 7)
            name.add("k5");
        if (pass >= 10)
            name.add("k7");
        if (pass >= 12)
            name.add("k8");
        if (pass >= 15)
            name.add("k4");
        if (pass >= 20)
            name.add("k9");
        if (pass >= 25)
            name.add("k6");
        return name;
    }

    public static final void initMission(Mission mission, Record record) {
    }

    public static final void levelUp(Castle castle, Mission mission,
            Record record) {

        // The mission name is read as the level number; a non-numeric name parses as 0.
        int pass = getInt(mission.getName());
        // The record's level serves as the difficulty for every formula below.
        int level = record.getLevel();

        castle.life = getEnemyCastleHp(pass, level);// 城墙血量
        castle.mana = getMcMax(pass, level);// 魔法量
        castle.manaGrowth = getMagickPool(pass, level);// 魔法回复
        List<String> name = getEnemy(pass);

        // Monsters are appended and existing entries stay, so calling this twice on one mission
        // lists each type twice.
        for (int i = 0; i < name.size(); i++) {
            Role rol = getEnemy(name.get(i), pass, level);
            mission.monster.add(rol);
        }

    }

    // 召唤怪物条件
    public static final Role releaseMonster(CastleWidget castle, Mission mission) {

        CastleStauts castleStauts = castle.getCastleStauts();


        // The pick is uniform over mission.monster, which must be non-empty because Random.nextInt
        // rejects a bound of 0.
        int random = RANDOM.nextInt(mission.monster.size());
        Role role = mission.monster.get(random);
        // Mana is spent only when it fully covers the cost; otherwise nothing is deducted.
        if (castleStauts.getMana() >= role.summonCost) {

            castleStauts.updateMana(-role.summonCost);

        } else {

            // A null result means no summon this time; there is no retry with a cheaper monster.
            role = null;
        }

        return role;
    }

    // 野怪属性(护甲/魔法抗性不在这里加成)
    public static Role getEnemy(String name, int pass, int difficulties) {
        // The fields of the Role returned by KData are overwritten in place below.
        Role rol = KData.get(Role.class, name);

        // Scaling applies from level 2 up or on any non-zero difficulty; level 1 or below on
        // normal takes the reduced branch, where attack is not scaled.
        if (pass - 1 > 0 || difficulties != 0) {// 第一关 普通不进行攻击力优化
            // The attack multiplier stops growing after level 95; 95^0.06 is about 1.31.
            if (pass > 95) {
                rol.attack = (int) (rol.attack * Math.pow(95, 0.06));
            } else {
                rol.attack = (int) (rol.attack * Math.pow(pass, 0.06));
            }
            if (difficulties == 0) {

                // On normal difficulty life is multiplied by about 0.7 after the power term. For
                // example, at level 10 that is 10^0.05 * 0.7, about 0.79.
                rol.life = (int) (rol.life
                        * Math.pow(pass + difficulties,
                        0.005 * pass + 0.15 * difficulties) * (0.8 - (float) 0.1));
            } else {
                rol.life = (int) (rol.life
                        * Math.pow(pass + difficulties,
                        0.005 * pass + 0.15 * difficulties) * (1.0 - (float) 0.1));
            }

            // 状态修整
            if (rol.gold > 0) {
                // Gold is scaled only when positive, so a monster without gold stays at 0.
                rol.gold = (int) (rol.gold * Math.pow(pass, 0.04));
            }
            // Passes below 5 are cut to 20%, passes 5 to 9 to 50%.
            if (pass < 5) {
                rol.attack = (int) (rol.attack * 0.2);
                rol.life = (int) (rol.life * 0.2);

            } else if (pass >= 5 && pass < 10) {
                rol.attack = (int) (rol.attack * 0.5);
                rol.life = (int) (rol.life * 0.5);

            }
        } else {
                // Here pass is at most 1 and difficulty is 0, so the power term is 1 for level 1
                // (and 0^0 = 1 for level 0), which leaves life * 0.7 before the 0.2 cut.
                rol.life = (int) (rol.life
                    * Math.pow(pass + difficulties,
                    0.005 * pass + 0.15 * difficulties) * (0.8 - (float) 0.1));
            if (pass < 5) {
                rol.attack = (int) (rol.attack * 0.2);
                rol.life = (int) (rol.life * 0.2);

            } else if (pass > 5 && pass < 10) {
                rol.attack = (int) (rol.attack * 0.5);
                rol.life = (int) (rol.life * 0.5);

            }

        }
        return rol;
    }

    // 城堡血量
    public static final int getEnemyCastleHp(int pass, int difficulties) {
        // Difficulty 0, 1 and 2 each use a linear formula with a jump at level 10, then a cap; any
        // other difficulty gets a flat 30000.
        int hp_i = 0;
        if (difficulties == 0) {
            // Normal difficulty: level 9 gives 9000, level 10 jumps to 36000, and level 20
            // computes 62000, which the next line caps at 50000.
            hp_i = pass < 10 ? 0 + pass * 1000 : 10000 + pass * 2600;
            hp_i = (hp_i > 50000 ? 50000 : hp_i);
        } else if (difficulties == 1) {
            // Difficulty 1: for example, level 12 gives 30000 + 43200 = 73200, under the 80000
            // cap.
            hp_i = pass < 10 ? 0 + pass * 1000 : 30000 + pass * 3600;
            hp_i = (hp_i > 80000 ? 80000 : hp_i);
        } else if (difficulties == 2) {
            // Difficulty 2: for example, level 15 gives 50000 + 97500 = 147500, just under the
            // 150000 cap.
            hp_i = pass < 10 ? 0 + pass * 1000 : 50000 + pass * 6500;
            hp_i = (hp_i > 150000 ? 150000 : hp_i);
        } else {
            hp_i = 30000;
        }
        return hp_i;
    }

    // 魔法量
    public static final int getMcMax(int pass, int difficulties) {
        // Mana grows with a power of level plus difficulty, and higher difficulty steepens the
        // exponent. For example, at level 10 on normal 50 * 10^0.1 is truncated to 62, and adding
        // 50 gives 112.
        int increase = (int) (50 * Math.pow(pass + difficulties, 0.1
                + difficulties * 0.3));
        // Past level 90 the total is halved. For example, at level 91 on normal (50 + 78) * 0.5 =
        // 64.
        increase = pass > 90 ? (int)((50 + increase) * 0.5) : (50 + increase);

        return increase;
    }

    // 魔法回复
    public static final int getMagickPool(int pass, int difficulties) {
        // Difficulty 2 uses the same regeneration curve as difficulty 1.
        difficulties = difficulties == 2 ? 1 : difficulties;
        int increase = (int) (1 * Math.pow(pass + difficulties, 0.4 + difficulties * 0.1));
        // The nested conditional reads as: above level 90 the result is a fixed 3, otherwise 1 +
        // increase capped at 10. For example, level 10 on normal gives 1 + 2 = 3, and level 90 on
        // difficulty 1 gives 1 + 9 = 10.
        increase = pass > 90 ? 3 : 1 + increase <= 10 ? 1 + increase : 10;
        return increase;
    }

    /**
     * 记载数值进入城堡数据
     */
    public static final void levelUp(Castle castle, List<CastleSkill> skills) {
        // Each skill's value is a comma-separated list indexed by its level. For example,
        // "10,20,30" at level 1 gives 20, and a skill of a repeated type overwrites the earlier
        // one.
        for (CastleSkill skill : skills) {
            if (skill.type == CastleSkill.Type.damage) {
                castle.attack = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.attackRange) {
                castle.attackRange = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.attackSpeed) {
                castle.attackSpeed = getFloat(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.life) {
                // Life skill level 5 or higher also sets castle.level to 1, otherwise 0.
                if (skill.level >= 5) {
                    castle.level = 1;
                } else {
                    castle.level = 0;
                }
                castle.life = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.goldGrowth) {
                castle.gold = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.mana) {
                castle.mana = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.manaGrowth) {
                castle.manaGrowth = getInt(skill.value, skill.level);

            } else if (skill.type == CastleSkill.Type.cd) {
                castle.cd = getFloat(skill.value, skill.level);

            }
        }

    }

    /**
     * Any parse failure, and null input, return 0.
     */
    private static final int getInt(String source) {
        if (source != null) {
            try {
                return Integer.parseInt(source);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private static final int getInt(String source, int index) {
        if (source != null) {
            try {

                // An index past the list, or a non-numeric entry, is caught and returns 0.
                String[] strings = source.split(",");
                return Integer.parseInt(strings[index]);

            } catch (Exception e) {
            }
        }
        return 0;
    }

    private static final float getFloat(String source, int index) {
        if (source != null) {
            try {
                String[] strings = source.split(",");
                return Float.parseFloat(strings[index]);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Pairs a cost amount with whether it is paid in gold.
     */
    public static final class UpgradeRequest {
        public boolean isGold;
        public int value;

        public UpgradeRequest(boolean isGold, int value) {
            this.isGold = isGold;
            this.value = value;
        }
    };

    public static final UpgradeRequest roleUpgrade(CastleSkill castleSkill) {
        // Upgrades always cost gold, at 100 per current skill level (level 3 costs 300).
        return new UpgradeRequest(true, castleSkill.level * 100);
    }
}
