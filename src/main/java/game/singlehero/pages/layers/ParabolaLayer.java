/*
 * A layer for aiming visuals and castle bullets, sized to match the group it is built from. It has
 * two full-size child groups: one for dotted line markers and the target marker, and one for
 * bullets. Because the bullet group is added second, bullets draw above the line markers. Clearing
 * the line group also removes the target marker.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import game.singlehero.util.RotationTools;
import game.singlehero.widgets.actors.CastleBulletActor;
import game.singlehero.widgets.actors.LineActor;
import game.singlehero.widgets.actors.TargetActor;

public class ParabolaLayer extends _Layer {
    private WidgetGroup lineGroup;
    private WidgetGroup bulletGroup;

    public ParabolaLayer(WidgetGroup group) {
        setSize(group.getWidth(), group.getHeight());
        lineGroup = new WidgetGroup();
        lineGroup.setFillParent(true);
        addActor(lineGroup);
        bulletGroup = new WidgetGroup();
        bulletGroup.setFillParent(true);
        addActor(bulletGroup);
    }

    public final void cleanLine() {
        // This also removes the target marker, because setTarget adds it to the same group.
        lineGroup.clear();
    }

    public final void addLine(LineActor actor) {
        lineGroup.addActor(actor);
        RotationTools.updateOrgin(actor);
    }

    public final void setTarget(TargetActor actor) {
        // No earlier target is removed here; callers clear the group first.
        lineGroup.addActor(actor);
        RotationTools.updateOrgin(actor);
    }

    public final void addBulletActor(CastleBulletActor bulletActor) {
        bulletGroup.addActor(bulletActor);
    }

    public WidgetGroup getLineGroup() {
        return lineGroup;
    }

    public WidgetGroup getBulletGroup() {
        return bulletGroup;
    }
}
