/*
 * Runtime state of one castle during play, seeded from a Castle: life and mana with their caps,
 * plus gold and gems. The constructor calls reset, so the caps are set before any change. Life and
 * mana changes clamp into range, while gold and gem changes are broadcast on the ui.g and ui.j
 * channels.
 */
package game.singlehero.model;

import elrotix.gdx.scene.util.KBroadcast;

public class CastleStauts {
	protected int life;
	protected float mana;
	protected int gold;
	protected int gem;
	protected int maxLife;
	protected float maxMana;
	protected Castle castle;

	public CastleStauts(Castle castle) {
		this.castle = castle;
		reset();
	}

	public final boolean isDeath() {
		return life == 0;
	}

	public final void reset() {
		gem = 0;
		gold = 0;
		mana = 0;
		maxMana = castle.mana;
		maxLife = castle.life;
		// A castle with zero life or mana uses 2000 or 1000 instead, which also gives
		// getLifePercent a nonzero denominator.
		if (maxLife == 0) {
			maxLife = 2000;
		}
		if (maxMana == 0) {
			maxMana = 1000;
		}
		life = maxLife;
	}

	/**
	 * This returns true when life is zero after the change. For example, life 50 with value -80
	 * sets life to 0 and returns true, and healing past maxLife stops at maxLife.
	 */
	public final boolean changeLife(int value) {
		boolean isDeath = false;
		int result = life + value;
		if (result <= 0) {
			life = 0;
			isDeath = true;
		} else {
			if (result > maxLife) {
				result = maxLife;
			}
			life = result;
		}
		return isDeath;
	}

	public final int getLife() {
		return life;
	}

	public final float getLifePercent() {
		return (float) life / (float) maxLife;
	}

	public final int getMana() {
		return (int) mana;
	}

	public final int getMaxMana() {
		return (int) maxMana;
	}

	public final void setMana(float mana) {
		this.mana = mana;
	}

	public void setMaxMana(float maxMana) {
		this.maxMana = maxMana;
	}

	/**
	 * A cost that would push mana below zero is refused and mana stays unchanged, so mana 5 with
	 * cost -10 returns false. A positive value refills mana up to maxMana.
	 */
	public final boolean updateMana(float cost) {
		if (mana + cost >= 0) {
			mana += cost;
			if (mana > maxMana) {
				mana = maxMana;
			}
			return true;
		}

		return false;
	}

	public final void updateGold(int g) {
		gold += g;
		KBroadcast.send("ui.g", gold);
	}

	public final void updateGem(int g) {
		gem += g;
		KBroadcast.send("ui.j", gem);
	}

	public final int getGold() {
		return gold;
	}

	public final int getGem() {
		return gem;
	}

}
