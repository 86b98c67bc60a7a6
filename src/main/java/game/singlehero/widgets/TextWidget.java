/*
 * Draws a string as a vertical stack of glyph images cut from one texture. The texture is split
 * into equal-height strips, one per character of cs in order, and setText adds one Image per
 * character found in cs. The three-argument and four-argument constructors take over another
 * actor's bounds, listeners and parent, then remove that actor.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import elrotix.gdx.scene.util.KData;

public class TextWidget extends VerticalGroup {

	public TextWidget setMargin(int margin) {
		space(margin);
		return this;
	}

	public TextWidget(String cs, String texturePath) {
		super();
		align(Align.center);
		this.cs = cs.toCharArray();

		numberTexture = KData.getTexture(texturePath);
		numberRegions = new TextureRegion[this.cs.length];
		int width, height;
		width = numberTexture.getWidth();
		// Integer division: a texture 200 tall with cs "0123456789" gives strips 20 tall, and
		// strip i starts at y = i * 20.
		height = numberTexture.getHeight() / numberRegions.length;
		for (int i = 0; i < numberRegions.length; i++) {
			numberRegions[i] = new TextureRegion(numberTexture, 0, i * height, width, height);
		}
	}

	public TextWidget(Actor widget, String cs, String texturePath) {
		this(cs, texturePath);
		setPosition(widget.getX(), widget.getY());
		setSize(widget.getWidth(), widget.getHeight());

		Array<EventListener> array = widget.getListeners();
		if (array != null) {
			for (EventListener e : array) {
				addListener(e);
			}
		}

		// The replacement is appended to the parent's children, so it draws after its siblings
		// rather than at the removed actor's place.
		widget.getParent().addActor(this);
		widget.remove();

	}

	public TextWidget(Actor widget, String cs, String texturePath, float downHeight) {
		this(widget, cs, texturePath);
		// Moves the widget down by downHeight from the position it took over.
		setPosition(getX(), getY() - downHeight);
	}

	private char[] cs;
	private Texture numberTexture;
	private TextureRegion[] numberRegions;

	public final TextWidget setText(int number) {
		return setText(String.valueOf(number));
	}

	private String cache;

	public final TextWidget setText(String number) {
		// null is ignored, and text equal to the current text is not rebuilt.
		if (number != null && (cache == null || !cache.equals(number))) {
			this.clearChildren();
			cache = number;
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				int index = getIndex(c);
				// Characters missing from cs are skipped without leaving a gap.
				if (index != -1) {
					Image image = new Image(numberRegions[index]);
					this.addActor(image);
				}
			}
			return this;
		}
		return this;
	}

	/**
	 * Linear search; if a character appears twice in cs, the first strip is used.
	 */
	private final int getIndex(char c) {
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
