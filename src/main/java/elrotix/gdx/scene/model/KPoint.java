/*
 * An integer 2D point that can be cached, with setters, relative moves, coordinate comparison and
 * two text forms.
 */
package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.util.CachedObject;

/**
 * 坐标
 * 
 */
@FieldAnnotation(nameTo = "坐标", check = true)
public class KPoint extends CachedObject {
	/** X 坐标 */
	@FieldAnnotation(nameTo = "X 坐标")
	public int x;

	@FieldAnnotation(nameTo = "Y 坐标")
	/** Y 坐标 */
	public int y;

	public KPoint() {
	}

	public KPoint(KPoint p) {
		this(p.x, p.y);
	}

	public KPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void move(int ox, int oy) {
		x += ox;
		y += oy;
	}

	/**
	 * Equal only when both coordinates match exactly.
	 */
	public final boolean is(int x, int y) {
		return this.x == x && this.y == y;
	}

	public final boolean is(KPoint p) {
		return is(p.x, p.y);
	}

	@Override
	public String toString() {
		// Point (3,4) prints as "3x4".
		return new StringBuilder().append(x).append("x").append(y).toString();
	}

	/**
	 * Point (3,4) gives the id "3,4".
	 */
	public final String id() {
		return new StringBuilder().append(x).append(",").append(y).toString();
	}

	/**
	 * This overloads rather than overrides Object.equals, so it is used only when the argument's
	 * static type is KPoint.
	 */
	public boolean equals(KPoint point) {
		return is(point);
	}
}
