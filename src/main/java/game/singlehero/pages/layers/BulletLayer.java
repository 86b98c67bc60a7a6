/*
 * Holds bullets and, through a TimerAction on this layer calling checkActor, removes any child
 * whose origin point lies outside a rectangle anchored at 0,0.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.SnapshotArray;

import elrotix.gdx.scene.util.TimerAction;

/** 子弹层 */
public class BulletLayer extends _Layer {
    private Rectangle rectangle;

    public BulletLayer(WidgetGroup parent) {
        setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(this);

        this.addAction(new TimerAction(0.5f) {
            @Override
            protected boolean onAction() {
                checkActor();
                return false;
            }
        });

        rectangle = new Rectangle(0, 0, getHeight(), getWidth());
    }

    /** 检查子弹是否出了游戏屏幕 */
    protected final void checkActor() {
        SnapshotArray<Actor> children = getChildren();
        for (Actor child : children) {
            // Only the origin point is tested, not the bounds, so a child that is partly off the
            // rectangle stays until that point leaves it.
            if (!rectangle.contains(child.getOriginX(), child.getOriginY())) {
                child.remove();
            }
        }
    }
}
