package elrotix.gdx.scene.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KParticleTest extends EngineTest {

	@Test
	public void anEffectPlaysFromItsRecordOrFile() {
		KParticle.KParticleWidget spark = new KParticle.KParticleWidget("ex_spark");
		home.getWidgetGroup().addActor(spark);
		spark.play();
		// Half a second lets the emitter produce particles.
		driver.seconds(0.5f);
		assertTrue(spark.getParticleEffect().getEmitters().first().getActiveCount() > 0);
		// A name ending in .p loads the effect file directly; its first emitter is named "spark".
		assertEquals("spark", new KParticle("ex_spark.p").toActor().getParticleEffect().getEmitters().first().getName());
	}
}
