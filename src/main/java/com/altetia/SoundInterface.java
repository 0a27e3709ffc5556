package com.altetia;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// Streams the sound that the engine mixes each frame
public class SoundInterface
{
	static final int SAMPLE_RATE = 44100;
	AudioTrack m_track = null;
	byte[] m_buffer = null;

	/**
	 * Must run before Pause or Play, which use m_track unchecked.
	 */
	public void Init()
	{
		// The minimum size sets both the track's buffer and the most the engine can hand over per
		// frame.
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		m_track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		m_buffer = new byte[size];
	}

	public void Pause(boolean pause)
	{
		if (pause)
			m_track.pause();
		else
			m_track.play();
	}

	// called by the GL view after each engine step
	public void Play()
	{
		int len = GL2JNILib.getsound(m_buffer);
		// A zero or negative length writes nothing this frame.
		if (len > 0)
			m_track.write(m_buffer, 0, len);
	}
}
