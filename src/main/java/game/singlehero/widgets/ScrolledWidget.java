/*
 * A screen-sized group that ignores touch and holds one tall actor; setPercent slides that actor
 * vertically.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import elrotix.gdx.scene.model.KConfig;

public class ScrolledWidget extends WidgetGroup {

	public ScrolledWidget(Actor actor) {
		setSize(KConfig.width, KConfig.height);
		this.actor = actor;
		addActor(actor);
		setTouchable(Touchable.disabled);
	}

	private Actor actor;

	public final void setPercent(float percent) {
		float oh = actor.getHeight() - getHeight();
		// percent 1 puts the actor's bottom at 0. With an actor 1500 tall on a 1000-tall screen,
		// percent 0 gives y -500 and 0.5 gives -250.
		float height = oh * (1 - percent);
		actor.setY(-height);
	}
}
