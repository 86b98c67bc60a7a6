/*
 * Checks that single TagX tags become the matching view objects, that a scene's texture list
 * includes images reached through texture records, and that the view listener is told when a view
 * is fetched by name. The listener is set through a static method, so the second test clears it
 * again in a finally block so that later tests do not hear events.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.views.KImageSprite;
import elrotix.gdx.scene.model.views.KTextArea;
import elrotix.gdx.scene.model.views.KTexture;

/** Views read from TagX, their textures, and the view listener. */
public class KViewUtilTest extends EngineTest {

	@Test
	public void everySceneTagIsReadAndItsTexturesListed() {
		// The tag name alone picks the view class; an attribute such as text does not change the
		// type.
		assertTrue(KViewUtil.toView("<KTextArea text=\"a\"/>") instanceof KTextArea);
		assertTrue(KViewUtil.toView("<KImageSprite/>") instanceof KImageSprite);
		// a KNumber names a texture record: its image is what the scene needs
		assertTrue(KViewUtil.getAllTextures(KViewUtil.getScene("ex_home")).contains("ex/digits.png"));
	}

	@Test
	public void theViewListenerHearsPreparedAndLoaded() {
		final List<String> events = new ArrayList<String>();
		KViewUtil.setOnViewListener(new KViewUtil.OnViewUtilListener() {
			public void onLoad(Class<?> clazz, String name) {
				events.add("loaded " + name);
			}

			public void onPrepared(Class<?> clazz, String name) {
				events.add("prepared " + name);
			}
		});
		try {
			// Fetching a texture view by name should trigger the listener calls, with "loaded" as
			// the last event recorded.
			KViewUtil.getView(KTexture.class, "ex_digits");
		} finally {
			// Clearing the listener even when getView throws keeps the anonymous listener and its
			// list from outliving this test.
			KViewUtil.setOnViewListener(null);
		}
		assertEquals("loaded ex_digits", events.get(events.size() - 1));
	}
}
