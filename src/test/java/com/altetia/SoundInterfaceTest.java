/*
 * Checks that sound queued in the shadow reaches the activity's AudioTrack, and that pausing the
 * activity pauses the track.
 */
package com.altetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SoundInterfaceTest
{
	@Test public void EngineSoundIsPlayedAndPausedWithTheApp() throws IOException
	{
		ShadowGL2JNILib.reset();
		GL2JNIActivity activity = GL2JNIActivityTest.StartGame();
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// The listener collects every byte written to any AudioTrack.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		byte[] samples = { 1, 2, 3, 4, 5, 6, 7, 8 };
		ShadowGL2JNILib.sounds.add(samples);
		activity.mView.onDrawFrame(null);
		// On the second frame the queue is empty, so getsound returns 0 and Play writes nothing;
		// exactly the 8 queued bytes arrive.
		activity.mView.onDrawFrame(null);
		assertArrayEquals(samples, played.toByteArray());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.m_sound_interface.m_track.getPlayState());
		activity.onPause();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, activity.m_sound_interface.m_track.getPlayState());
	}
}
