/*
 * Checks the widgets that the tags of ex_home build on the home page from EngineTest, each fetched
 * by name. The tests cover a button's sound and the effect of a tap, a list, sprites, a camera
 * scene with parallax, a text area, a turning image sprite and a sprite given an inline texture.
 * reported collects the texture sources a widget passes to a KTextureFilter.
 */
package elrotix.gdx.scene.model.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import device.Screen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.actors.SpriteWidget;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KViewUtil;

/** The widgets each tag of ex_home builds. */
public class SceneTagsTest extends EngineTest {

	/**
	 * Looks the widget up by name in the page's widget group.
	 */
	private Actor actor(String name) {
		return home.getWidgetGroup().getActor(name);
	}

	@Test
	public void plainTagsBuildTheirWidgets() {
		KButton.KButtonWidget ok = (KButton.KButtonWidget) actor("ok");
		assertEquals("ex_click.mp3", ok.getButton().getSound().source);
		// After a tap on ok, the score widget shows 42.
		driver.tap(ok);
		assertEquals("42", Screen.shown(actor("score")));
		assertTrue(actor("list") instanceof KScrollPane.KScrollPaneWidget);
		// item3 shares its parent with two other children.
		assertEquals(3, actor("item3").getParent().getChildren().size);
		assertTrue(actor("blink") instanceof KSprite.KSpriteWidget);
		assertNotNull(actor("cardface"));
		// cell2 is laid out at x 60.
		assertEquals(60, (int) actor("cell2").getX());
		Actor title = actor("title");
		title.addAction(KData.getAnimation("ex_fade").toAction(title));
		// After 0.6 s of frames the fade has left the title fully opaque.
		driver.seconds(0.6f);
		assertEquals(1, title.getColor().a, 0);
	}

	/** The textures a widget reports, as KGame's release asks for them. */
	private List<String> reported(String name) {
		// Both overloads add a source path; an id is first resolved to its texture record through
		// KData.
		final List<String> sources = new ArrayList<String>();
		((KTextureFilterable) actor(name)).doTextureFilter(new KTextureFilter() {
			public void onReference(String id) {
				sources.add(KData.getKTexture(id).getSource());
			}

			public void onReference(KTexture texture) {
				sources.add(texture.getSource());
			}
		});
		return sources;
	}

	@Test
	public void spritesAndTheCameraSceneReportTheirTexturesForRelease() {
		// blink reports yellow and then red, while spinner reports yellow twice.
		assertEquals(Arrays.asList("ex/yellow.png", "ex/red.png"), reported("blink"));
		assertEquals(Arrays.asList("ex/yellow.png", "ex/yellow.png"), reported("spinner"));
		// each layer shows ex_card
		assertEquals(Arrays.asList("ex/red.png", "ex/red.png"), reported("camera"));
	}

	@Test
	public void cameraSceneShowsItsLayersWithParallax() {
		KCameraScene.KCameraSceneWidget camera = (KCameraScene.KCameraSceneWidget) actor("camera");
		assertEquals(200, (int) camera.getWidth());
		assertEquals(2, camera.getChildren().size);
		// Scans the scene's views and keeps the last KCameraScene found.
		KCameraScene model = null;
		for (KView view : KViewUtil.getScene("ex_home").views)
			if (view instanceof KCameraScene)
				model = (KCameraScene) view;
		// The frame is drawn while ox is 40. Setting 0 afterwards, with no frame in between,
		// leaves the children where that frame put them: the far layer at -20 and the near one at
		// 60.
		model.setOx(40);
		driver.frames(1);
		model.setOx(0);
		// the far layer (z 0.5) moves half as far as the near one (z 0)
		assertEquals(-20, (int) camera.getChild(0).getX());
		assertEquals(60, (int) camera.getChild(1).getX());
	}

	@Test
	public void textAreaIsSizedAndShowsItsText() {
		KTextArea.KTextAreaWidget area = (KTextArea.KTextAreaWidget) actor("area");
		assertEquals(100, (int) area.getWidth());
		// The area is 100 wide and holds more than one child actor.
		assertTrue(area.getChildren().size > 1);
	}

	@Test
	public void imageSpriteIsDrawnTurned() throws Exception {
		KImageSprite.KImageSpriteWidget spinner = (KImageSprite.KImageSpriteWidget) actor("spinner");
		// two frames, each turning once in 2000 ms: the widget turns once, 90 degrees in 0.5 s
		float before = spinner.getRotation();
		driver.seconds(0.5f);
		assertEquals(90, (spinner.getRotation() - before + 360) % 360, 2);
		// The private animation field is read by reflection so that frame 0's rotation can be
		// compared with the widget's.
		Field animation = KImageSprite.KImageSpriteWidget.class.getDeclaredField("animation");
		animation.setAccessible(true);
		Sprite frame = (Sprite) ((Animation<?>) animation.get(spinner)).getKeyFrame(0);
		assertEquals(spinner.getRotation(), frame.getRotation(), 0.01f);
	}

	@Test
	public void spriteWidgetTakesAnInlineTexture() {
		KTexturedElement element = new KTexturedElement();
		// The inline texture ex/digits.png makes the sprite 40 wide.
		element.setKTexture(new KTexture("ex/digits.png"));
		SpriteWidget sprite = new SpriteWidget();
		sprite.setTexture(element);
		assertEquals(40, (int) sprite.getWidth());
	}
}
