/*
 * Robolectric tests for HideActivity. The first checks the window flags, that the colour keeps
 * changing while resumed and stops after a pause, and that a tap finishes the activity. The second
 * points the "timeUrl" system property at a local port and compares the screen's colour with
 * HideView instances run on the local clock or on a given server time.
 */
package com.ixmevio.powersoftwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import stubs.TimeServer;

@RunWith(RobolectricTestRunner.class)
public class HideActivityTest
{
	/**
	 * Throws ClassCastException if the view's background is not a ColorDrawable.
	 */
	private static int color(View view)
	{
		return ((ColorDrawable)view.getBackground()).getColor();
	}

	@Test
	public void hideScreenCyclesWhileResumedAndATapFinishesIt()
	{
		ActivityController<HideActivity> controller = Robolectric.buildActivity(HideActivity.class).setup();
		HideActivity activity = controller.get();
		// Masking with both flags keeps other window flags from affecting the comparison.
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		View view = Start.content(activity);
		int color = color(view);
		Start.idle(1000);
		assertNotEquals(color, color(view));

		// A callback already posted still runs once after the pause
		controller.pause();
		// The 20 ms let the callback that was already posted run, so the colour sampled next is
		// final.
		Start.idle(20);
		color = color(view);
		Start.idle(1000);
		assertEquals(color, color(view));

		controller.resume();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Start.idle(20);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void colourFollowsTheTimeServerElseTheLocalClock() throws Exception
	{
		int port;
		// Port 0 gets a free port. Closing the socket leaves nothing listening there until the
		// stub server binds it, so the first request fails.
		try(ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		System.setProperty("timeUrl", "http://localhost:" + port + "/service/time");

		// No server: the colour is the local clock's
		HideActivity activity = Robolectric.buildActivity(HideActivity.class).setup().get();
		HideView local = new HideView(activity);
		local.start();
		// Real time passes here because Start.idle only advances the main looper's clock.
		Thread.sleep(500);
		Start.idle(20);
		assertEquals(color(local), color(Start.content(activity)));

		// The server's time: the colour is what that time gives, wherever this clock stands
		TimeServer.main(new String[] {Integer.toString(port)});
		activity = Robolectric.buildActivity(HideActivity.class).setup().get();
		View view = Start.content(activity);
		// Polls up to 250 times, about 5 s of real time, until the colour leaves the local
		// clock's.
		for(int i = 0; i < 250 && color(view) == color(local); i++)
		{
			Thread.sleep(20);
			Start.idle(20);
		}
		HideView shared = new HideView(activity);
		shared.setServerTime(System.currentTimeMillis() / 1000.0);
		shared.start();
		Start.idle(20);
		assertNotEquals(color(local), color(view));
		// The tolerance of 16 per channel allows for the time between the server's answer and this
		// sample.
		assertEquals(Color.red(color(shared)), Color.red(color(view)), 16);
		assertEquals(Color.green(color(shared)), Color.green(color(view)), 16);
		assertEquals(Color.blue(color(shared)), Color.blue(color(view)), 16);
	}
}
