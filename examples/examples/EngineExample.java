/*
 * Runs a game scene engine end to end inside a Robolectric test and prints one result line per
 * engine feature. main runs this test class through JUnit, and run builds the App activity and
 * wraps it in a FrameDriver that advances frames and seconds. run then works through page
 * navigation, input, asset loading and release, scene widgets, caches, sound and texture hooks,
 * and calls motion for broadcasts, movement, physics, maps, particles, scripts, a local HTTP
 * download and helpers. All of these steps share static engine state (KGame, Screen, KTextureUtil,
 * KSoundUtil, Box2dUtil), so they depend on the order they run in: later steps reuse the home
 * page, the NextPage and MapPage instances, the target actor and textures touched earlier, and
 * KGame.clean comes last.
 */
package examples;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sun.net.httpserver.HttpServer;
import com.elrotix.util.fields.FieldAnnotation;

import device.FrameDriver;
import device.Screen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KGDXAndroidApplication;
import elrotix.gdx.scene.model.KGDXStage;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KParticle;
import elrotix.gdx.scene.model.KPoint;
import elrotix.gdx.scene.model.animate.Character;
import elrotix.gdx.scene.model.animate.CharacterWidget;
import elrotix.gdx.scene.model.tmx.TMX;
import elrotix.gdx.scene.model.tmx.TMXCache;
import elrotix.gdx.scene.model.tmx.TMXPath;
import elrotix.gdx.scene.model.tmx.TMXWidget;
import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.views.KButton;
import elrotix.gdx.scene.model.views.KCameraScene;
import elrotix.gdx.scene.model.views.KImageSprite;
import elrotix.gdx.scene.model.views.KProgressBar;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KTextArea;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.model.views.actors.SpriteWidget;
import elrotix.gdx.scene.model.scripts.KScript;
import elrotix.gdx.scene.model.scripts.KScriptExecutor;
import elrotix.gdx.scene.model.scripts.KScriptListener;
import elrotix.gdx.scene.model.scripts.KV;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.util.ActorDriver;
import elrotix.gdx.scene.util.Executor;
import elrotix.gdx.scene.util.FileDownloader;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.RandomUtil;
import elrotix.gdx.scene.util.Box2dUtil;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KLoading;
import elrotix.gdx.scene.util.KSoundUtil;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.KViewUtil;

/**
 * The engine's jobs (elrotix.gdx.scene) in a small game of the example's own, started in a
 * Robolectric session on the device stand-in; one printed line a job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w480dp-h800dp")
public class EngineExample {

	/**
	 * Prints the stack trace of each failure to standard error, then exits with status 0 even when
	 * the test failed, so a failure shows only in that output.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(EngineExample.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	/** The example's game: its first page is HomePage. */
	public static class App extends KGDXAndroidApplication {
		/**
		 * Initialises KSoundUtil with this application so that the KSoundUtil calls in run have it
		 * set up.
		 */
		@Override
		protected void onInit() {
			KSoundUtil.init(this);
		}

		/**
		 * Sets HomePage as the first page; run reads it back through Screen.page() and casts it to
		 * HomePage.
		 */
		@Override
		public void onCreate() {
			KGame.set(new HomePage());
		}
	}

	@FieldAnnotation(ui = "ex_home")
	public static class HomePage extends KGDXStage {
		/**
		 * Public field read by run, which sets the bar to 0.25 and prints the percent it reports
		 * back.
		 */
		@FieldAnnotation(ui = "bar")
		public KProgressBar.KProgressBarWidget bar;
		/**
		 * clicks counts onOk calls and is printed after the ok button is tapped; releases counts
		 * onRelease calls and is printed after KGame.clean.
		 */
		int clicks, releases;

		@Override
		public void onRelease() {
			// Counts the call before delegating, so the count is kept even if the superclass's
			// release fails.
			releases++;
			super.onRelease();
		}

		/**
		 * Runs on each tap of the button named ok.
		 */
		@FieldAnnotation(ui = "ok")
		void onOk() {
			clicks++;
		}
	}

	@FieldAnnotation(ui = "ex_next")
	public static class NextPage extends KGDXStage {
		/**
		 * Counts back-key presses on this page; run prints it after driver.back().
		 */
		int backs;

		@Override
		public boolean onKeyBack() {
			backs++;
			// Returns the superclass's result unchanged, so counting does not change how the back
			// key is handled.
			return super.onKeyBack();
		}

		/**
		 * Called directly by run after this page is shown, to queue the ex_extra scene, a texture,
		 * and a protected texture before the unLoad/reload check.
		 */
		void preload() {
			loadScene("ex_extra");
			prepare("ex/white.png");
			protectedTexture("ex/purple.png");
		}
	}

	/**
	 * Prints one "job: result" line per engine feature to standard output.
	 */
	static void print(String job, Object result) {
		System.out.println(job + ": " + result);
	}

	/**
	 * Name of the class of the page Screen currently reports, used to record the page stack.
	 */
	static String page() {
		return Screen.page().getClass().getSimpleName();
	}

	/**
	 * Checks isLoaded first because libGDX's AssetManager.getReferenceCount throws for an asset
	 * that is not loaded; gives, for example, "ex/white.png loaded x2" or "ex/white.png not
	 * loaded".
	 */
	static String loaded(String file) {
		return file + (KTextureUtil.getAssetManager().isLoaded(file)
				? " loaded x" + KTextureUtil.getAssetManager().getReferenceCount(file) : " not loaded");
	}

	@Test
	public void run() {
		// Media setup runs before the activity is built.
		FrameDriver.prepareMedia();
		App app = Robolectric.buildActivity(App.class).setup().get();
		FrameDriver driver = new FrameDriver(app);
		driver.start();
		// Runs five frames before the cast below, which assumes App.onCreate's first page has
		// taken effect by then.
		driver.frames(5);
		HomePage home = (HomePage) Screen.page();

		// 1. Page stack and frame overlay
		List<String> pages = new ArrayList<String>();
		// Records the page name after each change; each back is followed by two frames before the
		// next read.
		pages.add(page());
		NextPage next = new NextPage();
		KGame.showNext(next);
		pages.add(page());
		KGame.back();
		driver.frames(2);
		pages.add(page());
		KGame.showNext(KViewUtil.getScene("ex_next"));
		// Captured while the scene page is on top, to compare with the same asset after back and
		// two frames.
		String shown = loaded("ex/grey.png");
		KGame.back();
		driver.frames(2);
		print("KGame.showNext(KScene) / back", "a scene page: " + shown + " -> released: " + loaded("ex/grey.png"));
		KGame.setDrawFrame(true);
		driver.frames(2);
		print("KGame.set / showNext / back / setDrawFrame", pages + ", fps overlay on");

		// 2. Key listeners and the mouse wheel
		final int[] keys = new int[2];
		// The listener is registered under the key "example", and removeKeyListener uses that key
		// to drop it.
		KGame.addKeyListener("example", new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// keyDown returns false, so the key event is counted but not marked as handled.
				keys[0]++;
				return false;
			}

			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				// Adds the vertical wheel amount to the running total: Screen.stage().scrolled(0,
				// 3) adds 3.
				keys[1] += (int) amountY;
				return true;
			}
		});
		// A down and an up event for the same key; only the down reaches keyDown.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		driver.frames(2);
		Screen.stage().scrolled(0, 3);
		KGame.removeKeyListener("example");
		// Sent after the listener is removed, so the printed count shows whether this press was
		// still counted.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		driver.frames(2);
		// Shows the second page again so that driver.back() runs on it and its onKeyBack counter
		// goes up.
		KGame.showNext(next);
		driver.back();
		print("KGame.addKeyListener / removeKeyListener / mouseWheelMoved", "one press gave " + keys[0]
				+ " call, wheel 3 gave " + keys[1] + "; back on the second page called its onKeyBack " + next.backs
				+ " time and showed " + page());

		// 3. Stage data cache
		KTexture digits = home.get(KTexture.class, "ex_digits");
		// The == test checks whether a second get returns the very same KTexture instance.
		print("KGDXStage.get", digits.getSource() + " " + digits.getWidth() + "x" + digits.getHeight() + ", again the same: "
				+ (home.get(KTexture.class, "ex_digits") == digits));

		// 4. Scene preload and release
		KGame.showNext(next);
		next.preload();
		// Loaded state is captured at three points: after preload, after unLoad and after reload.
		String preloaded = loaded("ex/purple.png") + ", " + loaded("ex/grey.png");
		next.unLoad();
		String unloaded = loaded("ex/purple.png") + ", " + loaded("ex/grey.png");
		next.reload();
		print("KGDXStage.loadScene / unLoad / reload", preloaded + " -> " + unloaded + " -> " + loaded("ex/purple.png")
				+ ", " + loaded("ex/grey.png"));
		// onRelease is called directly while the page is still shown; back follows afterwards.
		next.onRelease();
		print("KGDXStage.prepare / protectedTexture / onRelease", loaded("ex/white.png") + ", protected "
				+ loaded("ex/purple.png"));
		KGame.back();
		driver.frames(2);
		// Both files are protected, then only white's protection is removed before both are
		// released, so the print compares a protected file with an unprotected one after the same
		// release.
		KTextureUtil.protectedTexture("ex/purple.png", "ex/white.png");
		KTextureUtil.cleanProtectedTexture("ex/white.png");
		KTextureUtil.release("ex/purple.png", "ex/white.png");
		print("KTextureUtil.cleanProtectedTexture / release", loaded("ex/purple.png") + ", " + loaded("ex/white.png"));
		// Removes purple's protection and releases it, so later steps start without it.
		KTextureUtil.cleanProtectedTexture("ex/purple.png");
		KTextureUtil.release("ex/purple.png");
		KLoading loading = new KLoading();
		// The texture is both prepared through the KLoading and fetched directly before
		// loading.release(), and the print reports what remains loaded.
		loading.prepareTexture("ex/white.png");
		KTextureUtil.getTexture("ex/white.png");
		loading.release();
		print("KLoading.release", loaded("ex/white.png"));
		KTextureUtil.getTextureAtlas("ex/pack.atlas");
		KTextureUtil.unload("ex/pack.atlas");
		String atlas = loaded("ex/pack.atlas");
		KTextureUtil.reload("ex/pack.atlas");
		// finishLoading blocks until the AssetManager's queue is done, so the atlas queued by
		// reload is ready before getAssetType and getTextureRegion are read.
		KTextureUtil.getAssetManager().finishLoading();
		print("KTextureUtil.unload / reload", atlas + " -> " + loaded("ex/pack.atlas") + " as "
				+ KTextureUtil.getAssetManager().getAssetType("ex/pack.atlas").getSimpleName() + ", region "
				+ KTextureUtil.getTextureRegion("ex/pack.atlas", "tile").getRegionWidth() + " wide");

		// 5. Scene tags
		KViewGroup.KWidgetGroup group = home.getWidgetGroup();
		KButton.KButtonWidget ok = (KButton.KButtonWidget) group.getActor("ok");
		// Taps the ok button through the driver, which should increment home.clicks through onOk.
		driver.tap(ok);
		print("KButton", "released/pressed " + (ok.getButton().getReleased() != null) + "/"
				+ (ok.getButton().getPressed() != null) + ", sound " + ok.getButton().getSound().source + ", clicks " + home.clicks);
		// Sets the percent directly and reads it back.
		home.bar.setPercentWithOutAction(0.25f);
		print("KProgressBar", "percent " + home.bar.getPercent());
		print("KNumber", Screen.shown(group.getActor("score")) + " drawn from " + loaded("ex/digits.png"));
		print("KScrollPane", describe(group.getActor("list")) + " holding " + group.getActor("item3").getParent().getChildren().size
				+ " items");
		print("KSprite", describe(group.getActor("blink")));
		print("KViewLink", describe(group.getActor("card")) + " showing " + (group.getActor("cardface") != null));
		StringBuilder cells = new StringBuilder();
		// Each cell's x position is cast to int, giving a line such as "cells at x 0 60 120" for
		// three side-by-side cells.
		for (String cell : new String[] { "cell1", "cell2", "cell3" })
			cells.append(' ').append((int) group.getActor(cell).getX());
		print("<layout> horizontal", "cells at x" + cells);
		Actor faded = group.getActor("title");
		// Adds the ex_fade animation as an action and records alpha before and after 0.6 seconds
		// of frames.
		faded.addAction(KData.getAnimation("ex_fade").toAction(faded));
		float start = faded.getColor().a;
		driver.seconds(0.6f);
		print("KAnimation", "alpha " + start + " -> " + faded.getColor().a);
		KCameraScene.KCameraSceneWidget camera = (KCameraScene.KCameraSceneWidget) group.getActor("camera");
		String before = layers(camera);
		KCameraScene cameraModel = null;
		// Finds the KCameraScene model in the ex_home scene's views; if there are several, the
		// last one wins, and if there are none, cameraModel stays null and setOx fails.
		for (elrotix.gdx.scene.model.KView view : KViewUtil.getScene("ex_home").views)
			if (view instanceof KCameraScene)
				cameraModel = (KCameraScene) view;
		// Moves the camera model and runs one frame, then reads the widget's layer positions
		// again.
		cameraModel.setOx(40);
		driver.frames(1);
		print("KCameraScene", describe(camera) + ", layers " + before + " -> camera at x 40: " + layers(camera));
		// Restores the camera offset to 0 so later steps see the scene in its first position.
		cameraModel.setOx(0);
		KTextArea.KTextAreaWidget area = (KTextArea.KTextAreaWidget) group.getActor("area");
		print("KTextArea", describe(area) + ", " + area.getChildren().size + " lines");
		KImageSprite.KImageSpriteWidget spinner = (KImageSprite.KImageSpriteWidget) group.getActor("spinner");
		float turned = spinner.getRotation();
		driver.seconds(0.5f);
		// Adding 360 before taking the remainder keeps the result between 0 and 359 across a wrap:
		// going from 350 to 80 degrees gives (80 - 350 + 360) % 360 = 90.
		print("KImageSprite", describe(spinner) + ", turned " + Math.round((spinner.getRotation() - turned + 360) % 360)
				+ " degrees in 0.5 s (rotationBy 2000 ms a turn)");
		KTexturedElement element = new KTexturedElement();
		element.setKTexture(new KTexture("ex/green.png"));
		// Builds a sprite outside any stage from a textured element, to print the size it takes
		// from the texture.
		SpriteWidget sprite = new SpriteWidget();
		sprite.setTexture(element);
		print("SpriteWidget.setTexture(KTexturedElement)", sprite.getWidth() + "x" + sprite.getHeight());

		// 6. Cache and view listener
		final List<String> events = new ArrayList<String>();
		// The listener records load and prepare events only while it is set; it is cleared right
		// after a single getView call.
		KViewUtil.setOnViewListener(new KViewUtil.OnViewUtilListener() {
			public void onLoad(Class<?> clazz, String name) {
				events.add("loaded " + name);
			}

			public void onPrepared(Class<?> clazz, String name) {
				events.add("prepared " + name);
			}
		});
		KViewUtil.getView(KTexture.class, "ex_digits");
		KViewUtil.setOnViewListener(null);
		print("KViewUtil.setOnViewListener", events);
		KCache.get(KTexture.class, "ex_digits");
		// Counts the cached KTexture entries before and after removeAll.
		int cached = KCache.getAll(KTexture.class).size();
		KCache.removeAll(KTexture.class);
		print("KCache.get / removeAll", cached + " cached -> " + KCache.getAll(KTexture.class).size());

		// 7. Sounds and textures
		KSoundUtil.initMusic("ex_theme.mp3");
		// The music is loaded, played, paused and resumed in that order (the method names are used
		// as they are spelled).
		KSoundUtil.playMusic("ex_theme.mp3");
		KSoundUtil.pasueMusic("ex_theme.mp3");
		KSoundUtil.resumeMusic("ex_theme.mp3");
		KSoundUtil.setVolume(0);
		// Mute state is read while the volume is 0; the volume is then set to 0.5 before the read
		// in the print.
		boolean mute = KSoundUtil.isMute();
		KSoundUtil.setVolume(0.5f);
		KSoundUtil.releaseALL();
		String released;
		// After releaseALL, a pause on the released track either throws, and its message goes into
		// the line, or returns, which is reported as "still loaded".
		try {
			KSoundUtil.pasueMusic("ex_theme.mp3");
			released = "still loaded";
		} catch (RuntimeException e) {
			released = "released (" + e.getMessage() + ")";
		}
		print("KSoundUtil", "played, paused, resumed; mute at volume 0 " + mute + ", volume " + KSoundUtil.getVolumeMusic()
				+ ", after releaseALL " + released);
		final List<String> textureEvents = new ArrayList<String>();
		// Records prepare, load and release callbacks for one fetch and release of ex/white.png,
		// then is removed.
		KTextureUtil.setTempListener(new KTextureUtil.KTextureListener() {
			public void onPrepare(String fileName, boolean isAtlas) {
				textureEvents.add("prepare " + fileName);
			}

			public void onLoad(String fileName) {
				textureEvents.add("load " + fileName);
			}

			public void onRelease(String fileName) {
				textureEvents.add("release " + fileName);
			}
		});
		KTextureUtil.getTexture("ex/white.png");
		KTextureUtil.release("ex/white.png");
		KTextureUtil.removeTempListener();
		print("KTextureUtil listener", textureEvents);
		final List<String> created = new ArrayList<String>();
		// Records each file name it is asked for and builds the texture from the internal file
		// itself; the atlas, reload and unload hooks do nothing, and the creator is reset to null
		// after one getTexture.
		KTextureUtil.setTextureCreator(new KTextureUtil.TextureCreator() {
			public Texture onCreateTexture(String fileName) {
				created.add(fileName);
				return new Texture(Gdx.files.internal(fileName));
			}

			public TextureAtlas onCreateTextureAtlas(String fileName) {
				return null;
			}

			public void reload(String source) {
			}

			public void unload(String fileName) {
			}
		});
		Texture made = KTextureUtil.getTexture("ex/digits.png");
		KTextureUtil.setTextureCreator(null);
		print("KTextureUtil.setTextureCreator", created + " made " + made.getWidth() + "x" + made.getHeight());
		// Runs the second half with the same driver and home page before clean releases the page
		// stack.
		motion(driver, home);
		KGame.clean();
		print("KGame.clean", "every stacked page released: home page onRelease called " + home.releases);
	}

	@FieldAnnotation(ui = "ex_map")
	public static class MapPage extends KGDXStage {
		/**
		 * The map widget and walker actor are read by motion for path walking, zoom, centring and
		 * tap tests.
		 */
		@FieldAnnotation(ui = "map")
		public TMXWidget map;
		@FieldAnnotation(ui = "walker")
		public Actor walker;
	}

	/** Motion, physics, maps, particles, scripts, broadcasts, downloads and helpers. */
	static void motion(FrameDriver driver, HomePage home) {
		// Broadcasts
		final int[] heard = new int[2];
		// The first listener adds each send's Integer value; with 1, 2 and 3 it reaches 1 + 2 + 3
		// = 6 if each send arrives once.
		KBroadcast.set("score", new KBroadcast.KBroadcastListener() {
			public void onAir(Object... value) {
				heard[0] += get(Integer.class, value);
			}
		});
		KBroadcast.send("score", 1);
		KBroadcast.send("score", 2);
		KBroadcast.send("score", 3);
		// A second listener is set with setL2 before the fourth send, and heard[1] counts how
		// often it is called.
		KBroadcast.setL2("score", new KBroadcast.KBroadcastListener() {
			public void onAir(Object... value) {
				heard[1]++;
			}
		});
		KBroadcast.send("score", 4);
		print("KBroadcast.set / setL2 / send", "three sends summed " + heard[0] + " in the first listener; after setL2 the"
				+ " second heard " + heard[1] + " send and the first nothing more");

		// ActorDriver and a TMX path
		Actor mover = home.getWidgetGroup().getActor("cell1");
		// Starts the cell at 0,0 so the position printed after two seconds reflects only the
		// driver's movement toward 150,0.
		mover.setPosition(0, 0);
		ActorDriver moving = new ActorDriver(mover, 100).setLocation(150, 0);
		driver.seconds(2);
		String located = (int) mover.getX() + "," + (int) mover.getY();
		// Switches the same driver from a target point to moving at 90, then runs 1.5 seconds
		// more.
		moving.setMoving(90);
		driver.seconds(1.5f);
		print("ActorDriver.setLocation / setMoving", "arrived at " + located + ", then moving up for 1.5 s: "
				+ (int) mover.getX() + "," + (int) mover.getY());
		MapPage mapPage = new MapPage();
		// MapPage is shown before TMXCache.get and the path are built, and its map and walker
		// fields are used.
		KGame.showNext(mapPage);
		TMX tmx = TMXCache.get("ex_map");
		TMXPath path = new TMXPath(tmx);
		// The path's points are map tile coordinates; the last one, 2,1, is where the printed tile
		// is compared.
		path.add(new KPoint(1, 0));
		path.add(new KPoint(1, 1));
		path.add(new KPoint(2, 1));
		mapPage.map.setCenter(32, 24);
		new ActorDriver(mapPage.walker, mapPage.map, 200).setPath(path);
		driver.seconds(4);
		// Converts the walker's stage position back to a map tile so it can be compared with the
		// path's end.
		KPoint walked = mapPage.map.translateToMapPoint(mapPage.walker.getX(), mapPage.walker.getY());
		print("ActorDriver.setPath(TMXPath)", "walked to " + (int) mapPage.walker.getX() + "," + (int) mapPage.walker.getY()
				+ ", which the map shows as tile " + walked.x + "," + walked.y + " (the path's last is 2,1)");

		// Character walking
		Character hero = KData.get(Character.class, "ex_hero");
		CharacterWidget walker = hero.toWidget();
		home.getWidgetGroup().addActor(walker);
		// Goes back from the map page to the home page, where the character widget was added, and
		// runs two frames before starting its animation.
		KGame.back();
		driver.frames(2);
		// Chooses animation index 2 and places the widget at 0,0 before its ActorDriver moves it
		// toward 60,80.
		walker.play(2);
		walker.setPosition(0, 0);
		walker.getActorDriver().setLocation(60, 80);
		driver.seconds(1.5f);
		print("Character / CharacterWidget", hero.getName() + " " + (int) walker.getWidth() + "x" + (int) walker.getHeight()
				+ " frames, walk " + walker.getPlayingIndex() + " of " + walker.getAnimations().size() + ", at "
				+ (int) walker.getX() + "," + (int) walker.getY());

		// Box2d
		Box2dUtil.init(9.8f);
		Actor ball = new Actor();
		ball.setBounds(100, 400, 20, 20);
		home.getWidgetGroup().addActor(ball);
		// The ball is bound once without a listener and then again with a drop listener that
		// records its y when it completes.
		Box2dUtil.binding(ball);
		final List<String> completed = new ArrayList<String>();
		Box2dUtil.binding(ball, new Box2dUtil.BodyListener.DropDownListener(200) {
			protected void onComplete(Actor actor, Body body) {
				completed.add("dropped to " + (int) actor.getY());
			}
		});
		driver.seconds(3);
		// The target is never added to a stage; it serves only as a position for the move and
		// follow listeners.
		Actor target = new Actor();
		target.setBounds(300, 300, 20, 20);
		Box2dUtil.binding(ball, target, new Box2dUtil.BodyListener.MoveToListener(310, 310) {
			protected void onComplete(Actor actor, Body body) {
				completed.add("moved to " + (int) actor.getX() + "," + (int) actor.getY());
			}
		});
		driver.seconds(3);
		Actor ground = new Actor();
		ground.setBounds(0, 0, 480, 50);
		Actor stone = new Actor();
		stone.setBounds(200, 300, 20, 20);
		// The stone, bound with a collision listener against the ground actor, records its y when
		// it hits the ground.
		Box2dUtil.binding(stone, new Box2dUtil.BodyListener.CollisionListener(ground) {
			protected void onComplete(Actor actor, Body body) {
				completed.add("hit the ground at " + (int) actor.getY());
			}
		});
		driver.seconds(3);
		Box2dUtil.binding(ball, target, new Box2dUtil.BodyListener.FollowListener(target) {
			protected void onComplete(Actor actor, Body body) {
			}
		});
		// Moves the target after the follow binding so the ball's x after two seconds shows
		// whether it followed.
		target.setX(100);
		driver.seconds(2);
		completed.add("following the target from x 300 toward x 100: at x " + (int) ball.getX());
		// Two 20 by 20 bodies 50 apart, linked by distance, rope and revolute joints, are counted
		// before cleanBinding is called on the ball.
		Body a = Box2dUtil.createRectangle(0, 0, 20, 20, 1, 0, true, false);
		Body b = Box2dUtil.createRectangle(50, 0, 20, 20, 1, 0, false, false);
		Box2dUtil.createDistanceJoint(a, b, 50);
		Box2dUtil.createRopeJoint(a, b, 60);
		Box2dUtil.createRevoluteJoint(a, b, 0);
		String world = Box2dUtil.bodySize() + " bodies, " + Box2dUtil.jointSize() + " joints";
		Box2dUtil.cleanBinding(ball);
		print("Box2dUtil", completed + "; " + world + "; after cleanBinding " + Box2dUtil.bodySize() + " bodies");
		ball.remove();

		// Particles
		KParticle.KParticleWidget spark = new KParticle.KParticleWidget("ex_spark");
		home.getWidgetGroup().addActor(spark);
		spark.play();
		driver.seconds(0.5f);
		// Counts active particles in the first emitter only, after half a second of play.
		int particles = spark.getParticleEffect().getEmitters().first().getActiveCount();
		KParticle.KParticleWidget spark2 = new KParticle("ex_spark.p").toActor();
		spark2.setPosition(100, 300);
		home.getWidgetGroup().addActor(spark2);
		final List<String> arrived = new ArrayList<String>();
		// The name drapDown is used as it stands; the listener records "dropped" when its onEnd
		// runs, and the widget is bound to physics afterwards.
		spark2.drapDown(200, new AnimationController.AnimationListener() {
			public void onEnd(AnimationController.AnimationDesc animation) {
				arrived.add("dropped");
			}

			public void onLoop(AnimationController.AnimationDesc animation) {
			}
		});
		Box2dUtil.binding(spark2);
		driver.seconds(3);
		// Sends the second effect toward the target actor; "moved" is added when that animation
		// ends.
		spark2.moveTo(target, new AnimationController.AnimationListener() {
			public void onEnd(AnimationController.AnimationDesc animation) {
				arrived.add("moved");
			}

			public void onLoop(AnimationController.AnimationDesc animation) {
			}
		});
		driver.seconds(3);
		print("KParticle", particles + " particles alive after 0.5 s; a second one " + arrived + " at "
				+ (int) spark2.getX() + "," + (int) spark2.getY());
		spark.remove();
		spark2.remove();

		// TMX maps
		TMX record = TMXCache.get("ex_map");
		TMXWidget cached = TMXCache.getTMXWidget("ex_map");
		print("TMXCache.get / getTMXWidget", record.getColumns() + "x" + record.getRows() + " tiles of " + record.getTileWidth()
				+ "x" + record.getTileHeight() + ", map " + record.getMapWidth() + "x" + record.getMapHeight() + ", layer "
				+ cached.getMapLayer("ground").getName() + " cell (3,2) tile " + cached.getMapLayer("ground").getCell(3, 2).getTile().getId());
		// Shows the map page again, since it was left by back earlier.
		KGame.showNext(mapPage);
		TMXWidget map = mapPage.map;
		final List<String> taps = new ArrayList<String>();
		TMXWidget.MapController controller = map.getMapController();
		controller.setMapListener(new TMXWidget.MapListener() {
			public void onTap(TMXWidget w, KPoint p, int c) {
				taps.add(p.x + "," + p.y);
			}
		});
		// Zoom and centre are set, then 20 frames run before the tap so it lands on the settled
		// view.
		map.setZoom(0.5f);
		map.setCenterByMapPoint(1, 1);
		driver.frames(20);
		// 240,400 is the middle of the 480 by 800 screen that @Config sets; the print converts the
		// same point to a tile for comparison with the tap.
		driver.tap(240, 400);
		driver.frames(30);
		print("<TMX> tag / TMXWidget / MapController", describe(map) + ", zoom " + map.getZoom() + ", centre tile "
				+ map.getCenterByMapPoint().x + "," + map.getCenterByMapPoint().y + ", point 240,400 is tile "
				+ map.translateToMapPoint(240, 400).x + "," + map.translateToMapPoint(240, 400).y + ", a tap there gave "
				+ taps);
		// Releases the map controller before leaving the page.
		controller.release();
		KGame.back();
		driver.frames(2);

		// Scripts
		KScript script = KScript.parse(KData.read("scripts", "ex_intro"));
		final List<String> ran = new ArrayList<String>();
		KScriptExecutor executor = script.createExecutor(new KScriptListener() {
			public boolean onScriptObject(Object object) {
				KV kv = (KV) object;
				ran.add(kv.getKey() + "=" + kv.getValue());
				// Returns false only for an entry whose key is wait; the code then calls execute
				// again.
				return !kv.isKey("wait");
			}
		});
		boolean done = executor.execute();
		String first = ran.toString();
		done = executor.execute();
		// Reads the third action as a KPoint, so the script must have at least three actions and
		// that one must be a KV.
		KPoint point = ((KV) script.getActions().get(2)).getValue(KPoint.class);
		print("KScript.parse / createExecutor / KV.getValue", script.getActions().size() + " actions; first run " + first
				+ ", then " + ran.subList(2, ran.size()) + " done " + done + "; point " + point.x + "," + point.y);

		// Downloads
		final int[] requests = new int[1];
		final byte[] png = Gdx.files.internal("ex/digits.png").readBytes();
		HttpServer server;
		try {
			// Port 0 lets the operating system pick a free port, and a backlog of 0 uses the
			// system default; the chosen port is read back from getAddress() to build the URL.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// The handler on "/" serves every path, so the /img/... path and query string all get the
		// same PNG bytes, and each request increments the counter.
		server.createContext("/", exchange -> {
			requests[0]++;
			// The response length is set to the exact byte count before the body is written and
			// the exchange is closed.
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/digits.png?size=large";
		KImage.KImageWidget image = (KImage.KImageWidget) home.getWidgetGroup().getActor("item1");
		FileDownloader.setImage(url, image);
		// Waits until the image's drawable region is 40 wide, with 10 as the driver's limit, then
		// runs ten more frames before checking the cache.
		driver.until(() -> ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionWidth() == 40, 10);
		driver.frames(10);
		print("FileDownloader.setImage / has / get", requests[0] + " download, has " + FileDownloader.has(url) + ", "
				+ FileDownloader.get(url).length() + " bytes cached, image "
				+ ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionWidth() + " wide");
		// Stops the server without waiting for open exchanges.
		server.stop(0);

		// Helpers
		RandomUtil.setSeed(7);
		RandomUtil.ChanceClient chances = new RandomUtil.ChanceClient();
		float total = chances.append(new RandomUtil.Chance(0.7f).set("common"));
		// append returns the running total, so total keeps the value after both chances have been
		// added.
		total = chances.append(new RandomUtil.Chance(0.3f, 1).set("rare"));
		List<Object> drawn = new ArrayList<Object>();
		for (int i = 0; i < 5; i++) {
			RandomUtil.Chance chance = chances.random();
			// A null from random() is reported as the rare chance being used up.
			drawn.add(chance == null ? "none (rare used up)" : chance.getCache());
		}
		List<Integer> deck = new ArrayList<Integer>(java.util.Arrays.asList(1, 2, 3, 4, 5));
		RandomUtil.shuffling(deck, 2);
		print("RandomUtil", "random(3,9) " + RandomUtil.random(3, 9) + ", chances totalling " + total + " drew " + drawn
				+ ", shuffled " + deck);
		print("GDXUtil", "colour AARRGGBB FF0000FF gives RGBA " + GDXUtil.getColor("FF0000FF") + ", \"Engine\" is "
				+ (int) GDXUtil.getTextBounds("Engine", GDXUtil.bitmapFont).width + " px wide");
		final List<String> executed = new ArrayList<String>();
		// Thread.State.NEW is used only as an enum key linking the prepare call to the execute
		// call; the executor logs flag, value and arguments.
		Executor.prepare(Thread.State.NEW, new Executor<String>() {
			public void onExecut(Enum<?> flag, String t, Object... objects) {
				executed.add(flag + ":" + t + java.util.Arrays.toString(objects));
			}
		});
		Executor.execute(Thread.State.NEW, "start", 1, 2);
		print("Executor", executed);
	}

	/**
	 * Gives the actor's class name and its size in whole pixels, for example "KButtonWidget
	 * 120x40".
	 */
	static String describe(Actor actor) {
		return actor.getClass().getSimpleName() + " " + (int) actor.getWidth() + "x" + (int) actor.getHeight();
	}

	static String layers(KCameraScene.KCameraSceneWidget camera) {
		StringBuilder out = new StringBuilder();
		for (Actor layer : camera.getChildren())
			out.append(out.length() > 0 ? "," : "").append((int) layer.getX());
		return out.toString();
	}
}
