/*
 * Exercises the frame loop from end to end. Requests queued in the shadow come out of onDrawFrame
 * and pass through the view's handler, and idling the main looper lets the activity act on them.
 * The tests cover init and step, browser addresses, movies and their finish signal, and the
 * purchase flow with its stored result.
 */
package com.altetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIViewTest
{
	GL2JNIActivity mActivity;

	@Before public void StartGame() throws IOException
	{
		ShadowGL2JNILib.reset();
		mActivity = GL2JNIActivityTest.StartGame();
	}

	// one frame, as the GL thread draws it, then the main thread takes the requests it sent
	void DrawFrame()
	{
		// The view never uses the GL10 argument, so null is enough. Idling then delivers the
		// messages that SendRequest posted.
		mActivity.mView.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test public void InitAndStepReachTheEngine()
	{
		mActivity.mView.onSurfaceChanged(null, 640, 480);
		DrawFrame();
		assertEquals(640, ShadowGL2JNILib.width);
		assertEquals(480, ShadowGL2JNILib.height);
		assertEquals(mActivity.getWindowManager().getDefaultDisplay().getRotation(), ShadowGL2JNILib.rotation);
		assertEquals(1, ShadowGL2JNILib.steps);
	}

	@Test public void WebAddressOpensTheBrowser()
	{
		// An ordinary address is expected to become an ACTION_VIEW intent for the same URI.
		ShadowGL2JNILib.urlRequests.add("http://www.example.com/news");
		DrawFrame();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.com/news", intent.getDataString());
	}

	@Test public void MoviePlaysOverTheGame() throws IOException
	{
		File movie = new File(mActivity.getFilesDir(), "intro.mp4");
		movie.createNewFile();
		// The request names video/intro.mp4, and the player is expected to open intro.mp4 in the
		// files directory, which the test created first.
		ShadowGL2JNILib.urlRequests.add("movie?500/video/intro.mp4");
		DrawFrame();
		GL2JNIActivity.MyVideoPlayer player = mActivity.mVideoView;
		assertEquals(player, mActivity.mFrame.getChildAt(1));
		assertEquals(movie.getPath(), shadowOf(player).getVideoURIString());
		// The GL view is hidden while the player sits above it as the frame's second child.
		assertEquals(View.INVISIBLE, mActivity.mView.getVisibility());

		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// The first touch leaves the movie up. After the clock moves 500 ms, a second touch
		// removes the player, shows the view again and reports one finished movie.
		player.dispatchTouchEvent(touch);
		assertEquals(2, mActivity.mFrame.getChildCount());
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		player.dispatchTouchEvent(touch);
		assertEquals(1, mActivity.mFrame.getChildCount());
		assertEquals(View.VISIBLE, mActivity.mView.getVisibility());
		assertEquals(1, ShadowGL2JNILib.moviesFinished);

		ShadowGL2JNILib.urlRequests.add("movie?500/video/intro.mp4");
		DrawFrame();
		// The second showing also ends when playback completes, which raises the count to 2.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertEquals(1, mActivity.mFrame.getChildCount());
		assertEquals(2, ShadowGL2JNILib.moviesFinished);
	}

	@Test public void MovieThatCannotPlayEndsAtOnce()
	{
		// A missing file and a request with no path each end the movie at once, report it finished
		// and leave no player.
		ShadowGL2JNILib.urlRequests.add("movie?500/video/missing.mp4");
		DrawFrame();
		assertEquals(1, ShadowGL2JNILib.moviesFinished);
		ShadowGL2JNILib.urlRequests.add("movie?500");
		DrawFrame();
		assertEquals(2, ShadowGL2JNILib.moviesFinished);
		assertNull(mActivity.mVideoView);
	}

	@Test public void PurchaseStartsTheBillingActivity()
	{
		// Two buy requests are queued, one for each frame drawn in this test.
		ShadowGL2JNILib.buyRequests = 2;
		DrawFrame();
		IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals("com.incross.ameba.IncrossAppForAmebaActivity", started.intent.getComponent().getClassName());
		assertEquals(10, started.requestCode);
		// Result code 0 resets the purchase and keeps bought false. Code 1 also resets it, sets
		// bought true and writes the auth file.
		shadowOf(mActivity).receiveResult(started.intent, 0, null);
		assertEquals(1, ShadowGL2JNILib.buyingResets);
		assertEquals(Boolean.FALSE, ShadowGL2JNILib.bought);

		DrawFrame();
		shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, 1, null);
		assertEquals(2, ShadowGL2JNILib.buyingResets);
		assertEquals(Boolean.TRUE, ShadowGL2JNILib.bought);
		assertTrue(new File(mActivity.getFilesDir(), "auth").exists());

		// Clearing the flag and starting a fresh activity shows that the auth file is read at
		// start-up and reported as bought.
		ShadowGL2JNILib.bought = null;
		Robolectric.buildActivity(GL2JNIActivity.class).setup();
		assertEquals(Boolean.TRUE, ShadowGL2JNILib.bought);
	}
}
