/*
 * Builds Spine records from TagX markup and checks the widgets they make: hit tests at the
 * record's scale, animation at the record's speed, one shared batch between widgets, and an error
 * for a record that does not parse.
 */
package elrotix.gdx.scene.model.spine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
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
		widget.setSkeletonPosition(0, 0);
		// the body box reaches 60 px up, 120 px at scale 2
		assertNotNull(widget.containsPoint(0, 100));
		assertNull(widget.containsPoint(0, 130));
	}

	@Test
	public void aRecordsSpeedPlaysItsAnimationsAndItsWidgetsShareOneBatch() throws Exception {
		// The managed shader count is taken before the widgets are built, so the check below can
		// see how many programs they added.
		int shaders = ShaderProgram.getNumManagedShaderPrograms();
		Spine spine = new TagX("<Spine name=\"fast\" atlasPath=\"hero.atlas\" jsonPath=\"hero.json\" speed=\"2\"/>")
				.toObject(Spine.class);
		SpineWidget widget = (SpineWidget) spine.toActor();
		spine.toActor();
		// Two actors from one record add at most one shader program, which means they share it.
		assertTrue(ShaderProgram.getNumManagedShaderPrograms() - shaders <= 1);
		final boolean[] done = new boolean[1];
		// death lasts 0.5 s, 0.25 s at speed 2
		widget.play("death", new AnimationState.AnimationStateAdapter() {
			public void complete(int trackIndex, int loopCount) {
				done[0] = true;
			}
		});
		// 0.3 s passes the 0.25 s the animation takes, so complete has already been called.
		widget.act(0.3f);
		assertTrue(done[0]);
	}

	@Test
	public void aQueuedRecordThatDoesNotParseIsReported() {
		// The smooth loading style is used for this load; finally restores fast so other tests
		// keep it.
		SpineCache.setStyle(KLoading.Style.smooth);
		try {
			// Loading a picture file as a Spine record must throw GdxRuntimeException.
			SpineCache.loadSpine("hero.png");
			fail("a picture read as a Spine record");
		} catch (GdxRuntimeException expected) {
		} finally {
			SpineCache.setStyle(KLoading.Style.fast);
		}
	}
}
