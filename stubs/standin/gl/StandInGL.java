package standin.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Stand-in for the device's OpenGL ES 1.x renderer, for running the game where there is no GPU
 * (Robolectric). It draws nothing: glGen* hand out fresh ids, glGetString gives a version and an
 * extension list, glGetIntegerv gives sane limits, glGetError is 0, and every other call is
 * accepted and ignored.
 */
public final class StandInGL implements InvocationHandler {
	public static final String VERSION = "OpenGL ES-CM 1.1 stand-in";
	public static final String EXTENSIONS = "GL_OES_draw_texture GL_OES_vertex_buffer_object GL_SGIS_generate_mipmap";

	private int nextId = 1;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class[] {GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
				new StandInGL());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		// All glGen* calls draw ids from one counter, so textures and buffers never share an id,
		// whereas real GL names each object kind separately.
		if (name.startsWith("glGen") && args.length >= 2) {
			for (int i = 0; i < (Integer) args[0]; i++) {
				if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + i] = nextId++;
				else ((IntBuffer) args[1]).put(i, nextId++);
			}
			return null;
		}
		switch (name) {
			case "glGetString":
				switch ((Integer) args[0]) {
					case GL10.GL_VERSION: return VERSION;
					case GL10.GL_EXTENSIONS: return EXTENSIONS;
					case GL10.GL_RENDERER: return "stand-in";
					default: return "none";
				}
			case "glGetIntegerv":
				int value = limit((Integer) args[0]);
				if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = value;
				else ((IntBuffer) args[1]).put(0, value);
				return null;
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "toString": return VERSION;
			default: return zero(method.getReturnType());
		}
	}

	/**
	 * Any other parameter reads as 0 here, where a real driver reports its actual limit.
	 */
	private static int limit(int pname) {
		switch (pname) {
			case GL10.GL_MAX_TEXTURE_SIZE: return 1024;
			case GL10.GL_MAX_TEXTURE_UNITS: return 2;
			case GL10.GL_MAX_LIGHTS: return 8;
			case GL10.GL_MAX_MODELVIEW_STACK_DEPTH: return 16;
			default: return 0;
		}
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == byte.class) return (byte) 0;
		if (type == short.class) return (short) 0;
		return null;
	}
}
