/*
 * Aims a castle's shots along a parabola. setPercent builds a KMath.Parabola whose length is 70
 * plus attackRange times percent, with height fixed at 70. play clears the actions and schedules a
 * TemporalAction that hands the current parabola to the listener when its time completes.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import game.singlehero.model.Castle;
import game.singlehero.util.KMath;

/**抛物线控制器*/
public class ParabolaWidget extends Actor{
	public interface ParabolaListener{
		public boolean acceptParabola(float x,float y);
	}
	
	public interface BulletListener{
		public void onBulletCreate(KMath.Parabola parabola);
	}
	
	private KMath.Parabola parabola;
	private float percent;
	private Castle castle;
	
	public ParabolaWidget(Castle castle){
		this.castle=castle;
	}
	
	/**播放自动发射
	 * @param delay 间隔时间
	 * @param listener 子弹创建监听器
	 */
	public final void play(float delay,final BulletListener listener){
		clearActions();
		addAction(new TemporalAction(delay){
			@Override
			protected void update(float percent) {
				// Fires only at the final update of the TemporalAction, when percent reaches 1.
				if(percent==1){
					fire(parabola,listener);
				}
			}
			@Override
			protected void end() {
				restart();
			}
		});
	}
	
	protected final void fire(KMath.Parabola parabola,BulletListener listener){
		listener.onBulletCreate(parabola);
	}
	
	public final void setPercent(float percent,ParabolaListener listener){
		this.percent=percent;
		float x=0;
		// For example, with attackRange 200 and a percent of 0.5, the length is 170.
		float length=70f+castle.attackRange*percent;
		float height=70f;
		
		parabola=new KMath.Parabola(length,height);
		// Steps x from 0 in units of 1 and offers each point (x, y) to the listener, stopping at
		// the first point it rejects.
		while(listener.acceptParabola(x,parabola.getY(x))){
			x++;
		}
	}

	public KMath.Parabola getParabola() {
		return parabola;
	}
	
	public final float getPercent(){
		return percent;
	}

	/**
	 * Uses the same formula as setPercent without rebuilding the parabola.
	 */
	public final float getLength(){
		return 70f+castle.attackRange*percent;
	}
}
