package game.singlehero.util;

import static org.junit.Assert.assertEquals;

import elrotix.gdx.scene.util.KData;
import game.singlehero.GameTest;
import game.singlehero.model.Role;

import org.junit.Test;

/** The battle's numbers: monster stats by pass, the aim's curve. */
public class FormulaTest extends GameTest {

	@Test
	public void passesFiveToNineHalveTheMonsters() {
		start();
		int attack = KData.get(Role.class, "k3").attack;
		// The expected value applies the factor 5^0.06 (about 1.101) and truncates, then halves
		// and truncates again: an attack of 100 gives 110, then 55.
		assertEquals((int) ((int) (attack * Math.pow(5, 0.06)) * 0.5), Formula.getEnemy("k3", 5, 0).attack);
	}

	@Test
	public void theSlopeIsTheTangentOfTheParabola() {
		// y = 2x - 0.2x^2 over a length of 10 and a height of 5: slope 2 at the start, 0 on top
		assertEquals(Math.atan(2), KMath.slope(10, 5, 0), 1e-6);
		assertEquals(0, KMath.slope(10, 5, 5), 1e-6);
		assertEquals(Math.atan(-1.2), KMath.slope(10, 5, 8), 1e-6);
	}
}
