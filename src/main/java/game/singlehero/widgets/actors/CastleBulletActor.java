package game.singlehero.widgets.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

/**
 * The hero castle's shot. It moves by its origin, like the other rotated battle actors, and
 * collides with its sprite box centred on its position.
 */
public class CastleBulletActor extends ImageActor {

    private final Rectangle rectangle = new Rectangle();

    public CastleBulletActor(Texture texture) {
        super(texture);
    }

    public Rectangle getRectangle() {
        // Returns the same Rectangle each call, centred on the position: a 16×16 sprite at
        // (100,50) gives (92,42,16,16).
        return rectangle.set(getX() - sprite.getWidth() / 2, getY() - sprite.getHeight() / 2,
                sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void moveBy(float x, float y) {
        setOrigin(getOriginX() + x, getOriginY() + y);
    }
}
