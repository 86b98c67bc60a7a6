/*
 * Replaces a placeholder image with a bar that draws the image's drawable cut to a fraction of its
 * height. The bar grows from the bottom, or from the top when set opposite.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import elrotix.gdx.scene.model.views.KImage;

/**进度条
 */
public class ProgressBarWidget extends Actor {
	private boolean isOpposite;//是否反向

	public void setOpposite(boolean isOpposite) {
		this.isOpposite = isOpposite;
	}

	private Drawable drawable;
	private float percet=1f;
	
	public ProgressBarWidget(KImage.KImageWidget image){
		this.drawable= image.getDrawable();
		setSize(image.getWidth(), image.getHeight());
		setPosition(image.getX(), image.getY());
		image.getParent().addActor(this);
		image.remove();
	}
	
	public final void setPercent(float life,float total){
		// For example, a life of 30 out of 120 sets the bar to 0.25.
		setPercent(life/total);
	}
	
	public final void setPercent(float percent){
		this.percet=percent;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// For example, a height of 200 at 0.25 draws 50 pixels; when opposite, they are drawn
		// starting at y + 150, so the bar hangs from the top.
		float percentHeight=getHeight()*percet;
		if(isOpposite){
			drawable.draw(batch, getX(),getY()+getHeight()-percentHeight, getWidth(), percentHeight);
		}else{
			drawable.draw(batch, getX(),getY(),getWidth(), percentHeight);
		}
	}
}
