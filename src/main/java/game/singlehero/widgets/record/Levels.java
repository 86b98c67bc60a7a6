/*
 * Keeps a difficulty index over a fixed list of view names and shows only the matching view in the
 * group. previous and next step by one; subclasses supply a different name list through getViews.
 */
package game.singlehero.widgets.record;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import elrotix.gdx.scene.model.views.KViewGroup;

class Levels {
    private String[] levels;
    private int index;
    private KViewGroup.KWidgetGroup widgetGroup;

    public Levels(KViewGroup.KWidgetGroup widgetGroup) {
        levels = getViews();
        this.widgetGroup = widgetGroup;
        // The index starts at 0, so the first view shows until setLevel is called.
        update();
    }

    protected String[] getViews() {
        return new String[]{"meimeasy", "meimmedium", "meimhard"};
    }

    public final void previous() {
        setLevel(index - 1);
    }

    public final void next() {
        setLevel(index + 1);
    }

    public final int getIndex() {
        return index;
    }

    public String getIndexString() {
        return levels[index].replace("meim", "");
    }

    public final void setLevel(int index) {
        // Out-of-range values are ignored, so next at index 2 leaves the index at 2.
        if (index < 0 || index >= levels.length) {
            return;
        }
        this.index = index;
        update();
    }

    private final void update() {
        for (int i = 0; i < levels.length; i++) {
            Actor actor = widgetGroup.getActor(levels[i]);
            actor.setVisible(i == index);
            actor.setTouchable(Touchable.disabled);
        }
    }
}
