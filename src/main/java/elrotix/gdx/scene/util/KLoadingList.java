/*
 * Holds pending loading elements. mark records the current size, and as elements are removed,
 * getIndex and getPercent count progress against that.
 */
package elrotix.gdx.scene.util;

import java.util.Vector;

public class KLoadingList extends Vector<KLoadingElement> {
	private static final long serialVersionUID = 1L;
	protected int total;//标记时的元素个数
	public final void mark() {
		total = size();
	}

	/**
	 * 执行游标
	 */
	public int getIndex() {
		return total - size();
	}

	/**
	 * 执行百分比
	 */
	public float getPercent() {
		float rt;
		if (total == 0 || size() == 0)
			rt = 1;
		else
			rt = ((float) getIndex()+1f) / (float) total;
		return rt;
	}

	public int getTotal() {
		return total;
	}
}
