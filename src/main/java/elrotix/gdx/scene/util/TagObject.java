/*
 * Deprecated subclass of CachedObject that adds no members of its own.
 */
package elrotix.gdx.scene.util;

@Deprecated
public class TagObject extends CachedObject {
	
}
