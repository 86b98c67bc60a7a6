/*
 * Shows a single Sprite inside a scene2d actor and keeps the sprite's placement in step with the
 * actor. Every setTexture path builds a fresh Sprite, centers its origin, optionally resizes the
 * actor to it and then calls positionChanged. rotationChanged and sizeChanged also route into
 * positionChanged, which places and rotates the sprite according to align and the radians flag.
 * Until a texture is set the sprite is null, and drawing, placing and coloring do nothing.
 */
package elrotix.gdx.scene.model.views.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;

/**
 * Draws one Sprite whose position tracks the actor's bounds through positionChanged, so the sprite
 * moves only when the actor's position, size or rotation changes.
 */
public class SpriteWidget extends Actor{
    protected Sprite sprite;
    /**
     * Placement mode read by positionChanged: 0, the default, centers the sprite on the actor's
     * x,y; a negative value puts the sprite's bottom-left corner there; a positive value is
     * matched against single Align constants within the actor's bounds.
     */
    protected int align;
    /**
     * When true, the actor's rotation is read as radians and converted to degrees for the sprite;
     * changing it takes effect only at the next position, size or rotation change.
     */
    protected boolean isRotationByRadians;

    public SpriteWidget(){
    }

    public SpriteWidget(KTexture texture){
        setTexture(new TextureRegion(KTextureUtil.getTexture(texture)));
    }

    /**
     * The name is looked up through KCache here, whereas setTexture(String) goes through KData.
     */
    public SpriteWidget(String texture){
        KTexture kTexture = KCache.get(KTexture.class, texture);
        Texture t = KTextureUtil.getTexture(kTexture);
        setTexture(new TextureRegion(t));
    }

    public SpriteWidget(TextureRegion texture){
        setTexture(texture);
    }

    public final SpriteWidget setTexture(TextureRegion texture){
        return setTexture(texture, true);
    }

    public final SpriteWidget setTexture(TextureRegion texture, boolean changeSize){
        sprite = new Sprite(texture);
        // With the origin at the sprite's middle, the rotation copied in positionChanged turns it
        // about its center.
        sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
        if(changeSize){
            setSize(sprite.getWidth(), sprite.getHeight());
        }
        // The new sprite is placed where the actor is.
        positionChanged();
        return this;
    }

    public final void setTexture(KTexture texture){
        setTexture(KTextureUtil.getTextureRegion(texture));
    }

    public final void setTexture(String kTextureName){
        setTexture(KTextureUtil.getTextureRegion(KData.getKTexture(kTextureName)));
    }

    public final void setTexture(KTexturedElement tex){
        setTexture(tex.getKTexture());
    }

    public SpriteWidget setAlign(int align){
        this.align = align;
        positionChanged();
        return this;
    }

    /**
     * x, y, width and height are pixels of the whole underlying texture, not of the current
     * region, so repeated clips do not nest, and the actor keeps its size; a texture must already
     * be set.
     */
    public final SpriteWidget clip(int x, int y, int width, int height){
        Texture texture = sprite.getTexture();
        return setTexture(new TextureRegion(texture, x, y, width, height), false);
    }

    @Override
    protected void positionChanged() {
        if(sprite != null){
            // Only the five single Align values have branches; a combined value such as top|left
            // matches none and leaves the sprite where it was, though the rotation below is still
            // applied.
            if(align > 0){
                float cx = getX() + getWidth()/2;
                float cy = getY() + getHeight()/2;
                if(align == Align.center){
                    sprite.setCenter(cx, cy);
                } else if(align == Align.top){
                    // Example: an actor at (10,20) sized 100x50 with a 40x30 sprite and Align.top
                    // gives x = 60 - 20 = 40 and y = 20 + 50 - 30 = 40.
                    sprite.setPosition(cx - sprite.getWidth()/2, getY() + getHeight() - sprite.getHeight());
                } else if(align == Align.bottom){
                    sprite.setPosition(cx - sprite.getWidth()/2, getY());
                } else if(align == Align.left){
                    sprite.setPosition(getX(), cy - sprite.getHeight()/2);
                } else if(align == Align.right){
                    sprite.setPosition(getX() + getWidth() - sprite.getWidth(), cy - sprite.getHeight()/2);
                }
            } else if(align < 0){
                sprite.setPosition(getX(), getY());
            } else {
                sprite.setCenter(getX(), getY());
            }
            // The actor's rotation, 0 too, is copied onto the sprite.
            if(this.isRotationByRadians){
                sprite.setRotation(getRotation() * MathUtils.radiansToDegrees);
            } else {
                sprite.setRotation(getRotation());
            }
        }
    }

    @Override
    protected void rotationChanged() {
        positionChanged();
    }

    @Override
    protected void sizeChanged() {
        positionChanged();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(sprite != null){
            // Begins and ends the batch only when the caller has not, so the widget can also be
            // drawn with a batch that is not yet drawing.
            boolean needBegin = batch.isDrawing() ? false : true;
            if(needBegin) batch.begin();
            sprite.draw(batch);
            if(needBegin) batch.end();
        }
    }

    @Override
    public void setColor(Color color){
        // The color goes straight to the sprite, so the actor's own color keeps its old value.
        if(sprite != null) sprite.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a){
        if(sprite != null) sprite.setColor(r, g, b, a);
    }

    public void setRotationByRadians(boolean isRotationByRadians){
        this.isRotationByRadians = isRotationByRadians;
    }

    public boolean isRotationByRadians(){
        return this.isRotationByRadians;
    }

    public void setCenter(float x, float y){
        // Uses the actor's current size so its own center lands on x,y; setPosition then triggers
        // positionChanged to move the sprite.
        setPosition(x - getWidth()/2, y - getHeight()/2);
    }

    public Sprite getSprite() {
        return sprite;
    }
}
