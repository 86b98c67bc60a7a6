/*
 * Tracks one unit's current life from its Role: reset copies role.life, and changeLife keeps life
 * between 0 and role.life.
 */
package game.singlehero.model;

public class RoleStauts {

	private int life;
	private Role role;

	public RoleStauts(Role role) {
		this.role = role;
		reset();
	}

	public final boolean isDeath() {
		return life == 0;
	}

	public final void reset() {
		life = role.life;
	}

	/**
	 * For example, damage 30 on life 20 gives life 0 and returns true.
	 */
	public final boolean changeLife(int value) {
		boolean isDeath = false;
		int result = life + value;
		if (result <= 0) {
			life = 0;
			isDeath = true;
		} else {
			if (result > role.life) {
				result = role.life;
			}
			life = result;
		}
		return isDeath;
	}

	public final int getLife() {
		return life;
	}

}
