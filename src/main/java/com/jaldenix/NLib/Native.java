/*
 * Static native methods through which the Java side calls into the engine. GLRender calls
 * initialize with the screen size and render on each frame. GLSurfaceView reports touches: one
 * pointer for begin and end, arrays of all pointers for move and cancel. A call fails with
 * UnsatisfiedLinkError if no loaded library provides the method.
 */
package com.jaldenix.NLib;

public class Native
{
	// render
	public static native void initialize(int x, int y);

	public static native void render();
	
	// touch
	public static native void touchesBegin(int count, int id, float x, float y);
	public static native void touchesMove(int count, int id, float x, float y);
	/**
	 * As GLSurfaceView builds them, index i of x and y holds pointer i, and count equals the
	 * arrays' length.
	 */
	public static native void touchesMoveArray(int count, float[] x, float[] y);
	public static native void touchesEnd(int count, int id, float x, float y);
	public static native void touchesCancel(int count, int id, float x, float y);
	public static native void touchesCancelArray(int count, float[] x, float[] y);

	// key
	public static native void keyBegin(int key);
	public static native void KStoUnicode(byte[] text);

	// system event
	public static native void onPause();
	public static native void onResume();
	public static native void finsh();
	public static native void timerResume();

	// path
	public static native void setFullpaths(String fullPath, String resourcePath);

	// text
	public static native void inputText(int type, byte[] result);

	// item charge
	public static native void itemChargeError(int errorCode);
	public static native void itemChargeCancel(int index);
	public static native void itemChargeComplete();

	// version
	public static native void setVersion(int version);
}
