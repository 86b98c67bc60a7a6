/*
 * Calls onAction when each delay elapses and restarts while it returns false; a true second
 * constructor argument also calls it once at construction.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public abstract class TimerAction extends TemporalAction{

	public TimerAction(float delay) {
		this(delay, false);
	}
	
	public TimerAction(float delay, boolean doActon) {
		super(delay);
		if(doActon){
			onAction();
		}
	}
	
	@Override
	protected void update(float percent) {
	}

	@Override
	protected void end() {
		if (!onAction()) 
			restart();
	}
	
	protected abstract boolean onAction();
}
