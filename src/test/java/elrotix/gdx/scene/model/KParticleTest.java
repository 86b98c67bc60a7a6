package elrotix.gdx.scene.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import elrotix.gdx.scene.util.Box2dUtil;

public class KParticleTest extends EngineTest {
	private final List<String> ended = new ArrayList<String>();

	private final AnimationController.AnimationListener listener = new AnimationController.AnimationListener() {
		public void onEnd(AnimationController.AnimationDesc animation) {
			ended.add("end");
		}

		public void onLoop(AnimationController.AnimationDesc animation) {
		}
	};

	@After
	public void releaseBindings() {
		Box2dUtil.cleanBinding(null);
	}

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
	public void anEffectDropsAndMovesThroughTheWorld() {
		Box2dUtil.init(9.8f);
		KParticle.KParticleWidget spark = new KParticle("ex_spark.p").toActor();
		spark.setPosition(100, 400);
		home.getWidgetGroup().addActor(spark);
		Box2dUtil.binding(spark);
		spark.drapDown(200, listener);
		driver.seconds(3);
		assertEquals(1, ended.size());
		Actor target = new Actor();
		target.setBounds(300, 300, 20, 20);
		spark.moveTo(target, listener);
		driver.seconds(3);
		assertEquals(2, ended.size());
		assertEquals(310, spark.getX() + 0.5f, 1);
		assertEquals(310, spark.getY() + 0.5f, 1);
	}
}
