/*
 * Checks how the view widgets behave over time: button presses, turning images, counting numbers,
 * GIF frames, progress bars, wrapped and faded text, and sprite widgets. Widgets are taken by name
 * from the home page's group or built from markup with KViewUtil.toView. The field helper reads
 * private state by reflection where no getter exposes it. Time advances through driver.seconds or
 * direct act calls.
 */
package elrotix.gdx.scene.model.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import device.Screen;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.actors.SpriteWidget;
import elrotix.gdx.scene.util.KViewUtil;

/** Widgets as they change: presses, turns, counts, bars, wrapped text and sprites. */
public class WidgetStatesTest extends EngineTest {

	private Actor actor(String name) {
		return home.getWidgetGroup().getActor(name);
	}

	/**
	 * Only fields declared on the object's own class are found, not inherited ones.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void aButtonTakesOnlyItsOwnPressAndScalesItsImageOnce() {
		KButton.KButtonWidget ok = (KButton.KButtonWidget) actor("ok");
		float[] bounds = Screen.bounds(ok);
		// The bounds are read as x, y, width and height, so x and y are the centre of the button.
		int x = (int) (bounds[0] + bounds[2] / 2), y = (int) (bounds[1] + bounds[3] / 2);
		// the right mouse button is not the button's press: it gets no release either
		Screen.stage().touchDown(x, y, 0, Input.Buttons.RIGHT);
		driver.seconds(0.5f);
		// Half a second passes, long enough for a press animation to run, yet scale stays 1.
		assertFalse(ok.isPressed);
		assertEquals(1, ok.getScaleX(), 0);
		// a press scales the widget, and with it the image it shows
		Screen.stage().touchDown(x, y, 0, Input.Buttons.LEFT);
		driver.seconds(0.5f);
		// The widget shrinks to 0.85, while the pressed image keeps scale 1, so it is scaled only
		// once, through its parent.
		assertEquals(0.85f, ok.getScaleX(), 0.001f);
		assertEquals(1, ok.pressed.getScaleX(), 0);
		// The release ends the press.
		Screen.stage().touchUp(x, y, 0, Input.Buttons.LEFT);
	}

	@Test
	public void aTurningImageTurnsOncePerPeriod() {
		Actor image = KViewUtil.toView("<KImage w=\"40\" h=\"40\" rotationBy=\"2000\"><texture source=\"ex/yellow.png\"/></KImage>")
				.toActor();
		image.act(0.5f);
		// 0.5 s of a 2000 ms period is a quarter turn, so the rotation is -90 degrees, a clockwise
		// turn.
		assertEquals(-90, image.getRotation(), 0.01f);
	}

	@Test
	public void numbersCountInSmallStepsAndDownToZero() throws Exception {
		KNumber.KNumberWidget slow = (KNumber.KNumberWidget) KViewUtil
				.toView("<KNumber texture=\"ex_digits\" increment=\"30\" w=\"80\" h=\"20\"/>").toActor();
		slow.setNumber(10);
		for (int frame = 0; frame < 30; frame++)
			slow.act(1 / 60f);
		// Thirty frames of 1/60 s make half a second; the value is expected to reach 10 and stop
		// there without passing it.
		assertEquals(10, (Float) field(slow, "updateNumber"), 0);
		// a share of the change: 0.5 of the 10 to go is 5 a second
		KNumber.KNumberWidget share = (KNumber.KNumberWidget) KViewUtil
				.toView("<KNumber texture=\"ex_digits\" number=\"10\" increment=\"0.5\" w=\"80\" h=\"20\"/>").toActor();
		share.setNumber(0);
		share.act(1f);
		assertEquals(5, (Float) field(share, "updateNumber"), 0.01f);
		share.act(1.5f);
		// After 1.5 s more the value stops at 0 rather than going below it.
		assertEquals(0, (Float) field(share, "updateNumber"), 0);
	}

	@Test
	public void aGifGivenAgainFreesItsOldFrames() throws Exception {
		KGifView view = (KGifView) KViewUtil.toView("<KGifView source=\"ph/loading.gif\" w=\"100\" h=\"100\"/>");
		KGifView.KGifWidget gif = (KGifView.KGifWidget) view.toActor();
		// The texture of the first key frame is kept so the test can check later that it was
		// freed.
		Texture old = ((Sprite) ((Animation<?>) field(gif, "animation")).getKeyFrames()[0]).getTexture();
		assertTrue(old.getTextureObjectHandle() != 0);
		gif.setGifView(view);
		// Setting the view again builds new frames, and the old texture is expected to be
		// disposed, with handle 0.
		assertEquals(0, old.getTextureObjectHandle());
	}

	@Test
	public void aGifsEndIsHeardOnce() {
		KGifView.KGifWidget gif = (KGifView.KGifWidget) KViewUtil.toView("<KGifView source=\"ph/loading.gif\" w=\"100\" h=\"100\"/>").toActor();
		final int[] ends = new int[1];
		gif.playOnce(new AnimationController.AnimationListener() {
			public void onEnd(AnimationController.AnimationDesc animation) {
				ends[0]++;
			}

			public void onLoop(AnimationController.AnimationDesc animation) {
			}
		});
		gif.stop();
		// The second stop must not report the end again.
		gif.stop();
		assertEquals(1, ends[0]);
	}

	@Test
	public void progressBarsKeepTheirLeftEdgeAndStartEmpty() {
		Image bar = new Image();
		bar.setSize(200, 20);
		// The origin is the bar's centre, so the scale acts about its middle.
		bar.setOrigin(100, 10);
		// 200 is the full width and 0.5 the share to show.
		KProgressBar.doProgressBar(bar, 200, 0.5f);
		// half as wide about its middle: moved 50 to the left, its left edge stays at 0
		assertEquals(-50, bar.getX(), 0);
		KProgressBar.KProgressBarWidget widget = (KProgressBar.KProgressBarWidget) actor("bar");
		widget.setPercent(0.5f);
		// A single short act of 0.01 s, so the fill has barely started.
		widget.act(0.01f);
		// the first fill grows from empty toward half the bar
		assertTrue(String.valueOf(widget.progress.getWidth()), widget.progress.getWidth() < widget.progress.getRegionWidth() / 2f);
		// a width set at once stays, though the fill was still moving
		widget.setPercentWithOutAction(1);
		// After setPercentWithOutAction(1), one more act must not let the earlier fill change the
		// width.
		widget.act(0.01f);
		assertEquals(widget.progress.getRegionWidth(), widget.progress.getWidth(), 0);
	}

	@Test
	public void textEndsWithItsLastLineAndUnnamedViewsAreBuilt() throws Exception {
		KText.KTextWidget title = (KText.KTextWidget) actor("title");
		// A short string comes back whole, as a single line.
		assertEquals(Arrays.asList("one two"), title.getWrappedStrings("one two", 0));
		// drawn in a parent at half alpha, the text is half as opaque
		Batch batch = Screen.stage().getBatch();
		batch.begin();
		title.draw(batch, 0.5f);
		batch.end();
		Color drawn = new Color();
		Field cache = Label.class.getDeclaredField("cache");
		cache.setAccessible(true);
		// Index 2 of the vertex array is the packed colour of the first glyph's first vertex; it
		// is unpacked into drawn.
		Color.abgr8888ToColor(drawn, ((BitmapFontCache) cache.get(title)).getVertices()[2]);
		// Drawn with a parent alpha of 0.5, the glyph's alpha is half the label's own alpha.
		assertEquals(title.getColor().a / 2, drawn.a, 0.01f);
		KViewGroup group = new KViewGroup();
		KView unnamed = new KView();
		// A view whose name is null must still build an actor inside a group.
		unnamed.setName(null);
		group.views.add(unnamed);
		assertNotNull(group.toActor());
	}

	@Test
	public void spritesFollowTheirActor() throws Exception {
		SpriteWidget sprite = new SpriteWidget();
		sprite.setPosition(100, 60);
		KTexturedElement element = new KTexturedElement();
		element.setKTexture(new KTexture("ex/digits.png"));
		sprite.setTexture(element);
		// With no alignment set, the sprite is centred on the actor's x of 100.
		assertEquals(100, sprite.getSprite().getX() + sprite.getSprite().getWidth() / 2, 0);
		sprite.setRotation(30);
		assertEquals(30, sprite.getSprite().getRotation(), 0);
		sprite.setRotation(0);
		assertEquals(0, sprite.getSprite().getRotation(), 0);
		// placed inside its box, it stays centred there as the box grows
		sprite.setAlign(Align.center);
		sprite.setSize(200, 100);
		assertEquals(200, sprite.getSprite().getX() + sprite.getSprite().getWidth() / 2, 0);
		// setColor on a widget that has no texture must not throw.
		new SpriteWidget().setColor(Color.RED);

		KSprite.KSpriteWidget blink = (KSprite.KSpriteWidget) actor("blink");
		blink.setRotation(30);
		// A frame runs after each rotation so the widget can pass the rotation on to its frames.
		driver.frames(1);
		blink.setRotation(0);
		driver.frames(1);
		Sprite frame = (Sprite) ((Animation<?>) field(blink, "animation")).getKeyFrames()[0];
		// The key frame follows the rotation back to 0 rather than staying at 30.
		assertEquals(0, frame.getRotation(), 0);
	}
}
