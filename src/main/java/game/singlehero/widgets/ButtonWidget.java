/*
 * Gives an existing image widget a press effect. Touching it scales it to 0.9, and releasing
 * scales it back to 1, each over 0.12 seconds with a swingOut curve. The origin is centred first,
 * so the image shrinks toward its middle.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KImage;

/**按钮
 */
public class ButtonWidget{

	public ButtonWidget(final KImage.KImageWidget imageWidget) {
		imageWidget.setOrigin(imageWidget.getWidth()/2, imageWidget.getHeight()/2);
		imageWidget.addListener(new ClickListener(){
			@FieldAnnotation(nameTo="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
			private float pressedScale=0.9f;
			private float duration=0.12f;
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {
				play(imageWidget,duration,pressedScale,Interpolation.swingOut);
				// Returning true claims the touch, so this listener also receives the matching
				// touchUp.
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
				play(imageWidget,duration,1,Interpolation.swingOut);
			}
			
			public void play(final KImage.KImageWidget sprite,float duration,float scale,Interpolation interpolation){
				if(sprite!=null){
					// Clearing first cancels any scale still running, so a quick release does not
					// fight an unfinished press.
					imageWidget.clearActions();
					ScaleToAction action=new ScaleToAction(){
						@Override
						protected void update(float percent) {
							super.update(percent);
							sprite.setScale(imageWidget.getScaleX(),imageWidget.getScaleY());
							
						}
					};
					action.setDuration(duration);
					action.setScale(scale);
					action.setInterpolation(interpolation);
					imageWidget.addAction(action);
				}
			}
		});
	}

}
