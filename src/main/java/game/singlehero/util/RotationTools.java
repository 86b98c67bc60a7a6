/*
 * Converts between an actor's position and its origin by swapping axes against the parent's
 * height. The two mappings are inverses: with parent height 100, positionToOrgin(10, 30) gives
 * (70, 10), and updateOrgin maps that back to (10, 30).
 */
package game.singlehero.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * <pre>
 * 旋转角度的算法实现：
 * </pre>
 *
 */
public class RotationTools {

	public static final void updateOrgin(Actor actor) {
		// Actors without a parent are left unchanged.
		if (actor.getParent() != null) {
			updateOrgin(actor.getParent(), actor);
		}
	}

	public static final void updateOrgin(Group group, Actor actor) {
		final float x = actor.getOriginY();
		final float y = group.getHeight() - actor.getOriginX();
		actor.setPosition(x, y);
	}

	public static final Vector2 positionToOrgin(Actor child, float px,
			float py) {
		// Without an actor or a parent there is no height to work from, so (0, 0) is returned.
		if (child == null || child.getParent() == null)
			return new Vector2(0, 0);
		final float ox = child.getParent().getHeight() - py;
		final float oy = px;

		return new Vector2(ox, oy);
	}

}
