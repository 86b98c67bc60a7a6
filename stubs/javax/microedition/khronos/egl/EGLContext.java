/*
 * Device stand-in: replaces the android-all EGLContext, whose EGL is native and fails outside a
 * device. getEGL() answers with an EGL10 that reports one config and succeeds at everything, so
 * libGDX finds OpenGL ES 2.0. Must precede android-all on the classpath (target/classes does).
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class EGLContext {
	/**
	 * Every call succeeds and returns placeholder objects, while real EGL can return false or
	 * EGL_NO_DISPLAY.
	 */
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("eglChooseConfig")) {
						EGLConfig[] configs = (EGLConfig[]) args[2];
						if (configs != null && configs.length > 0)
							configs[0] = new EGLConfig() {
							};
						((int[]) args[4])[0] = 1;
						return true;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return true;
					if (type == int.class)
						return 0;
					if (type == EGLDisplay.class)
						return new EGLDisplay() {
						};
					if (type == EGLContext.class)
						return new EGLContextImpl(1);
					if (type == EGLSurface.class)
						return new EGLSurface() {
						};
					if (name.equals("toString"))
						return "EGL stand-in";
					if (name.equals("hashCode"))
						return System.identityHashCode(proxy);
					if (name.equals("equals"))
						return proxy == args[0];
					return null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
