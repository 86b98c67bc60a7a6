/*
 * An integer rectangle that adds width and height to KPoint, with right and bottom edges,
 * inclusive hit tests, field copying and growth to cover another rectangle.
 */
package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldUtil;

@FieldAnnotation(nameTo = "方块", check = true)
public class KRect extends KPoint {
	/** 宽度 */
	@FieldAnnotation(nameTo = "宽度")
	public int w;
	/** 高度 */
	@FieldAnnotation(nameTo = "高度")
	public int h;

	public void set(int x, int y, int w, int h) {
		setPosition(x, y);
		setSize(w, h);
	}

	public final void setSize(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public void set(KRect rect) {
		// Copies every field from rect through FieldUtil; a null rect leaves this one unchanged.
		if (rect != null)
			FieldUtil.copy(rect, this);
	}

	@Override
	public void move(int ox, int oy) {
		this.x += ox;
		this.y += oy;
	}

	public int getWidth() {
		return w;
	}

	public void setWidth(int w) {
		this.w = w;
	}

	public int getHeight() {
		return h;
	}

	public void setHeight(int h) {
		this.h = h;
	}

	public int getRight() {
		return x + w;
	}

	public int getBottom() {
		return y + h;
	}

	public boolean contain(int x, int y) {
		// Edges count as inside: with x=10 and w=5, both 10 and 15 are contained.
		return x >= this.x && x <= this.x + w && y >= this.y && y <= this.y + h;
	}

	/**
	 * Grows w and h to reach the other's right and bottom edges; with w=50 and rect at x=30, w=40,
	 * w becomes 70.
	 */
	public void maxSize(KRect rect) {
		if (rect != null) {
			w = Math.max(w, rect.getRight());
			h = Math.max(h, rect.getBottom());
		}
	}

	@Override
	public String toString() {
		// Prints as "x/y/w/h", e.g. "1/2/3/4".
		return new StringBuilder().append(x).append("/").append(y).append("/")
				.append(w).append("/").append(h).toString();
	}

}
