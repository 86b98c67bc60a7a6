/*
 * Runs a step-by-step guide over a dimmed overlay, showing the children of the "guide" group one
 * at a time. onInit copies those children into a vector and shows the first, and each click on the
 * page hides every guide child and reveals the next one taken off the front of that vector. When
 * the vector is empty, the click calls GuidListener.onEnd with this page.
 */
package game.singlehero.pages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elrotix.android.utils.KLog;

import java.util.Vector;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup.KWidgetGroup;

import res.scenes.guideps;

public class _GuidPage extends guideps {
    /**
     * Counts the steps shown so far. The first step set in onInit makes it 1, and each later step
     * adds one.
     */
    private int guidex = 0;
    private GuidListener guidListener;

    public _GuidPage(GuidListener guidListener) {
        this.guidListener = guidListener;
    }

    @Override
    protected void onInit(KView ui, final KWidgetGroup group) {
        final Vector<Actor> actors = getArray();
        guidex = 0;
        group.setBackGroundColor(new Color(0, 0, 0, 0.75f));
        group.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checked before the next step is shown: on the click made while step 6 is
                // showing, the background turns clear for step 7. Every other click keeps it
                // dimmed at 75% black.
                if (guidex != 6) {
                    group.setBackGroundColor(new Color(0, 0, 0, 0.75f));
                } else {
                    group.setBackGroundColor(new Color(0, 0, 0, 0));
                }
                if (!showNextGuid(actors)) {
                    guidListener.onEnd(_GuidPage.this);
                }
            }
        });
        showNextGuid(actors);
        group.setTouchable(Touchable.enabled);
    }

    /**
     * Returns false once every step has been shown, without showing anything. hideAll still runs
     * first, so the last step is hidden when the guide ends.
     */
    private final boolean showNextGuid(Vector<Actor> actors) {
        KLog.w(_GuidPage.class, "size : " + actors.size());
        hideAll();
        if (actors.size() > 0) {
            guidex++;
            // Removing from the vector only drops the step from the queue. The actor stays in the
            // guide group, which hideAll goes through on every call.
            Actor remove = actors.remove(0);
            remove.setVisible(true);
        } else {
            return false;
        }
        return true;
    }

    private final void hideAll() {
        KWidgetGroup guide = getWidgetGroup().getWidgetGroup("guide");
        Array<Actor> children = guide.getChildren();
        for (Actor child : children) {
            child.setVisible(false);
        }
    }

    /**
     * Copies the guide children into a separate vector so that consuming steps leaves the scene's
     * child list untouched.
     */
    private final Vector<Actor> getArray() {
        Vector<Actor> actors = new Vector<Actor>();
        KWidgetGroup guide = getWidgetGroup().getWidgetGroup("guide");
        Array<Actor> children = guide.getChildren();
        for (Actor child : children) {
            actors.add(child);
        }
        return actors;
    }

    /**
     * Detaches the page's widget group from its parent.
     */
    public final void remove() {
        getWidgetGroup().remove();
    }

    public interface GuidListener {
        void onEnd(_GuidPage _guidPage);
    }

}
