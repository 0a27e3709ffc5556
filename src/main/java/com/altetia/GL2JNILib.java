/*
 * Declares the JNI entry points of the gl2jni library that the static block loads when the class
 * is first initialised. GL2JNIView calls init, step and the request getters from its renderer
 * callbacks, and SoundInterface calls getsound once per frame.
 */
package com.altetia;

// Wrapper for the native game engine
public class GL2JNILib
{
	static
	{
		System.loadLibrary("gl2jni");
	}

	public static native void pathinfo(String writablepath, String datapath, long offset, long length, boolean smallscreen, String deviceid);
	public static native void init(int width, int height, int rotation);
	public static native void step();
	public static native String geturlrequest();
	public static native boolean getbuyrequest();
	public static native int getsound(byte[] buffer);
	public static native void setbought(boolean bought);
	public static native void resetbuying();
	public static native void move2fore();
	public static native void move2bkgr();
	public static native void ondestroy();
	public static native void signalbackspace();
	public static native void onmoviefinish();
}
