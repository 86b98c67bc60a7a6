/*
 * Shows a non-negative integer as a vertical stack of digit images cut from one texture strip of
 * ten equal-height rows, where row i holds digit i. The alternate constructors put the widget in
 * the place of a placeholder actor within the placeholder's parent. setNumber rebuilds the
 * children only when the value changes or nothing is shown yet.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import elrotix.gdx.scene.util.KData;

/**数字小部件
 * 
 */
public class NumberWidget extends VerticalGroup{
	private Texture numberTexture;
	private TextureRegion[] numberRegions;
	private int number;//当前数字
	
	public NumberWidget(String texturePath){
		numberTexture=KData.getTexture(texturePath);
		numberRegions=new TextureRegion[10];
		int width=numberTexture.getWidth();
		int height=numberTexture.getHeight()/10;
		for(int i=0;i<numberRegions.length;i++){
			// Row i starts at y = i*height; for example, a texture 400 pixels high gives rows of
			// 40 pixels.
			numberRegions[i]=new TextureRegion(numberTexture,0,i*height,width,height);
		}
		this.align(2);//顶部对齐
		setNumber(0);
	}
	public NumberWidget(Actor actor,String texturePath,float offsetY){
		this(texturePath);
		this.setPosition(actor.getX(), actor.getY()-offsetY);
		actor.getParent().addActor(this);
		// The placeholder is removed only after this widget has joined the same parent at its
		// position, shifted down by offsetY.
		actor.remove();
	}
	public NumberWidget(Actor actor,String texturePath){
		this(actor,texturePath,0);
	}
	
	/** 设置为指定数字
	 * @param number
	 * @return
	 */
	public final NumberWidget setNumber(int number,int minLength){
		
		if(this.number!=number||this.getChildren().size==0){
			this.number=number;
			clearChildren();
			String numberString=number+"";
			int length=numberString.length();
			// Pads with leading zero images up to minLength; for example, 7 with minLength 3 shows
			// 0, 0, 7.
			if(length<minLength){
				for(int i=0;i<minLength-length;i++){
					Image empty=new Image(numberRegions[0]);
					this.addActor(empty);
				}
			}
			for(int i=0;i<numberString.length();i++){
				char numberChar=numberString.charAt(i);
				int numberIndex=numberChar-'0';
				Image image=new Image(numberRegions[numberIndex]);
				this.addActor(image);
			}
			int width=numberTexture.getWidth();
			int height=numberTexture.getHeight()/10;
			// The height only grows, so a shorter number keeps the taller size of an earlier one.
			if(this.getHeight()<this.getChildren().size*height){
				this.setSize(width, this.getChildren().size*height);
			}
		}
		return this;
	}
	
	public final NumberWidget setNumber(int number){
		return setNumber(number,0);
	}
}
