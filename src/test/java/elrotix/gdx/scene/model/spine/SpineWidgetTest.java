package elrotix.gdx.scene.model.spine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.elrotix.util.tagx.TagX;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.util.KLoading;

/** Skeletons of the game's spines folder, as a Spine record makes them. */
public class SpineWidgetTest extends EngineTest {

	@Test
	public void aScaledSkeletonIsHitAtItsScale() throws Exception {
		Spine spine = new TagX("<Spine name=\"big\" atlasPath=\"hero.atlas\" jsonPath=\"hero.json\" scale=\"2\"/>")
				.toObject(Spine.class);
		SpineWidget widget = (SpineWidget) spine.toActor();
		// With the skeleton at 0,0 the y values below are heights above its origin.
		widget.setSkeletonPosition(0, 0);
		// the body box reaches 60 px up, 120 px at scale 2
		assertNotNull(widget.containsPoint(0, 100));
		assertNull(widget.containsPoint(0, 130));
	}

	@Test
	public void aQueuedRecordThatDoesNotParseIsReported() {
		SpineCache.setStyle(KLoading.Style.smooth);
		try {
			// A picture name must still raise GdxRuntimeException when it goes through the smooth
			// style's queued loading.
			SpineCache.loadSpine("hero.png");
			fail("a picture read as a Spine record");
		} catch (GdxRuntimeException expected) {
		} finally {
			// The fast style is put back even when the call throws, so later tests do not load
			// smoothly.
			SpineCache.setStyle(KLoading.Style.fast);
		}
	}
}
