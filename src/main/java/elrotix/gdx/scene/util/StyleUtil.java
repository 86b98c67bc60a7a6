/*
 * Adds a press animation to image widgets. Every toButton overload ends in the varargs one, which
 * skips nulls and builds one ButtonStyle per widget. The ButtonStyle constructor centres the
 * widget's origin and adds a click listener. That listener scales the widget toward 0.9 on touch
 * down and back to 1 on touch up, each over 0.12 s with a swingOut curve. play clears the widget's
 * actions first, so a quick release cuts off the press animation rather than running alongside it.
 */
package elrotix.gdx.scene.util;

import java.util.List;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KImage.KImageWidget;
import elrotix.gdx.scene.model.views.KViewGroup.KWidgetGroup;

public class StyleUtil {
		
	public static final void toButton(List<KImageWidget> views) {
		for (KImageWidget imageView : views) {
			toButton(imageView);
		}
	}
	
	public static final void toButton(KImageWidget... views) {
		for (KImageWidget imageView : views) {
			if(imageView != null)new ButtonStyle(imageView);
		}
	}
	
	public static final void toButton(KWidgetGroup widgetGroup, String... views) {
		for (String name : views) {
			// A null from getImageWidget is skipped by the varargs overload rather than failing.
			KImageWidget imageView = widgetGroup.getImageWidget(name);
			toButton(imageView);
		}
	}
	
	public static class ButtonStyle {
		public ButtonStyle(final KImageWidget imageWidget) {
			// Centring the origin makes scaling shrink toward the middle instead of the
			// bottom-left corner.
			imageWidget.setOrigin(imageWidget.getWidth()/2, imageWidget.getHeight()/2);
			imageWidget.addListener(new ClickListener() {
				@FieldAnnotation(nameTo = "按下缩放")
				private float pressedScale = 0.9f;
				private float duration = 0.12f;
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					play(imageWidget, duration, pressedScale, Interpolation.swingOut);
					// Returning true claims the touch, so this listener also receives touchUp.
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					play(imageWidget, duration, 1, Interpolation.swingOut);
				}
				
				public void play(final KImageWidget sprite, float duration, float scale, Interpolation interpolation) {
					if(sprite != null) {
						imageWidget.clearActions();
						ScaleToAction scaleToAction = new ScaleToAction(){
							@Override
							protected void update (float percent) {
								super.update(percent);
								sprite.setScale(imageWidget.getScaleX(), imageWidget.getScaleY());
							}
						};
						scaleToAction.setDuration(duration);
						scaleToAction.setScale(scale);
						scaleToAction.setInterpolation(interpolation);
						imageWidget.addAction(scaleToAction);
					}
				}
			});
			
		}
	}
	
}
