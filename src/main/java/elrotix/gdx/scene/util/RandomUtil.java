/*
 * Wraps one shared Random for ranged draws, list picks and repeated swap shuffles. Chance holds a
 * weight, a remaining count and an attached object; ChanceClient holds several and picks one at
 * random by weight, spending one count on each pick.
 */
package elrotix.gdx.scene.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class RandomUtil {

	private final static Random RANDOM = new Random();

	public final static void setSeed(long seed) {
		RANDOM.setSeed(seed);
	}

	public final static int random(int range) {
		return RANDOM.nextInt(range);
	}

	/**
	 * Max is exclusive: random(3, 7) is nextInt(4) + 3, which gives 3 to 6. When max is not above
	 * min, it draws nextInt(max) instead.
	 */
	public final static int random(int min, int max) {
		if (min == max || max < min) {
			return RANDOM.nextInt(max);
		}

		return RANDOM.nextInt(max - min) + min;
	}

	public final static <T> T random(List<T> list) {
		return list.get(RANDOM.nextInt(list.size()));
	}

	/**
	 * Runs iterator passes of list.size() swaps each, every swap between two random positions; a
	 * draw that lands on the same position twice is skipped.
	 */
	public final static <T> void shuffling(List<T> list, int iterator) {
		for (int i = 0; i < iterator; i++)

			for (int x = 0; x < list.size(); x++) {
				int a = random(list.size());
				int b = random(list.size());
				if (a != b) {
					T ta = list.get(a);
					T tb = list.get(b);
					list.set(a, tb);
					list.set(b, ta);
				}
			}
	}

	public final static <T> void random(List<T> list, int iterator) {
		shuffling(list, iterator);
	}

	public final static Random getRandom() {
		return RANDOM;
	}

	public static class Chance extends CachedObject {

		/**
		 * Decremented on each pick by ChanceClient.random; at zero or below, the chance is left
		 * out of picks.
		 */
		protected int maxCount = Integer.MAX_VALUE;// 最多出现的次数
		protected float change;

		public Chance() {

		}

		public Chance(float chance) {
			this.change = chance;
		}

		public Chance(float chance, int maxCount) {
			this.change = chance;
			this.maxCount = maxCount;
		}

		public final float getChange() {
			return change;
		}

		public final void setChange(float change) {
			this.change = change;
		}

		public final int getMaxCount() {
			return maxCount;
		}

		public final void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		public final boolean isEmpty() {
			return maxCount <= 0;
		}

		/** 设置此机会包含的对象 */
		public final Chance set(Object obj) {
			setCache(obj);
			return this;
		}
	}

	/**
	 * 机会获取器
	 */
	public static class ChanceClient {

		protected final List<Chance> chances = new ArrayList<Chance>();

		/** 重置机会获取器 */
		public final void reset() {
			chances.clear();
		}

		final public void remove(Chance chance) {
			chances.remove(chance);
		}

		/**
		 * 机会集合中添加机会
		 * 
		 * @return 返回总的机率
		 */
		public final float append(Chance chance) {
			// Adds a chance only once and returns the sum of all weights; for example, adding 0.3
			// and then 0.5 returns 0.8.
			if (!chances.contains(chance)) {
				chances.add(chance);
			}
			float rt = 0.0f;
			for (Chance c : chances) {
				rt += c.change;
			}
			return rt;
		}

		/** 按机会大小，随机获取机会中的某一个对象 */
		public final synchronized Chance random() {
			List<Chance> step = new ArrayList<RandomUtil.Chance>(chances.size());
			for (Chance monster : chances) {
				if (!monster.isEmpty()) {
					step.add(monster);
				}
			}
			// Sorts by weight from high to low; weight differences are scaled by 10000 before
			// truncation.
			Collections.sort(step, new Comparator<Chance>() {

				@Override
				public int compare(Chance o1, Chance o2) {
					return (int) ((o2.change - o1.change) * 10000);
				}
			});
			Chance monster = null;// 命中的怪物
			int collection = 0;
			// Worked example: with weights 0.5 and 0.3 and a draw of 6000, the first threshold of
			// 5000 misses and the second, 5000 + 3000 = 8000, wins. A draw above the total, such
			// as 9000 here, returns null.
			int value = (int) (RANDOM.nextFloat() * 10000);
			for (int i = 0; i < step.size(); i++) {
				monster = step.get(i);
				int f = (int) (monster.change * 10000) + collection;
				if (f >= value) {
					monster.maxCount--;
					return monster;
				}
				collection += (int) (monster.change * 10000);
			}
			return null;
		}
	}
}
