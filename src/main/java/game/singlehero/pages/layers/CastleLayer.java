/*
 * Castle layer that fills its parent, keeps the most recently constructed instance in a static
 * field, and holds one role-area actor whose origin and extent feed randomRoleY.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import elrotix.gdx.scene.util.GDXUtil;

/** 城堡层 */
public class CastleLayer extends _Layer {
    private static CastleLayer castleLayer;

    public CastleLayer(WidgetGroup parent) {
        setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(this);
        castleLayer = this;
    }

    private RoleAreaActor roleArea;

    public final void setRoleArea(float x, float y, float width, float height) {
        roleArea = new RoleAreaActor();
        // Width and height are passed swapped, so the actor's width holds the height argument, and
        // randomRoleY uses that width as its vertical span.
        roleArea.setSize(height, width);
        roleArea.setOrigin(x, y);
        addActor(roleArea);
        rotate90X(roleArea);
    }

    public final static void updateRoleArea() {
    }

    private class RoleAreaActor extends Actor {
        private final Color color = new Color(0x77);

        @Override
        public void draw(Batch batch, float alpha) {
            GDXUtil.fillRect(batch, this, color);
        }
    }

    public final float randomRoleY() {
        // Call setRoleArea first, since roleArea is null until then. Example: setRoleArea(10, 20,
        // 50, 200) gives origin y 20 and width 200, so the result falls between 20 and 220.
        return MathUtils.random(roleArea.getOriginY(), roleArea.getOriginY() + roleArea.getWidth());
    }
}
