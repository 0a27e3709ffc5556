/*
 * Checks how the activity chooses and validates its data file and what it passes to the engine.
 * The cases are the internal, external and packed sources, and a header mismatch that leads to the
 * download offer. It also checks the forwarding of the lifecycle, the back key and a forced
 * language. Each test starts from a cleared shadow and reads back what the activity told it.
 */
package com.altetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest
{
	@Before public void ResetEngine()
	{
		ShadowGL2JNILib.reset();
	}

	// a game data file: its first 4 bytes, little-endian, are its own length
	static File WriteData(File file, int length, int header) throws IOException
	{
		// Parent directories are created because the external and cache paths need not exist in a
		// fresh Robolectric file system.
		file.getParentFile().mkdirs();
		byte[] data = new byte[length];
		for (int ii = 0; ii < 4; ii++)
			data[ii] = (byte) (header >> (ii * 8));
		Files.write(file.toPath(), data);
		return file;
	}

	static File InternalData()
	{
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Assets.bin");
	}

	static GL2JNIActivity StartGame() throws IOException
	{
		// Header and length agree, which the tests treat as valid data, so setup goes straight to
		// the game.
		WriteData(InternalData(), 300, 300);
		return Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
	}

	public static class PackedGame extends GL2JNIActivity
	{
		@Override public AssetFileDescriptor getHog()
		{
			try
			{
				File file = WriteData(new File(getCacheDir(), "packed.apk"), 500, 0);
				// The descriptor covers 400 bytes starting 16 bytes into a 500-byte file.
				// StartsFromPackedData expects the engine to get the app's sourceDir with that
				// offset and length, not this cache file's path.
				return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 16, 400);
			}
			catch (IOException e)
			{
				return null;
			}
		}
	}

	@Test public void StartsFromInternalData() throws IOException
	{
		GL2JNIActivity activity = StartGame();
		assertEquals(InternalData().getPath(), ShadowGL2JNILib.dataPath);
		assertEquals(activity.getFilesDir().getPath(), ShadowGL2JNILib.writablePath);
		assertEquals(300, ShadowGL2JNILib.length);
		// FALSE and not null: setbought(false) is expected at start-up when no purchase is on
		// record.
		assertEquals(Boolean.FALSE, ShadowGL2JNILib.bought);
		assertTrue(ShadowGL2JNILib.foreground);
		assertSame(activity.mView, activity.mFrame.getChildAt(0));
		// The GL view is expected to fill the frame exactly.
		assertEquals(activity.mFrame.getWidth(), activity.mView.getWidth());
		assertEquals(activity.mFrame.getHeight(), activity.mView.getHeight());
	}

	@Test public void StartsFromExternalData() throws IOException
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.altetia/files/Assets.bin");
		WriteData(data, 200, 200);
		Robolectric.buildActivity(GL2JNIActivity.class).setup();
		assertEquals(data.getPath(), ShadowGL2JNILib.dataPath);
		assertEquals(200, ShadowGL2JNILib.length);
	}

	@Test public void StartsFromPackedData()
	{
		Context context = Robolectric.buildActivity(PackedGame.class).setup().get();
		assertEquals(context.getApplicationInfo().sourceDir, ShadowGL2JNILib.dataPath);
		assertEquals(16, ShadowGL2JNILib.offset);
		assertEquals(400, ShadowGL2JNILib.length);
	}

	@Test public void DataWhoseHeaderIsNotItsLengthAsksToDownload() throws IOException
	{
		// A header of 299 on a 300-byte file is one short, so the data counts as incomplete. The
		// activity is expected to show m_download_start, make no view and never call pathinfo.
		WriteData(InternalData(), 300, 299);
		GL2JNIActivity activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertSame(activity.m_download_start, dialog);
		assertEquals("1", shadowOf(dialog).getMessage().toString());
		assertNull(activity.mView);
		assertNull(ShadowGL2JNILib.dataPath);
	}

	@Test public void LifecycleReachesTheEngine() throws IOException
	{
		GL2JNIActivity activity = StartGame();
		// The lifecycle methods are called directly, and the shadow's foreground flag follows
		// move2bkgr and move2fore.
		activity.onPause();
		assertEquals(false, ShadowGL2JNILib.foreground);
		activity.onResume();
		assertTrue(ShadowGL2JNILib.foreground);
		activity.onDestroy();
		assertEquals(1, ShadowGL2JNILib.destroys);
	}

	@Test public void BackKeyGoesToTheEngine() throws IOException
	{
		GL2JNIActivity activity = StartGame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ShadowGL2JNILib.backPresses);
		// The back key goes to signalbackspace and does not finish the activity.
		assertTrue(!activity.isFinishing());
	}

	@Test public void ForcedLanguageIsWritten() throws IOException
	{
		GL2JNIActivity activity = StartGame();
		activity.forcelanguage('f');
		// The character is expected as the file's only content, read back as the one-character
		// string "f".
		assertEquals("f", new String(Files.readAllBytes(new File(activity.getFilesDir(), "language").toPath())));
	}
}
