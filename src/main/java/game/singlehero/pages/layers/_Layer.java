/*
 * Base group for the layers. It places an actor by mapping its origin coordinates, measuring y
 * down from the layer height.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

class _Layer extends WidgetGroup {

    protected final void rotate90(Actor actor) {
        float x = actor.getOriginY();
        float y = getHeight() - actor.getOriginX();
        actor.setPosition(x, y);
    }

    protected final void rotate90X(Actor actor) {
        float x = actor.getOriginY();
        float y = getHeight() - actor.getOriginX() - actor.getHeight();
        actor.setPosition(x, y);
    }
}
