/*
 * Runs the whole download path under Robolectric against a local HTTP server. A subclass of the
 * activity supplies the address and the dialog strings, AcceptDownload accepts the offer and waits
 * for the task, and each test then reads the engine shadow and the latest dialog. sUrlName is
 * static because the activity reads it inside onCreate, before a test holds the instance.
 */
package com.altetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AssetsDownloaderTest
{
	static String sUrlName;
	HttpServer mServer = null;

	// a game built on the activity: it names its data's address and its downloader's words
	public static class DownloadedGame extends GL2JNIActivity
	{
		@Override protected void onCreate(android.os.Bundle icicle)
		{
			// Runs before super.onCreate so the address is set when the base activity decides,
			// during creation, whether to offer a download.
			configure(1, sUrlName);
			super.onCreate(icicle);
		}

		@Override public String getDownloaderMessageString(dsmid id)
		{
			// The prompt is pieced together around a size: NEEDTO1, "1", NEEDTO2 gives "Download 1
			// MB?". Any other id returns its own name, so an unexpected message still shows
			// clearly in a failed assertion.
			switch (id)
			{
				case DSMID_NEEDTO1: return "Download ";
				case DSMID_NEEDTO2: return " MB?";
				case DSMID_NOMEM1: return "No room for ";
				case DSMID_NOMEM2: return " MB";
				case DSMID_CHECK_CONNECTION: return "Check the connection";
				default: return id.name();
			}
		}
	}

	@Before public void ResetEngine()
	{
		// The shadow's fields are static and outlive each test, so they are cleared first.
		ShadowGL2JNILib.reset();
	}

	@After public void StopServer()
	{
		// A test that starts no server leaves mServer null; stop(0) closes without waiting for
		// open exchanges.
		if (mServer != null)
			mServer.stop(0);
	}

	// starts the game, answers Yes to the download and waits for the download's end
	DownloadedGame AcceptDownload() throws InterruptedException
	{
		DownloadedGame activity = Robolectric.buildActivity(DownloadedGame.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download 1 MB?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click queued. The loop then allows the background copy up to
		// 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so onPostExecute
		// can run. The loop also ends at once when m_downloader is null.
		shadowOf(Looper.getMainLooper()).idle();
		for (int ii = 0; ii < 500 && activity.m_downloader != null && activity.m_downloader.getStatus() != AsyncTask.Status.FINISHED; ii++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	String LatestMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test public void DownloadsTheDataAndStartsTheGame() throws Exception
	{
		// WriteData gives a 70000-byte file whose header states 70000, the shape the tests treat
		// as complete data.
		File served = GL2JNIActivityTest.WriteData(new File(Files.createTempDirectory("served").toFile(), "Assets.bin"), 70000, 70000);
		// Port 0 lets the system choose a free port, which is read back into sUrlName.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/Assets.bin", exchange -> {
			exchange.sendResponseHeaders(200, served.length());
			Files.copy(served.toPath(), exchange.getResponseBody());
			exchange.close();
		});
		mServer.start();
		sUrlName = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/Assets.bin";
		// external storage is mounted but full: the download goes to internal storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File internal = GL2JNIActivityTest.InternalData();
		ShadowStatFs.registerStats(internal.getParentFile(), 1000, 1000, 1000);

		DownloadedGame activity = AcceptDownload();
		assertFalse(activity.GetTheProgressDialog().isShowing());
		// After the copy, the engine is expected to get the internal path and the full 70000
		// length, with the GL view as the frame's first child.
		assertEquals(internal.getPath(), ShadowGL2JNILib.dataPath);
		assertEquals(70000, ShadowGL2JNILib.length);
		assertTrue(Files.readAllBytes(internal.toPath()).length == 70000);
		assertTrue(ShadowGL2JNILib.foreground);
		assertEquals(activity.mView, activity.mFrame.getChildAt(0));
	}

	@Test public void NoConnectionShowsDialog0() throws Exception
	{
		// Binding and then closing a socket leaves a local port that nothing listens on, so the
		// copy fails with an IOException and returns 0.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		sUrlName = "http://127.0.0.1:" + socket.getLocalPort() + "/Assets.bin";
		socket.close();
		// Internal storage is given space here, so the failure the test reaches is the connection
		// and not a lack of room.
		ShadowStatFs.registerStats(GL2JNIActivityTest.InternalData().getParentFile(), 1000, 1000, 1000);
		AcceptDownload();
		assertEquals("Check the connection", LatestMessage());
		// pathinfo never ran, so dataPath keeps the null that reset set.
		assertEquals(null, ShadowGL2JNILib.dataPath);
	}

	@Test public void NoRoomShowsDialog2() throws Exception
	{
		// No StatFs stats are registered and no server is started, and the test expects the
		// no-room message instead of a copy.
		sUrlName = "http://127.0.0.1/Assets.bin";
		AcceptDownload();
		assertEquals("No room for 1 MB", LatestMessage());
	}
}
