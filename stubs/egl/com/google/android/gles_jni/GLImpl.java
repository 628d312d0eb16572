/* Stand-in for the device's GL binding (android-all's GLImpl reaches native code, which the JVM under Robolectric
 * lacks), on the test classpath only: an empty GL. GL itself never runs under Robolectric. */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {}
