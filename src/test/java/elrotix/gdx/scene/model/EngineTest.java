package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

import device.FrameDriver;
import device.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrotix.gdx.scene.util.KSoundUtil;
import elrotix.gdx.scene.util.KTextureUtil;

/**
 * Starts a small game of its own on the engine, on the device stand-in, with the scenes of
 * examples/assets (packed into the same resource APK): the home page shows ex_home.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {

	public static class App extends KGDXAndroidApplication {
		@Override
		protected void onInit() {
			// Sound is set up before the first page is created.
			KSoundUtil.init(this);
		}

		@Override
		public void onCreate() {
			// The home page is set here; startEngine reads it back through Screen.page.
			KGame.set(new Page());
		}
	}

	/** A page of ex_home; its protected calls are open to the tests. */
	@FieldAnnotation(ui = "ex_home")
	public static class Page extends KGDXStage {
		public int backs, releases;

		@Override
		public boolean onKeyBack() {
			backs++;
			return super.onKeyBack();
		}

		@Override
		public void onRelease() {
			releases++;
			super.onRelease();
		}

		/**
		 * Widened to public so tests can call the protected loadScene.
		 */
		public void loadScene(String... names) {
			super.loadScene(names);
		}

		public void protect(String... textureNames) {
			protectedTexture(textureNames);
		}
	}

	protected App app;
	protected FrameDriver driver;
	protected Page home;

	@Before
	public void startEngine() {
		// Media is prepared before the activity is built, which starts the engine.
		FrameDriver.prepareMedia();
		app = Robolectric.buildActivity(App.class).setup().get();
		driver = new FrameDriver(app);
		driver.start();
		// Two frames let the home page come up before it is read.
		driver.frames(2);
		home = (Page) Screen.page();
	}

	/**
	 * Both helpers ask the asset manager that KTextureUtil uses.
	 */
	protected static boolean loaded(String file) {
		return KTextureUtil.getAssetManager().isLoaded(file);
	}

	protected static int references(String file) {
		return KTextureUtil.getAssetManager().getReferenceCount(file);
	}
}
