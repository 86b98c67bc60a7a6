/*
 * Runs the game on one screen, KScreen, which holds a stack of scene2d stages and draws the stage
 * that has input. Static methods forward to that screen: showNext pushes, back pops, set clears
 * the stack and pushes, and showTemp shows a stage without pushing it. A stage built from another
 * object is mapped back to it, so pause, resume, back-key and focus callbacks go to the object if
 * it is a KStageListener, otherwise to the stage. onRelease is called by reflection. Stages that
 * leave the screen are queued and released one per frame in render. create must run before any
 * static call, since the screen is only made there.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.method.MethodUtil;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KStage;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.KViewUtil;

public class KGame extends Game {
	public interface KStageListener {
		void onPause();

		void onResume();

		boolean onKeyBack();

		void onCharge();

		void onLostCharge();

		void onRelease();
	}

	/**
	 * stage is the one drawn and given input: normally the top of stages, or a temporary stage
	 * from showTemp. hashtable maps each stage built from an object back to that object.
	 */
	private static class KScreen implements Screen {
		/**
		 * When true, render writes the frame rate at (10, 10).
		 */
		private boolean drawFrame;
		private Stage stage;

		private Hashtable<Stage, Object> hashtable = new Hashtable<Stage, Object>();
		private Vector<Stage> stages = new Vector<Stage>();
		/**
		 * Stages taken off screen and waiting for render to release them, oldest first.
		 */
		private Array<Stage> releaseStages = new Array<Stage>();

		/**
		 * Drops the whole stack, then shows the object as the only stage.
		 */
		public final void set(Object object) throws Exception {
			clean();
			showNext(object);
		}

		public final void set(Stage stage) {
			clean();
			showNext(stage);
		}

		/**
		 * The temporary stage gets input and is drawn but is not pushed onto stages, so the next
		 * push or back returns to the stack top and the temporary stage is released; no
		 * onLostCharge is sent to the previous stage because null is passed as the old stage.
		 */
		public final void showTemp(Object object) {
			releaseTemp();
			try {
				Stage stage = null;
				if (object instanceof Stage)
					stage = setInputProcessor(stage, (Stage) object);
				else {
					// Mapped first, so the object hears onCharge as it is shown.
					Stage created = KViewUtil.createStage(object);
					hashtable.put(created, object);
					stage = setInputProcessor(stage, created);
				}
				this.stage = stage;
				// Maps the returned stage as well; for a passed-in Stage this maps the stage to
				// itself.
				hashtable.put(stage, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A non-Stage object must yield a KStage, which takes the object as its user object; a
		 * null from createStage is ignored.
		 */
		public final void showNext(Object object) throws Exception {
			Stage stage;
			if (object instanceof Stage)
				stage = (Stage) object;
			else {
				stage = KViewUtil.createStage(object);
				((KStage) stage).setUserObject(object);
			}
			if (stage != null) {
				hashtable.put(stage, object);
				showNext(stage);
			}
		}

		/**
		 * Pushes the stage and moves input to the top, which sends onLostCharge to the stage shown
		 * before and onCharge to the new one.
		 */
		public final void showNext(Stage stage) {
			releaseTemp();
			stages.add(stage);
			setInputProcessor();
		}

		/**
		 * A temporary stage is never returned to, so once another stage takes its place it is
		 * released as a popped one is.
		 */
		private final void releaseTemp() {
			if (stage != null && !stages.contains(stage))
				releaseStages.add(stage);
		}

		/**
		 * Pops only when at least two stages are stacked, so a single stage is never removed;
		 * returns whether one was popped. Input is moved to the stack top either way.
		 */
		public final boolean back() {
			boolean execute = false;
			if (stages.size() > 1 && stage != null) {
				stages.remove(stage);
				releaseStages.add(stage);
				execute = true;
			}
			setInputProcessor();
			return execute;
		}

		/**
		 * Releases every stacked stage at once; stages queued in releaseStages, a temporary one
		 * among them, are still released later by render.
		 */
		private final void clean() {
			releaseTemp();
			for (Stage stage1 : stages) {
				release(stage1);
			}
			stages.clear();
			this.stage = null;
		}

		/**
		 * Calls onRelease on the object mapped to the stage and drops the mapping, or calls it on
		 * the stage itself when unmapped.
		 */
		private final void release(Stage stage1) {
			if (stage1 != null) {
				if (hashtable.containsKey(stage1)) {
					Object object = hashtable.remove(stage1);
					callRelease(object);
				} else
					callRelease(stage1);
			}
		}

		private final void callRelease(Object object) {
			// Found by reflection, so any class with an onRelease method is released, not only
			// KStageListener; exceptions from the call are ignored.
			Method method = MethodUtil.getMethod(object.getClass(), "onRelease");
			if (method != null)
				try {
					method.invoke(object);
				} catch (Exception e) {

				}
		}

		/**
		 * The current stage's listener may consume the key; otherwise back pops the stage. The
		 * result says whether anything was handled.
		 */
		protected boolean onKeyBack() {
			if (stage != null) {
				if (hashtable.containsKey(stage)) {
					Object object = hashtable.get(stage);
					if (KStageListener.class.isInstance(object))
						if (((KStageListener) object).onKeyBack())
							return true;
				} else if (KStageListener.class.isInstance(stage)) {
					if (((KStageListener) stage).onKeyBack())
						return true;
				}
			}
			return back();
		}

		public void render(float delta) {
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			// Releases at most one queued stage per frame, oldest first; it is already off screen,
			// so it is not drawn.
			if (releaseStages.size > 0) {
				Stage stage = releaseStages.removeIndex(0);
				release(stage);
			}
			if (stage != null) {
				stage.act();
				stage.draw();
				if (drawFrame)
					GDXUtil.drawText(stage.getBatch(), "fps:" + Gdx.graphics.getFramesPerSecond(), 10, 10);
			}
		}

		public void resize(int width, int height) {
		}

		public void show() {
			// Sets a dark grey clear colour and standard alpha blending for everything drawn
			// afterwards.
			Gdx.gl20.glClearColor(0.1f, 0.1f, 0.1f, 1);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}

		public void hide() {
		}

		public void pause() {
			if (stage != null) {
				if (hashtable.containsKey(stage)) {
					Object object = hashtable.get(stage);
					if (KStageListener.class.isInstance(object))
						((KStageListener) object).onPause();
				} else if (KStageListener.class.isInstance(stage))
					((KStageListener) stage).onPause();
			}
		}

		public void resume() {
			// Textures are reloaded before the stage hears onResume.
			KTextureUtil.reload();
			if (stage != null) {
				if (hashtable.containsKey(stage)) {
					Object object = hashtable.get(stage);
					if (KStageListener.class.isInstance(object))
						((KStageListener) object).onResume();
				} else if (KStageListener.class.isInstance(stage))
					((KStageListener) stage).onResume();
			}
		}

		public void dispose() {
		}

		/**
		 * Sends onLostCharge to oldStage or its object. It then gives input to newStage, or to the
		 * stack top when newStage is null, and sends that stage onCharge. Returns the stage that
		 * got input, or null when the stack is empty and none was given.
		 */
		private final Stage setInputProcessor(Stage oldStage, Stage newStage) {
			if (oldStage != null) {
				if (hashtable.containsKey(oldStage)) {
					Object object = hashtable.get(oldStage);
					if (KStageListener.class.isInstance(object))
						((KStageListener) object).onLostCharge();
				} else if (KStageListener.class.isInstance(oldStage))
					((KStageListener) oldStage).onLostCharge();
			}
			if (newStage == null && stages.size() > 0)
				newStage = stages.get(stages.size() - 1);
			if (newStage != null) {
				Gdx.input.setInputProcessor(newStage);
				if (hashtable.containsKey(newStage)) {
					Object object = hashtable.get(newStage);
					if (KStageListener.class.isInstance(object))
						((KStageListener) object).onCharge();
				} else if (KStageListener.class.isInstance(newStage))
					((KStageListener) newStage).onCharge();
			}
			return newStage;
		}

		private final void setInputProcessor() {
			stage = setInputProcessor(this.stage, null);
		}

		public void setDrawFrame(boolean isDraw) {
			this.drawFrame = isDraw;
		}
	}

	public interface KGameListener {
		/** 创建监听 */
		void onCreate();
	}

	private Application application;
	private KGameListener gameListener;
	/**
	 * Static so the static show and back methods can reach it; null until create runs.
	 */
	private static KScreen screen;

	public KGame() {
	}

	public KGame(Application application) {
		setApplication(application);
	}

	@Override
	public void create() {
		GDXUtil.init(getApplication());
		screen = new KScreen();
		setScreen(screen);
		if (gameListener != null)
			gameListener.onCreate();
	}

	@Override
	public KScreen getScreen() {
		return screen;
	}

	public final void setGameListener(KGameListener gameListener) {
		this.gameListener = gameListener;
	}

	/**
	 * Dispatches on type. A Class is instantiated through its no-argument constructor and shown, a
	 * KScene is wrapped in a KStage, and a Stage is pushed as it is. Any other object goes to
	 * KScreen to be turned into a stage, with errors printed.
	 */
	public static final void showNext(Object object) {
		if (object instanceof Class)
			showNext((Class<?>) object);
		else if (object instanceof KScene)
			showNext((KScene) object);
		else if (object instanceof Stage)
			showNext((Stage) object);
		else
			try {
				screen.showNext(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static final void showTemp(Object object) {
		screen.showTemp(object);
	}

	protected static final void showNext(KScene scene) {
		showNext(new KStage(scene));
	}

	protected static final void showNext(Stage stage) {
		screen.showNext(stage);
	}

	protected static final void showNext(Class<?> clazz) {
		try {
			Object object = clazz.newInstance();
			showNext(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void set(Object object) {
		try {
			screen.set(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void set(Stage stage) {
		screen.set(stage);
	}

	public static final void setDrawFrame(boolean isDraw) {
		screen.setDrawFrame(isDraw);
	}

	/** Releases the textures of the stage's actors. */
	public static final void cleanTexture(KStage stage) {
		// Does nothing for a stage that has no widget group yet.
		if (stage.getWidgetGroup() != null)
			cleanTexture(stage.getWidgetGroup());
	}

	/** Releases each texture the object refers to; protected ones stay (KTextureUtil.release). */
	public static final void cleanTexture(KTextureFilterable filterable) {
		filterable.doTextureFilter(new KTextureFilter() {
			public void onReference(String i) {
				// A name is first resolved to its KTexture through KData.
				KTextureUtil.release(KData.getKTexture(i));
			}

			public void onReference(KTexture texture) {
				KTextureUtil.release(texture);
			}
		});
	}

	public static final void clean() {
		screen.clean();
	}

	public static final void back() {
		screen.back();
	}

	/**
	 * Input listeners keyed by caller-chosen objects; reusing a key replaces its listener.
	 */
	private static Hashtable<Object, InputListener> keyListeners = new Hashtable<Object, InputListener>();

	/**
	 * Replaces all listeners with this one, using the listener as its own key, so
	 * removeKeyListener(keyListener) removes it.
	 */
	public static final void setKeyListener(InputListener keyListener) {
		keyListeners.clear();
		addKeyListener(keyListener, keyListener);
	}

	public static final void addKeyListener(Object key, InputListener keyListener) {
		keyListeners.put(key, keyListener);
	}

	public static final void removeKeyListener(Object key) {
		keyListeners.remove(key);
	}

	/**
	 * Listeners are asked in Hashtable order and the first that returns true stops the search; the
	 * same amount is passed for x, y and the vertical amount with a null event.
	 */
	public static final boolean mouseWheelMoved(int amount) {
		boolean result = false;
		Enumeration<InputListener> enumeration = keyListeners.elements();
		while (enumeration.hasMoreElements()) {
			InputListener inputListener = enumeration.nextElement();
			if (inputListener.scrolled(null, amount, amount, 0, amount)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same first-true-wins search as mouseWheelMoved; returns false when no listener handles the
	 * key or none is set.
	 */
	public static final boolean keyDown(InputEvent event, int keycode) {
		boolean result = false;
		Enumeration<InputListener> enumeration = keyListeners.elements();
		while (enumeration.hasMoreElements()) {
			InputListener inputListener = enumeration.nextElement();
			if (inputListener.keyDown(event, keycode)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search as keyDown, for key releases.
	 */
	public static final boolean keyUp(InputEvent event, int keycode) {
		boolean result = false;
		Enumeration<InputListener> enumeration = keyListeners.elements();
		while (enumeration.hasMoreElements()) {
			InputListener inputListener = enumeration.nextElement();
			if (inputListener.keyUp(event, keycode)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Passes the back key to the screen: the current stage's listener first, then a pop.
	 */
	public boolean onKeyBack() {
		return screen.onKeyBack();
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	protected Application getApplication() {
		return application;
	}
}
