package elrotix.gdx.scene.util;

/**
 * 过滤器
 *
 * @param <T>
 */
public interface Filter<T> {
	/**
	 * Returns true if the item should be kept.
	 */
	public boolean accept(T type);
}
