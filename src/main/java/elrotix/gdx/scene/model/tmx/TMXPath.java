/*
 * Ordered list of points tied to one TMX map; removeFirst returns null instead of throwing once
 * empty, so callers can take points until they get null.
 */
package elrotix.gdx.scene.model.tmx;

import java.util.LinkedList;

import elrotix.gdx.scene.model.KPoint;

/**
 * 地图上的路径: 按顺序排列的瓦片坐标及其所属地图
 */
public class TMXPath extends LinkedList<KPoint> {

	private final TMX tmx;

	public TMXPath(TMX tmx) {
		this.tmx = tmx;
	}

	public final TMX getTmx() {
		return tmx;
	}

	/**
	 * 取出下一个点, 路径走完时返回 null
	 */
	@Override
	public KPoint removeFirst() {
		return isEmpty() ? null : super.removeFirst();
	}
}
