/*
 * Adds nothing to ImageActor and draws the texture centred on the actor's position.
 */
package game.singlehero.widgets.actors;

import com.badlogic.gdx.graphics.Texture;

public class LineActor extends ImageActor {
    public LineActor(Texture texture) {
        super(texture);
    }
}
