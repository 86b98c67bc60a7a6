/*
 * Plays a particle effect built from a record name, reads one built from a .p file, and checks
 * that clean frees the textures the widgets loaded. The second test calls clean before making two
 * widgets, so the texture it checks is one those widgets loaded. It then disposes a widget that
 * was built before the second clean.
 */
package elrotix.gdx.scene.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

public class KParticleTest extends EngineTest {

	@Test
	public void anEffectPlaysFromItsRecordOrFile() {
		KParticle.KParticleWidget spark = new KParticle.KParticleWidget("ex_spark");
		home.getWidgetGroup().addActor(spark);
		spark.play();
		driver.seconds(0.5f);
		assertTrue(spark.getParticleEffect().getEmitters().first().getActiveCount() > 0);
		assertEquals("spark", new KParticle("ex_spark.p").toActor().getParticleEffect().getEmitters().first().getName());
	}

	@Test
	public void cleanFreesTheLoadedTexturesAndAPooledEffectStillGoesBack() {
		KParticle.KParticleWidget.clean();
		KParticle.KParticleWidget first = new KParticle.KParticleWidget("ex_spark");
		KParticle.KParticleWidget pooled = new KParticle.KParticleWidget("ex_spark");
		Texture texture = first.getParticleEffect().getEmitters().first().getSprites().first().getTexture();
		KParticle.KParticleWidget.clean();
		// A texture object handle of 0 marks a texture that has been disposed.
		assertEquals(0, texture.getTextureObjectHandle());
		pooled.dispose();
	}
}
