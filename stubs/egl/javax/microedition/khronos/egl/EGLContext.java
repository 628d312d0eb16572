/* Stand-in for the device's EGL (android-all's EGLContext reaches native code, which the JVM under Robolectric
 * lacks), on the test classpath only: getEGL() answers eglChooseConfig with one config and true to every boolean
 * call, so libGDX's AndroidGraphics finds OpenGL ES 2.0. GL itself never runs under Robolectric. */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("eglChooseConfig")) {
                if (args[2] != null) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                ((int[]) args[4])[0] = 1;
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        });
    }

    public abstract GL getGL();
}
