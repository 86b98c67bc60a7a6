/*
 * Device stand-in: the GPU. Calls go to libGDX's AndroidGL20 and on to android.opengl.GLES20,
 * whose natives do nothing under Robolectric; shaders report that they compiled and linked, and
 * glGetString names this stand-in, so libGDX's shader and texture code runs. Texture names are
 * counted out here. Nothing is drawn.
 */
package device;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.IntBuffer;

public class StandInGL20 extends AndroidGL20 {

	/**
	 * Always GL_TRUE here; a real driver reports failed compiles.
	 */
	@Override
	public void glGetShaderiv(int shader, int pname, IntBuffer params) {
		if (pname == GL_COMPILE_STATUS)
			params.put(0, GL_TRUE);
		else
			super.glGetShaderiv(shader, pname, params);
	}

	@Override
	public void glGetProgramiv(int program, int pname, IntBuffer params) {
		if (pname == GL_LINK_STATUS)
			params.put(0, GL_TRUE);
		else
			super.glGetProgramiv(program, pname, params);
	}

	private int textures;

	/** Each texture gets a name of its own, as on a GPU; libGDX sets a deleted one's back to 0. */
	@Override
	public int glGenTexture() {
		return ++textures;
	}

	@Override
	public String glGetString(int name) {
		return name == GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
	}
}
