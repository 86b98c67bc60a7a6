/*
 * Checks that KCache holds a texture record after one get and that removeAll empties the cache of
 * that type. It also checks that a file which is not a Spine record throws GdxRuntimeException
 * instead of being cached.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.views.KTexture;

public class KCacheTest extends EngineTest {

	@Test
	public void removeAllEmptiesTheCacheOfAType() {
		KCache.get(KTexture.class, "ex_digits");
		// A count of one assumes the cache held no textures before this get.
		assertEquals(1, KCache.getAll(KTexture.class).size());
		KCache.removeAll(KTexture.class);
		assertEquals(0, KCache.getAll(KTexture.class).size());
	}

	@Test
	public void aRecordThatDoesNotParseIsReported() {
		try {
			// hero.png is a picture, so parsing it as a Spine record throws.
			KCache.get(Spine.class, "hero.png");
			fail("a picture read as a Spine record");
		} catch (GdxRuntimeException expected) {
		}
	}
}
