/*
 * Tests for KTextureUtil's static asset handling of files under ex/, run on EngineTest and checked
 * with its references and loaded helpers and with the AssetManager from getAssetManager. Textures
 * and atlases go through prepare, getTexture, protection, release, unload and reload. Other cases
 * cover the split-texture and list forms of loading, the temporary listener, a custom
 * TextureCreator and KLoading's release.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.views.KTexture;

/** Textures and atlases queued, loaded, protected, released and reloaded. */
public class KTextureUtilTest extends EngineTest {

	@Test
	public void aQueuedTextureIsQueuedOnceAndOneUnloadFreesIt() {
		// Preparing twice and then getting the texture is expected to leave one reference, so a
		// single unload frees it.
		KTextureUtil.prepare("ex/white.png");
		KTextureUtil.prepare("ex/white.png");
		KTextureUtil.getTexture("ex/white.png");
		assertEquals(1, references("ex/white.png"));
		KTextureUtil.unload("ex/white.png");
		assertFalse(loaded("ex/white.png"));
	}

	@Test
	public void cleaningAProtectionKeepsTheOthers() {
		KTextureUtil.getTexture("ex/white.png");
		KTextureUtil.getTexture("ex/purple.png");
		// Both files are protected, then white's protection is cleaned. Releasing both is expected
		// to free only white; purple stays loaded until unprotectedTexture lets the second release
		// free it.
		KTextureUtil.protectedTexture("ex/white.png", "ex/purple.png");
		KTextureUtil.cleanProtectedTexture("ex/white.png");
		KTextureUtil.release("ex/white.png", "ex/purple.png");
		assertFalse(loaded("ex/white.png"));
		assertTrue(loaded("ex/purple.png"));
		KTextureUtil.unprotectedTexture("ex/purple.png");
		KTextureUtil.release("ex/purple.png");
		assertFalse(loaded("ex/purple.png"));
	}

	@Test
	public void anAtlasIsReloadedAsAnAtlas() {
		KTextureUtil.getTextureAtlas("ex/pack.atlas");
		KTextureUtil.unload("ex/pack.atlas");
		KTextureUtil.reload("ex/pack.atlas");
		// reload only queues the atlas, so finishLoading must run before isLoaded can be true.
		KTextureUtil.getAssetManager().finishLoading();
		assertTrue(KTextureUtil.getAssetManager().isLoaded("ex/pack.atlas", TextureAtlas.class));
		// The "tile" region comes from the reloaded atlas and is expected to be 4 pixels wide.
		assertEquals(4, KTextureUtil.getTextureRegion("ex/pack.atlas", "tile").getRegionWidth());
	}

	@Test
	public void aSplitTextureNamedByItsAtlasImageIsQueuedAsTheAtlas() {
		// The name is the atlas's image file, pack.a.png, and the test expects pack.atlas to be
		// queued and loaded as a TextureAtlas.
		KTextureUtil.prepareTexture(new KTexture("ex/pack.a.png", "tile"));
		KTextureUtil.getAssetManager().finishLoading();
		assertTrue(KTextureUtil.getAssetManager().isLoaded("ex/pack.atlas", TextureAtlas.class));
	}

	@Test
	public void aListOfNamesLoadsAtlasesAsAtlases() {
		// No finishLoading is called, so the list is expected to load at once, each name by its
		// kind: the atlas as a TextureAtlas and the png as a texture.
		KTextureUtil.load(Arrays.asList("ex/pack.atlas", "ex/purple.png"));
		assertTrue(KTextureUtil.getAssetManager().isLoaded("ex/pack.atlas", TextureAtlas.class));
		assertTrue(loaded("ex/purple.png"));
	}

	@Test
	public void listenersHearEachStepAndACreatorTakesOver() {
		final List<String> events = new ArrayList<String>();
		// One getTexture and release pair is expected to produce exactly prepare, load and
		// release, in that order.
		KTextureUtil.setTempListener(new KTextureUtil.KTextureListener() {
			public void onPrepare(String fileName, boolean isAtlas) {
				events.add("prepare " + fileName);
			}

			public void onLoad(String fileName) {
				events.add("load " + fileName);
			}

			public void onRelease(String fileName) {
				events.add("release " + fileName);
			}
		});
		KTextureUtil.getTexture("ex/white.png");
		KTextureUtil.release("ex/white.png");
		// Removed before the creator part, so its loads add nothing to events.
		KTextureUtil.removeTempListener();
		assertEquals(Arrays.asList("prepare ex/white.png", "load ex/white.png", "release ex/white.png"), events);

		final List<String> asked = new ArrayList<String>();
		final List<Texture> made = new ArrayList<Texture>();
		// The creator builds the texture itself. The test expects it to be asked once for grey,
		// its own instance to be returned, and the asset manager not to count the file as loaded.
		KTextureUtil.setTextureCreator(new KTextureUtil.TextureCreator() {
			public Texture onCreateTexture(String fileName) {
				asked.add(fileName);
				made.add(new Texture(Gdx.files.internal(fileName)));
				return made.get(made.size() - 1);
			}

			public TextureAtlas onCreateTextureAtlas(String fileName) {
				return null;
			}

			public void reload(String source) {
			}

			public void unload(String fileName) {
			}
		});
		try {
			Texture texture = KTextureUtil.getTexture("ex/grey.png");
			assertEquals(Arrays.asList("ex/grey.png"), asked);
			assertSame(made.get(0), texture);
			assertFalse(loaded("ex/grey.png"));
		} finally {
			// In finally, so later tests go back through the asset manager even when an assertion
			// here fails.
			KTextureUtil.setTextureCreator(null);
		}
	}

	@Test
	public void aLoadingReleasesItsTextures() {
		// The KLoading prepares white; releasing it is expected to free the texture obtained
		// through getTexture as well.
		KLoading loading = new KLoading();
		loading.prepareTexture("ex/white.png");
		KTextureUtil.getTexture("ex/white.png");
		loading.release();
		assertFalse(loaded("ex/white.png"));
	}
}
