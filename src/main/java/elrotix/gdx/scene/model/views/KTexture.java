/*
 * Describes an image cut from a named source, either by a pixel rectangle or by a split parameter,
 * and builds a scene2d Image widget that shows it. The constructors pick the mode: the rectangle
 * form copies the rectangle and sizes the view to it, while the split form marks the texture as
 * split and names the view after the parameter. getID joins the source with the rectangle or the
 * split parameter into one key. KTextureWidget turns the model into a TextureRegion through
 * KTextureUtil, paints an optional background colour under it, and reports its model to texture
 * filters.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.Painter;

/**
 * 纹理元素
 * 
 */
@FieldAnnotation(check = true, mask = { "source", "sourceRect", "w", "h", "isSplit", "splitParam", "splitSource" })
public class KTexture extends KView {

	/**
	 * 图片源
	 */
	@FieldAnnotation(nameTo = "图片源")
	protected String source;
	/**
	 * 图片块位置
	 */
	@FieldAnnotation(nameTo = "图片块位置")
	protected KRect sourceRect;

	/**
	 * 切割图片的参数
	 */
	@FieldAnnotation(groupKey = true, nameTo = "切割图片的参数")
	protected String splitParam;

	/**
	 * split PSD Layer
	 */
	@FieldAnnotation(nameTo = "切割图片的原始参数")
	protected String psdLayer;

	/**
	 * 是否为切割图片
	 */
	@FieldAnnotation(nameTo = "是否为切割图片")
	protected boolean isSplit;

	// Passing null also clears the split flag.
	public final void setSplitParam(String param) {
		setSplitParam(param, true);
	}

	// With setSplit false the flag keeps its current value, so only the parameter changes.
	public final void setSplitParam(String param, boolean setSplit) {
		this.splitParam = param;
		if (setSplit) {
			isSplit = param != null;
		}
	}

	public final String getSplitParam() {
		return splitParam;
	}

	/**
	 * 获得图片ID
	 */
	public final String getID() {
		// The rectangle takes priority over the split parameter. For example, source "ui" with no
		// rectangle and split parameter "btn" gives "ui_btn". Any slash in the rectangle text
		// becomes an underscore, and a null source is appended as the text "null".
		StringBuffer id = new StringBuffer();
		id.append(source);
		if (sourceRect != null) {
			id.append("_");
			id.append(sourceRect.toString().replace("/", "_"));
		} else if (splitParam != null) {
			id.append("_");
			id.append(splitParam);
		}
		return id.toString();
	}

	public KTexture() {
		setName("");
	}

	public KTexture(String source) {
		setName("");
		setSource(source);
	}

	public KTexture(String source, String splitParam) {
		// setSplitParam then recomputes the flag from the parameter, so a null splitParam leaves
		// isSplit false despite this call.
		setSplit(true);
		setSource(source);
		this.setSplitParam(splitParam);
		setName(splitParam);
	}

	public KTexture(String source, String splitParam, String layer) {
		this(source, splitParam);
		this.setPsdLayer(layer);
	}

	public KTexture(String source, KRect rect) {
		this(source, rect.x, rect.y, rect.w, rect.h);
	}

	public KTexture(String source, int x, int y, int width, int height) {
		setName("");
		setSource(source);
		// The view size always equals the cut size, so a 32x16 cut yields a 32x16 view.
		setSourceRect(x, y, width, height);
		setSize(width, height);
	}

	public final void setSplit(boolean value) {
		this.isSplit = value;
	}

	public final boolean isSplit() {
		return isSplit;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getSource() {
		return source;
	}

	public KRect getSourceRect() {
		return sourceRect;
	}

	public final void setSourceRect(KRect rect) {
		// rect must not be null; its four values are copied into this texture's own rectangle.
		setSourceRect(rect.x, rect.y, rect.w, rect.h);
	}

	public final void setSourceRect(int x, int y, int w, int h) {
		if (sourceRect == null) {
			// An existing rectangle is reused and overwritten, so any other texture holding the
			// same instance through set sees the change.
			sourceRect = new KRect();
		}
		sourceRect.x = x;
		sourceRect.y = y;
		sourceRect.w = w;
		sourceRect.h = h;
	}

	/**
	 * @return the psdLayer
	 */
	public final String getPsdLayer() {
		return psdLayer;
	}

	/**
	 * @param psdLayer
	 *            the psdLayer to set
	 */
	public final void setPsdLayer(String psdLayer) {
		this.psdLayer = psdLayer;
	}

	public final void set(KTexture texture) {
		// The rectangle is shared by reference, not copied. splitParam, isSplit and psdLayer are
		// left as they were.
		this.source = texture.source;
		this.sourceRect = texture.sourceRect;
		this.setSize(texture.w, texture.h);
	}

	public static final KTexture create(String source, int x, int y, int w, int h) {
		return new KTexture(source, x, y, w, h);
	}

	@Override
	protected Actor onGetActor() {
		return new KTextureWidget(this);
	}

	public static class KTextureWidget extends Image implements KTextureFilterable {

		private TextureRegion region;
		private KTexture texture;
		private Painter painter;

		public KTextureWidget() {
		}
		
		public KTextureWidget(String textures) {
			this(KCache.get(KTexture.class, textures));
		}

		/**
		 * The size is taken from the element's texture again after the delegated constructor has
		 * run.
		 */
		public KTextureWidget(KTexturedElement ele) {
			this(ele.getKTexture());
			KTexture texture = ele.getKTexture();
			this.setSize(texture.w, texture.h);
		}

		public KTextureWidget(KTexture texture) {
			this.setSize(texture.w, texture.h);
			// The origin is placed at the centre so that rotation and scaling pivot around the
			// middle of the image.
			setOrigin(texture.w / 2, texture.h / 2);
			setTexture(texture);

			if (texture.backgroundColor != null) {
				painter = new Painter.ColorPainter(texture.backgroundColor);
			}
		}

		public KTextureWidget(TextureRegion region) {
			setTexture(region);
		}

		public final void setTexture(TextureRegion region) {
			// A null region leaves the current drawable in place.
			if (region != null) {
				setDrawable(new TextureRegionDrawable(region));
			}
		}

		public final void setTexture(KTexture texture) {
			if (texture != null) {
				// The model and its region are kept so that setFlip, getTextureRegion and
				// doTextureFilter can use them later.
				this.texture = texture;
				this.region = KTextureUtil.getTextureRegion(texture);
				setTexture(region);
			}
		}

		public final void setTexture(String texture) {
			setTexture(KData.getKTexture(texture));
		}

		public void setFlip(boolean x, boolean y) {
			if (region != null) {
				// TextureRegion.flip toggles, so flipping x twice restores the original. The
				// drawable is rebuilt to pick up the flipped region.
				region.flip(x, y);
				setDrawable(new TextureRegionDrawable(region));
			}
		}

		public TextureRegion getTextureRegion() {
			return region;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {

			// The background is painted first so that it sits behind the image.
			if (painter != null) {
				painter.onPaint(batch, this);
			}
			// The batch is opened and closed here only when the caller has not already begun it.
			// This lets the widget draw outside a stage's own begin/end cycle.
			boolean isDrawing = batch.isDrawing();
			if (!isDrawing) {
				batch.begin();
			}
			super.draw(batch, parentAlpha);
			if (!isDrawing) {
				batch.end();
			}
		}

		@Override
		public void doTextureFilter(KTextureFilter filter) {
			// Widgets built from a bare region or with no texture have no model and report
			// nothing.
			if (texture != null) {
				filter.onReference(texture);
			}
		}

	}

}
