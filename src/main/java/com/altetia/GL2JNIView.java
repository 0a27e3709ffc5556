/*
 * Acts as its own renderer, so the engine runs on the GL thread. Each size change passes the size
 * and the display rotation to init. Each frame steps the engine, posts any URL request ("fun" 0)
 * or buy request ("fun" 1, null address) through the handler, then plays that frame's sound.
 */
package com.altetia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The game's OpenGL ES 2 view: the engine draws in it and its requests leave through it
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	SoundInterface m_sound_interface;
	Handler mUrlHandler;
	Display mDisplay;

	public GL2JNIView(Context context, boolean translucent, int depth, int stencil, SoundInterface sound, Handler urlhandler, Display display)
	{
		super(context);
		m_sound_interface = sound;
		mUrlHandler = urlhandler;
		mDisplay = display;
		setEGLContextClientVersion(2);
		if (translucent)
		{
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// A translucent surface needs an alpha channel, so it asks for 8 bits per channel; an
			// opaque one takes 5-6-5 with no alpha.
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		}
		else
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		// GLSurfaceView needs the client version and config chooser set before setRenderer,
		// because that call starts the GL thread.
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GL2JNILib.init(width, height, mDisplay.getRotation());
	}

	public void onDrawFrame(GL10 gl)
	{
		GL2JNILib.step();
		String urlname = GL2JNILib.geturlrequest();
		if (urlname != null)
			SendRequest(urlname, 0);
		if (GL2JNILib.getbuyrequest())
			SendRequest(null, 1);
		m_sound_interface.Play();
	}

	private void SendRequest(String urlname, int cause)
	{
		Bundle b = new Bundle();
		b.putString("a", urlname);
		b.putInt("fun", cause);
		Message msg = mUrlHandler.obtainMessage();
		msg.setData(b);
		mUrlHandler.sendMessage(msg);
	}
}
