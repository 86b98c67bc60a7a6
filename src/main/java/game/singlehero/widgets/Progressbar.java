/*
 * A vertical slider built on the stage's widget group: a drag on the group moves the child actor
 * named s_button to the touched height and reports an inverted fraction to the listener, and
 * setValue places the same knob from code. Two clamps apply. getPercent limits the reported
 * fraction to 0..1 of the group height, and setImageY keeps the knob centre offset units inside
 * both ends of getHeight(). setListener must be called before the first drag, because pan calls
 * the listener directly.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KGDXStage;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

@FieldAnnotation(ui = "progress_bar")
public class Progressbar extends KGDXStage {
    public interface OnProgressbarListener {
        void onValueChange(Progressbar progressbar, float value);
    }

    public Progressbar() {
        // Margin that keeps the knob centre 15 units away from the bottom and top ends in
        // setImageY.
        this.offset = 15;
        this.max = 100;
    }

    protected int max;
    protected OnProgressbarListener listener;
    private final int offset;


    @Override
    protected void onInit(KView parent, KViewGroup.KWidgetGroup widget) {
        final Actor actor = this.getWidgetGroup().getActor("s_button");

        widget.addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX,
                            float deltaY) {
                // y is measured up from the group's bottom, so the value sent is inverted. With
                // height 200, y = 50 gives percent 0.25 and reports 0.75; a drag at the very top
                // reports 0.
                float percent = getPercent(y);
                setImageY(actor, y);
                listener.onValueChange(Progressbar.this, (1f - percent));
            }

        });

        // Starts the knob centred vertically in the group.
        actor.setY(widget.getHeight() / 2f - actor.getHeight() / 2);

    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setValue(float percent) {
        if (percent < 0)
            percent = 0;
        else if (percent > 1)
            percent = 1;

        Actor a = this.getWidgetGroup().getActor("s_button");
        // This uses the same inversion as pan. With height 200, setValue(0.75) gives y = 50, so
        // the knob lands where a drag reporting 0.75 would put it.
        float y = this.getWidgetGroup().getHeight() * (1 - percent);

        setImageY(a, y);

    }

    private final float getPercent(float y) {
        float percent;
        percent = y / this.getWidgetGroup().getHeight();

        if (percent < 0)
            percent = 0;
        else if (percent > 1)
            percent = 1;
        return percent;
    }

    private final void setImageY(Actor actor, float y) {
        final float startY = this.offset;
        // With getHeight() 200, the knob centre stays within 15..185.
        float endY = getHeight() - startY;

        if (y < startY) {
            y = startY;
        } else if (y > endY) {
            y = endY;
        }

        // y is the knob's centre, so half the knob height is subtracted to get its bottom edge.
        actor.setY(y - actor.getHeight() / 2);
    }

    public void setListener(OnProgressbarListener listener) {
        this.listener = listener;
    }

}
