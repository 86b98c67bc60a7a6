package examples;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KGDXAndroidApplication;
import elrotix.gdx.scene.model.KGDXStage;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KTexturedElement;
import elrotix.gdx.scene.model.views.KButton;
import elrotix.gdx.scene.model.views.KCameraScene;
import elrotix.gdx.scene.model.views.KImageSprite;
import elrotix.gdx.scene.model.views.KProgressBar;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KTextArea;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.model.views.actors.SpriteWidget;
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

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(EngineExample.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	/** The example's game: its first page is HomePage. */
	public static class App extends KGDXAndroidApplication {
		@Override
		protected void onInit() {
			KSoundUtil.init(this);
		}

		@Override
		public void onCreate() {
			KGame.set(new HomePage());
		}
	}

	@FieldAnnotation(ui = "ex_home")
	public static class HomePage extends KGDXStage {
		@FieldAnnotation(ui = "bar")
		public KProgressBar.KProgressBarWidget bar;
		int clicks, releases;

		@Override
		public void onRelease() {
			releases++;
			super.onRelease();
		}

		@FieldAnnotation(ui = "ok")
		void onOk() {
			clicks++;
		}
	}

	@FieldAnnotation(ui = "ex_next")
	public static class NextPage extends KGDXStage {
		int backs;

		@Override
		public boolean onKeyBack() {
			backs++;
			return super.onKeyBack();
		}

		void preload() {
			loadScene("ex_extra");
			prepare("ex/white.png");
			protectedTexture("ex/purple.png");
		}
	}

	static void print(String job, Object result) {
		System.out.println(job + ": " + result);
	}

	static String page() {
		return Screen.page().getClass().getSimpleName();
	}

	static String loaded(String file) {
		return file + (KTextureUtil.getAssetManager().isLoaded(file)
				? " loaded x" + KTextureUtil.getAssetManager().getReferenceCount(file) : " not loaded");
	}

	@Test
	public void run() {
		FrameDriver.prepareMedia();
		App app = Robolectric.buildActivity(App.class).setup().get();
		FrameDriver driver = new FrameDriver(app);
		driver.start();
		driver.frames(5);
		HomePage home = (HomePage) Screen.page();

		// 1. Page stack and frame overlay
		List<String> pages = new ArrayList<String>();
		pages.add(page());
		NextPage next = new NextPage();
		KGame.showNext(next);
		pages.add(page());
		KGame.back();
		driver.frames(2);
		pages.add(page());
		KGame.showNext(KViewUtil.getScene("ex_next"));
		String shown = loaded("ex/grey.png");
		KGame.back();
		driver.frames(2);
		print("KGame.showNext(KScene) / back", "a scene page: " + shown + " -> released: " + loaded("ex/grey.png"));
		KGame.setDrawFrame(true);
		driver.frames(2);
		print("KGame.set / showNext / back / setDrawFrame", pages + ", fps overlay on");

		// 2. Key listeners and the mouse wheel
		final int[] keys = new int[2];
		KGame.addKeyListener("example", new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				keys[0]++;
				return false;
			}

			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				keys[1] += (int) amountY;
				return true;
			}
		});
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		driver.frames(2);
		Screen.stage().scrolled(0, 3);
		KGame.removeKeyListener("example");
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		driver.frames(2);
		KGame.showNext(next);
		driver.back();
		print("KGame.addKeyListener / removeKeyListener / mouseWheelMoved", "one press gave " + keys[0]
				+ " call, wheel 3 gave " + keys[1] + "; back on the second page called its onKeyBack " + next.backs
				+ " time and showed " + page());

		// 3. Stage data cache
		KTexture digits = home.get(KTexture.class, "ex_digits");
		print("KGDXStage.get", digits.getSource() + " " + digits.getWidth() + "x" + digits.getHeight() + ", again the same: "
				+ (home.get(KTexture.class, "ex_digits") == digits));

		// 4. Scene preload and release
		KGame.showNext(next);
		next.preload();
		String preloaded = loaded("ex/purple.png") + ", " + loaded("ex/grey.png");
		next.unLoad();
		String unloaded = loaded("ex/purple.png") + ", " + loaded("ex/grey.png");
		next.reload();
		print("KGDXStage.loadScene / unLoad / reload", preloaded + " -> " + unloaded + " -> " + loaded("ex/purple.png")
				+ ", " + loaded("ex/grey.png"));
		next.onRelease();
		print("KGDXStage.prepare / protectedTexture / onRelease", loaded("ex/white.png") + ", protected "
				+ loaded("ex/purple.png"));
		KGame.back();
		driver.frames(2);
		KTextureUtil.protectedTexture("ex/purple.png", "ex/white.png");
		KTextureUtil.cleanProtectedTexture("ex/white.png");
		KTextureUtil.release("ex/purple.png", "ex/white.png");
		print("KTextureUtil.cleanProtectedTexture / release", loaded("ex/purple.png") + ", " + loaded("ex/white.png"));
		KTextureUtil.cleanProtectedTexture("ex/purple.png");
		KTextureUtil.release("ex/purple.png");
		KLoading loading = new KLoading();
		loading.prepareTexture("ex/white.png");
		KTextureUtil.getTexture("ex/white.png");
		loading.release();
		print("KLoading.release", loaded("ex/white.png"));
		KTextureUtil.getTextureAtlas("ex/pack.atlas");
		KTextureUtil.unload("ex/pack.atlas");
		String atlas = loaded("ex/pack.atlas");
		KTextureUtil.reload("ex/pack.atlas");
		KTextureUtil.getAssetManager().finishLoading();
		print("KTextureUtil.unload / reload", atlas + " -> " + loaded("ex/pack.atlas") + " as "
				+ KTextureUtil.getAssetManager().getAssetType("ex/pack.atlas").getSimpleName() + ", region "
				+ KTextureUtil.getTextureRegion("ex/pack.atlas", "tile").getRegionWidth() + " wide");

		// 5. Scene tags
		KViewGroup.KWidgetGroup group = home.getWidgetGroup();
		KButton.KButtonWidget ok = (KButton.KButtonWidget) group.getActor("ok");
		driver.tap(ok);
		print("KButton", "released/pressed " + (ok.getButton().getReleased() != null) + "/"
				+ (ok.getButton().getPressed() != null) + ", sound " + ok.getButton().getSound().source + ", clicks " + home.clicks);
		home.bar.setPercentWithOutAction(0.25f);
		print("KProgressBar", "percent " + home.bar.getPercent());
		print("KNumber", Screen.shown(group.getActor("score")) + " drawn from " + loaded("ex/digits.png"));
		print("KScrollPane", describe(group.getActor("list")) + " holding " + group.getActor("item3").getParent().getChildren().size
				+ " items");
		print("KSprite", describe(group.getActor("blink")));
		print("KViewLink", describe(group.getActor("card")) + " showing " + (group.getActor("cardface") != null));
		StringBuilder cells = new StringBuilder();
		for (String cell : new String[] { "cell1", "cell2", "cell3" })
			cells.append(' ').append((int) group.getActor(cell).getX());
		print("<layout> horizontal", "cells at x" + cells);
		Actor faded = group.getActor("title");
		faded.addAction(KData.getAnimation("ex_fade").toAction(faded));
		float start = faded.getColor().a;
		driver.seconds(0.6f);
		print("KAnimation", "alpha " + start + " -> " + faded.getColor().a);
		KCameraScene.KCameraSceneWidget camera = (KCameraScene.KCameraSceneWidget) group.getActor("camera");
		String before = layers(camera);
		KCameraScene cameraModel = null;
		for (elrotix.gdx.scene.model.KView view : KViewUtil.getScene("ex_home").views)
			if (view instanceof KCameraScene)
				cameraModel = (KCameraScene) view;
		cameraModel.setOx(40);
		driver.frames(1);
		print("KCameraScene", describe(camera) + ", layers " + before + " -> camera at x 40: " + layers(camera));
		cameraModel.setOx(0);
		KTextArea.KTextAreaWidget area = (KTextArea.KTextAreaWidget) group.getActor("area");
		print("KTextArea", describe(area) + ", " + area.getChildren().size + " lines");
		KImageSprite.KImageSpriteWidget spinner = (KImageSprite.KImageSpriteWidget) group.getActor("spinner");
		float turned = spinner.getRotation();
		driver.seconds(0.5f);
		print("KImageSprite", describe(spinner) + ", turned " + Math.round((spinner.getRotation() - turned + 360) % 360)
				+ " degrees in 0.5 s (rotationBy 2000 ms a turn)");
		KTexturedElement element = new KTexturedElement();
		element.setKTexture(new KTexture("ex/green.png"));
		SpriteWidget sprite = new SpriteWidget();
		sprite.setTexture(element);
		print("SpriteWidget.setTexture(KTexturedElement)", sprite.getWidth() + "x" + sprite.getHeight());

		// 6. Cache and view listener
		final List<String> events = new ArrayList<String>();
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
		int cached = KCache.getAll(KTexture.class).size();
		KCache.removeAll(KTexture.class);
		print("KCache.get / removeAll", cached + " cached -> " + KCache.getAll(KTexture.class).size());

		// 7. Sounds and textures
		KSoundUtil.initMusic("ex_theme.mp3");
		KSoundUtil.playMusic("ex_theme.mp3");
		KSoundUtil.pasueMusic("ex_theme.mp3");
		KSoundUtil.resumeMusic("ex_theme.mp3");
		KSoundUtil.setVolume(0);
		boolean mute = KSoundUtil.isMute();
		KSoundUtil.setVolume(0.5f);
		KSoundUtil.releaseALL();
		String released;
		try {
			KSoundUtil.pasueMusic("ex_theme.mp3");
			released = "still loaded";
		} catch (RuntimeException e) {
			released = "released (" + e.getMessage() + ")";
		}
		print("KSoundUtil", "played, paused, resumed; mute at volume 0 " + mute + ", volume " + KSoundUtil.getVolumeMusic()
				+ ", after releaseALL " + released);
		final List<String> textureEvents = new ArrayList<String>();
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
		KGame.clean();
		print("KGame.clean", "every stacked page released: home page onRelease called " + home.releases);
	}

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
