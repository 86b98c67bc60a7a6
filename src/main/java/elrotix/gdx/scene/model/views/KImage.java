/*
 * Describes an image view in a scene model and turns it into a scene2d widget. KImage holds a
 * texture plus alpha, reverse, rotation, continuous-turn and scale settings. onGetActor builds a
 * KImageWidget, which copies those settings onto an Image actor once, when it is constructed. The
 * widget draws an optional painter behind its texture region, and draws a white rectangle when it
 * has neither. Texture filters reach the model's texture through doTextureFilter.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.Painter;

/**
 * 图片类 支持纹理反转 透明度处理 缩放处理 旋转处理 并可直接运行在场景树上
 * 
 */
@TagXAnnotation(skipDefault=true)
@FieldAnnotation(mask="texture")
public class KImage extends KView {

	/**
	 * A value of zero for alpha, rotation, rotationBy or scale means unset, and the widget keeps
	 * its own default. So a fully transparent or zero-scale image cannot be set through these
	 * fields.
	 */
	@FieldAnnotation(nameTo="透明度")
	protected float alpha;
	
	@FieldAnnotation(values={"true","false"},nameTo="图片反转",description="图片显示方式为水平反转")
	protected boolean isReverse;
	@FieldAnnotation(nameTo="旋转")
	protected float rotation;
	
	/**
	 * Period of one full turn in milliseconds; zero means no continuous rotation.
	 */
	@FieldAnnotation(nameTo="持续旋转",description="单位 1/1000 秒")
	protected int rotationBy;

	@FieldAnnotation(nameTo="缩放")
	protected float scale;

	/**
	 * 图片源
	 */
	@FieldAnnotation(nameTo="图片源")
	protected KTexture texture;

	public KImage() {
		super();
	}

	public KImage(String fileName) {
		this(KData.getKTexture(fileName));
	}

	public KImage(KImage texture) {
		this.set(texture);
	}

	public KImage(KTexture texture) {
		setTexture(texture);
	}

	/**
	 * Also sizes the view to the texture's w and h, so texture must not be null; the file-name and
	 * KTexture constructors rely on this sizing.
	 */
	public final void setTexture(KTexture texture) {
		this.texture = texture;
		this.setSize(texture.w, texture.h);
	}

	public KTexture getTexture() {
		return texture;
	}

	/**
	 * 缩放
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * 旋转角度
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * 透明度
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * 是否水平反转
	 */
	public boolean isReverse() {
		return isReverse;
	}

	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	public final int getRotationBy() {
		return rotationBy;
	}

	public final void setRotationBy(int rotationBy) {
		this.rotationBy = rotationBy;
	}

	public final void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setRotation(float rotation) {
		this.rotation = rotation;
	}

	@Override
	protected Actor onGetActor() {
		return new KImageWidget(this);
	}

	public KTexture getKTexture(){
		return texture;
	}
	public KTexture getMTexture(){
		return texture;
	}
	
	/**
	 * GDX 场景树中的对应控件对象
	 * 
	 */
	public static class KImageWidget extends Image implements KTextureFilterable{

		/**
		 * Region currently drawn; while it is null, draw shows the painter or a white rectangle
		 * instead.
		 */
		private TextureRegion region;
		/**
		 * Model the widget was built from; it is null when the widget is created from a
		 * TextureRegion, and doTextureFilter then reports nothing.
		 */
		private KImage image;
		private Painter painter;

		public KImageWidget() {
			super();
		}

		/**
		 * 使用 使用控件[尺寸,透明度,旋转,缩放,反转]属性 初始化
		 * 
		 * @param image
		 */
		public KImageWidget(KImage image) {
			setImage(image);
		}

		/**
		 * 创建 图片控件
		 * 
		 * @param texture
		 */
		public KImageWidget(TextureRegion texture) {
			setImage(texture);
		}

		
		
		/**
		 * A null region is ignored and the previous drawable stays.
		 */
		public final void setTexture(TextureRegion texture){
			if (texture!=null){
				this.region=texture;
				setDrawable(new TextureRegionDrawable(region));
			}
		}
		
		public final void setTexture(KTexture texture){
			if (texture!=null){
				setTexture(KTextureUtil.getTextureRegion(texture));
			}
		}
		public final void setTexture(String textureName){
			setTexture(KData.getKTexture(textureName));
		}
		
		private final void setImage(TextureRegion image) {
			setTexture(image);
		}
		
		/**
		 * The origin is set to the model's center so that scale and rotation pivot there. The flip
		 * is applied after the region is first installed, and setTexture at the end wraps the
		 * flipped region in a fresh drawable.
		 */
		private final void setImage(KImage imageModel) {
			this.image = imageModel;
			if (imageModel != null) {
				TextureRegion image = KTextureUtil
						.getTextureRegion(imageModel);
				this.setImage(image);
				this.setOrigin(imageModel.w / 2,
						imageModel.h / 2);
				if (imageModel.isReverse) {
					image.flip(true, false);
				}

				if (imageModel.alpha != 0) {
					this.setAlpha(imageModel.alpha);
				}
				if (imageModel.scale != 0) {
					this.setScale(imageModel.scale, imageModel.scale);
				}
				if (imageModel.rotation != 0) {
					this.setRotation(imageModel.rotation);
				}

				// rotationBy is the time of one turn in milliseconds: 2000 turns 180 degrees a second.
				if (imageModel.rotationBy != 0) {
					this.setRotateBy(360000f / imageModel.rotationBy);
				}
				
				this.setTexture(image);
				if (imageModel.backgroundColor!=null){
					this.painter=new Painter.ColorPainter(imageModel.backgroundColor);
				}
			}
		}
		public void setBackgroundColor(Color color){
			this.painter=new Painter.ColorPainter(color);
		}
		/**
		 * Keeps the current red, green and blue and replaces only alpha; scene2d multiplies this
		 * color into the drawn image.
		 */
		public final void setAlpha(float value){
			Color color=this.getColor();
			this.setColor(color.r,color.g,color.b,value);
		}
		
		/**
		 * The overridden end restarts the action, so it repeats forever at amountInDegrees per
		 * second. The amount is negated, which turns clockwise under scene2d's
		 * counterclockwise-positive rotation. Each call adds another action, so repeated calls add
		 * their speeds.
		 */
		public void setRotateBy(float amountInDegrees) {
			RotateByAction action = new RotateByAction() {
				@Override
				protected void end() {
					this.restart();
				}
			};
			action.setAmount(-amountInDegrees);
			action.setDuration(1);
			this.addAction(action);
		}

		/**
		 * 反转
		 * 
		 * @param fx
		 * @param fy
		 */
		public void setFlip(boolean fx, boolean fy) {
			// TextureRegion.flip inverts the current state, so flipping the same axis twice
			// restores it; a model with isReverse already starts flipped horizontally.
			if (region!=null){
				region.flip(fx, fy);
				setDrawable(new TextureRegionDrawable(region));
			}
		}

		/**
		 * 获取控件属性
		 */
		public KImage getImage() {
			return this.image;
		}

		public TextureRegion getTextureRegion() {
			return this.region;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The painter draws first so it sits behind the texture.
			if (painter!=null){
				painter.onPaint(batch, this);
			}
			if (region!=null){
				super.draw(batch, parentAlpha);
			}else{
				if (painter ==null){
					GDXUtil.drawRect(batch, this, Color.WHITE);
				}
			}
		}

		public void setPainter(Painter painter) {
			this.painter = painter;
		}
		public static final String createHttpFileName(String filePath){
			 return Base64Coder.encodeString(filePath);
		}

		public final Sprite toSprite(){
			return new Sprite(KData.getTexture(image));
		}

		@Override
		public void doTextureFilter(KTextureFilter filter) {
			// Only a widget built from a KImage has a texture to report.
			if (image!=null)
			filter.onReference(image.getKTexture());
		}
		
	}
	
	 
	
}
