/*
 * Runs on the engine home page from EngineTest. Checks that get caches records by key, and that
 * textures from loaded scenes are counted in the asset manager. unLoad and onRelease free them,
 * reload loads them again, and protected textures stay loaded after release.
 */
package elrotix.gdx.scene.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import elrotix.gdx.scene.model.views.KTexture;

/** A page's data cache and the scenes and textures it preloads and releases. */
public class KGDXStageTest extends EngineTest {

	@Test
	public void recordsAreCachedByKey() {
		// The first get reads the ex_digits record, a second get returns the same instance, and an
		// unknown key gives null.
		KTexture digits = home.get(KTexture.class, "ex_digits");
		assertEquals("ex/digits.png", digits.getSource());
		assertSame(digits, home.get(KTexture.class, "ex_digits"));
		assertNull(home.get(KTexture.class, "ex_none"));
	}

	@Test
	public void preparedScenesAreUnloadedAndReloaded() {
		// a scene that isn't there is skipped, and the page's release still frees the others
		home.loadScene("ex_none", "ex_extra");
		// The missing scene is skipped; a count of one shows ex_extra loaded its texture once.
		assertEquals(1, references("ex/purple.png"));
		home.unLoad();
		assertFalse(loaded("ex/purple.png"));
		// reload brings the texture back after unLoad freed it.
		home.reload();
		assertEquals(1, references("ex/purple.png"));
		home.onRelease();
		assertFalse(loaded("ex/purple.png"));
	}

	@Test
	public void aPageNeverShownReleasesItsPreparedScenes() {
		// The page is built directly and never shown, yet loadScene still loads and counts the
		// texture.
		Page page = new Page();
		page.loadScene("ex_none", "ex_extra");
		assertEquals(1, references("ex/purple.png"));
		page.onRelease();
		assertFalse(loaded("ex/purple.png"));
	}

	@Test
	public void protectedTexturesOutliveTheRelease() {
		home.loadScene("ex_extra");
		// The texture is protected before the release runs.
		home.protect("ex/purple.png");
		home.onRelease();
		assertTrue(loaded("ex/purple.png"));
	}
}
