/*
 * Builds a CharacterWidget from the ex_hero record and checks its width and its four animations.
 * It then plays animation 2 while an ActorDriver moves it to (60,80), and after 1.5 s of frames
 * the index and position hold.
 */
package elrotix.gdx.scene.model.animate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.util.KData;

public class CharacterWidgetTest extends EngineTest {

	@Test
	public void aCharacterWalksWithItsDriver() {
		CharacterWidget walker = KData.get(Character.class, "ex_hero").toWidget();
		assertEquals(16, (int) walker.getWidth());
		assertEquals(4, walker.getAnimations().size());
		home.getWidgetGroup().addActor(walker);
		// The animation index chosen before the move is still the one playing when the move ends.
		walker.play(2);
		walker.getActorDriver().setLocation(60, 80);
		driver.seconds(1.5f);
		assertEquals(2, walker.getPlayingIndex());
		assertEquals(60, walker.getX(), 0);
		assertEquals(80, walker.getY(), 0);
	}
}
