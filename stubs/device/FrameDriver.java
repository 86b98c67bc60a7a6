/*
 * Device stand-in: the GL thread and the screen. Robolectric never gives the GLSurfaceView a
 * surface, so this drives libGDX's renderer itself on the main thread: surface created and
 * changed, then one frame of 1/60 s device time per call, each followed by the main looper's
 * queued work. Taps and drags go through Activity.dispatchTouchEvent and the back key through
 * dispatchKeyEvent, the way Android delivers them; both reach the game on the next frame.
 */
package device;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameDriver {
	/** One frame of device time. */
	public static final long FRAME_NANOS = 1000000000L / 60;

	private final AndroidApplication application;
	private final AndroidGraphics graphics;
	private final GL10 gl10;
	private final Field lastFrameTime;
	private boolean realTime;
	private long lastFrame;

	/** Music needs a media description for each file; every file plays one second. */
	public static void prepareMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public FrameDriver(Activity activity) {
		application = (AndroidApplication) activity;
		graphics = (AndroidGraphics) application.getGraphics();
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("glGetString"))
							return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
						return null;
					}
				});
		try {
			lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			lastFrameTime.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The surface appears: libGDX creates the game, then the first frame runs. */
	public void start() {
		View view = graphics.getView();
		graphics.setGL20(new StandInGL20());
		graphics.onSurfaceCreated(gl10, new EGLConfig() {
		});
		int width = view.getWidth() > 0 ? view.getWidth() : application.getResources().getDisplayMetrics().widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : application.getResources().getDisplayMetrics().heightPixels;
		graphics.onSurfaceChanged(gl10, width, height);
		frame();
	}

	/** Paces frames to the wall clock, as a device does; otherwise they run as fast as they can. */
	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public void frame() {
		long wait = lastFrame + FRAME_NANOS - System.nanoTime();
		if (realTime && wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastFrame = System.nanoTime();
		try {
			// libGDX takes the frame delta as now minus this field, so every frame reads about
			// 1/60 s however long it really took; a device measures the real gap.
			lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/**
	 * Runs frames until the condition holds, at most for this many seconds of wall-clock time
	 * (assets load on libGDX's own worker thread); fails when it never does.
	 */
	public void until(BooleanSupplier condition, float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				throw new AssertionError("still waiting after " + seconds + " s");
			frame();
		}
	}

	/** Runs frames for this many seconds of device time. */
	public void seconds(float seconds) {
		frames(Math.round(seconds * 60));
	}

	/** A finger down and up at screen pixel x, y (origin top left). */
	public void tap(float x, float y) {
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touch(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** A finger down at x1, y1, moved in steps to x2, y2, and lifted there. */
	public void drag(float x1, float y1, float x2, float y2) {
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
		frame();
		for (int step = 1; step <= 10; step++) {
			touch(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10,
					y1 + (y2 - y1) * step / 10, 0));
			frame();
		}
		touch(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		frame();
	}

	/** Taps the middle of the topmost visible actor with this name. */
	public void tap(String name) {
		tap(Screen.find(name));
	}

	/** Taps the middle of an actor on the screen. */
	public void tap(Actor actor) {
		float[] bounds = Screen.bounds(actor);
		tap(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2);
	}

	private void touch(MotionEvent event) {
		((Activity) application).dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		Activity activity = application;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/**
	 * Runs a lifecycle step on the main thread while a helper thread keeps drawing frames, as the
	 * GL thread does on a device: libGDX's pause and destroy wait for a frame.
	 */
	public void withFrames(Runnable step) {
		Thread renderer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				graphics.onDrawFrame(gl10);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		renderer.start();
		try {
			step.run();
		} finally {
			renderer.interrupt();
			try {
				renderer.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
