package game.singlehero.widgets.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.singlehero.util.RotationTools;

/**
 * Draws a single texture as a sprite centred on the actor's position, not anchored at its
 * lower-left corner.
 */
public class ImageActor extends Actor {

    protected Sprite sprite;

    public ImageActor(Texture texture) {
        TextureRegion reg = new TextureRegion(texture);
        sprite = new Sprite(reg);
        // Pivot at the texture's centre so sprite rotation turns in place; integer division drops
        // half a pixel on odd sizes.
        sprite.setOrigin(reg.getRegionWidth() / 2, reg.getRegionHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The actor's x/y is treated as the sprite's centre, so placing the actor at a point
        // centres the image there; its colour and the parents' alpha tint and fade it.
        sprite.setCenter(getX(), getY());
        sprite.setColor(getColor());
        sprite.draw(batch, parentAlpha);
    }

    /*===============================Rotation begin====================================*/

    @Override
    public void setOrigin(float originX, float originY) {
        // Every origin change is passed to RotationTools so the rotation pivot follows the actor's
        // origin.
        super.setOrigin(originX, originY);
        RotationTools.updateOrgin(this);
    }

    @Override
    public void setOriginX(float originX) {
        super.setOriginX(originX);
        RotationTools.updateOrgin(this);
    }

    @Override
    public void setOriginY(float originY) {
        super.setOriginY(originY);
        RotationTools.updateOrgin(this);
    }

    /*===============================Rotation end======================================*/
}
