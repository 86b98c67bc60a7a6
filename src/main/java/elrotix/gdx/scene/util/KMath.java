/*
 * Inclusive range checks: when min is above max the result is always false.
 */
package elrotix.gdx.scene.util;

public class KMath{
	
	public static final boolean between(float min, float max, float value){
		return value >= min && value <= max;
	}

	/**
	 * Checks that a point lies inside the box from (x,y) to (x2,y2), edges included.
	 */
	public static final boolean between(float x, float y, float x2, float y2, float valueX, float valueY){
		return  between(x,x2,valueX) && between(y,y2,valueY);
	}
}
