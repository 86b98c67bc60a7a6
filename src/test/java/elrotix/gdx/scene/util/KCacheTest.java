package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.views.KTexture;

public class KCacheTest extends EngineTest {

	@Test
	public void removeAllEmptiesTheCacheOfAType() {
		KCache.get(KTexture.class, "ex_digits");
		assertEquals(1, KCache.getAll(KTexture.class).size());
		KCache.removeAll(KTexture.class);
		assertEquals(0, KCache.getAll(KTexture.class).size());
	}
}
