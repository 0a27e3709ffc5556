package com.altetia;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the native game engine (not rebuilt here): a Robolectric shadow of GL2JNILib that keeps
// what each call told it and hands out, once each, the requests and sound that a test queued for it.
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib
{
	public static String writablePath, dataPath, deviceId;
	public static long offset, length;
	public static boolean smallScreen, foreground;
	public static Boolean bought;
	public static int width, height, rotation, steps, backPresses, moviesFinished, buyingResets, destroys;
	public static ArrayDeque<String> urlRequests = new ArrayDeque<>();
	public static int buyRequests;
	public static ArrayDeque<byte[]> sounds = new ArrayDeque<>();

	/**
	 * GL2JNILib's real static block calls System.loadLibrary("gl2jni"). This empty body skips
	 * that, so no native library is loaded.
	 */
	@Implementation protected static void __staticInitializer__()
	{
	}

	@Implementation protected static void pathinfo(String w, String d, long o, long l, boolean small, String id)
	{
		writablePath = w;
		dataPath = d;
		offset = o;
		length = l;
		smallScreen = small;
		deviceId = id;
	}

	@Implementation protected static void init(int w, int h, int r)
	{
		width = w;
		height = h;
		rotation = r;
	}

	@Implementation protected static void step()
	{
		steps++;
	}

	@Implementation protected static String geturlrequest()
	{
		return urlRequests.poll();
	}

	@Implementation protected static boolean getbuyrequest()
	{
		if (buyRequests == 0)
			return false;
		buyRequests--;
		return true;
	}

	@Implementation protected static int getsound(byte[] buffer)
	{
		byte[] sound = sounds.poll();
		if (sound == null)
			return 0;
		System.arraycopy(sound, 0, buffer, 0, sound.length);
		return sound.length;
	}

	@Implementation protected static void setbought(boolean b)
	{
		bought = b;
	}

	@Implementation protected static void resetbuying()
	{
		buyingResets++;
	}

	@Implementation protected static void move2fore()
	{
		foreground = true;
	}

	@Implementation protected static void move2bkgr()
	{
		foreground = false;
	}

	@Implementation protected static void ondestroy()
	{
		destroys++;
	}

	@Implementation protected static void signalbackspace()
	{
		backPresses++;
	}

	@Implementation protected static void onmoviefinish()
	{
		moviesFinished++;
	}

	public static void reset()
	{
		writablePath = dataPath = deviceId = null;
		offset = length = 0;
		smallScreen = foreground = false;
		bought = null;
		width = height = rotation = steps = backPresses = moviesFinished = buyingResets = destroys = buyRequests = 0;
		urlRequests.clear();
		sounds.clear();
	}
}
