/*
 * Draws the texture as ImageActor does, but turned 90 degrees about its centre.
 */
package game.singlehero.widgets.actors;

import com.badlogic.gdx.graphics.Texture;

public class TargetActor extends ImageActor {

    public TargetActor(Texture texture) {
        super(texture);
        sprite.setRotation(90);
    }

}
