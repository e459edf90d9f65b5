package com.ixmevio.powersoftwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The picker's screen at 1080x1920, where the text size comes to 626 px: half an item is 313 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	private static PowersOfTwoView picker(Activity activity)
	{
		return (PowersOfTwoView)((ViewGroup)Start.content(activity)).getChildAt(0);
	}

	/**
	 * Sends one touch event to the window, then lets ms milliseconds pass.
	 */
	private static void touch(Activity activity, int action, float x, float y, long ms)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		Start.idle(ms);
	}

	/**
	 * A slow drag down the middle of the screen, 20 px every 50 ms, then a wait until all settles.
	 */
	private static void drag(Activity activity, int from, int to)
	{
		int step = to > from ? 20 : -20;
		touch(activity, MotionEvent.ACTION_DOWN, 540, from, 50);
		for(int y = from + step; y != to; y += step)
		{
			touch(activity, MotionEvent.ACTION_MOVE, 540, y, 50);
		}
		touch(activity, MotionEvent.ACTION_UP, 540, to, 1100);
	}

	/**
	 * A release at speed px/ms, measured between the last two moves, then a wait of settle ms.
	 */
	private static void fling(Activity activity, int from, int speed, long settle)
	{
		touch(activity, MotionEvent.ACTION_DOWN, 540, from, 10);
		touch(activity, MotionEvent.ACTION_MOVE, 540, from, 10);
		touch(activity, MotionEvent.ACTION_MOVE, 540, from + speed * 10, 10);
		touch(activity, MotionEvent.ACTION_UP, 540, from + speed * 20, settle);
	}

	/**
	 * Whether anything but the picker's background shows between the rows top and bottom.
	 */
	private static boolean shows(Bitmap screen, int top, int bottom)
	{
		for(int y = top; y < bottom; y += 4)
		{
			for(int x = 0; x < screen.getWidth(); x += 4)
			{
				if(screen.getPixel(x, y) != 0xFF000033)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the screen shows the value at index active alone, centred, as a new start shows it.
	 */
	private static boolean settledOn(Activity activity, int active) throws Exception
	{
		Activity fresh = Start.launch().get();
		picker(fresh).setActive(active);
		return picker(activity).getActive() == active && Start.draw(activity).sameAs(Start.draw(fresh));
	}

	@Test
	public void startShowsPickerAndButton() throws Exception
	{
		Activity activity = Start.launch().get();
		assertTrue(activity instanceof MainActivity);
		assertTrue(((ViewGroup)Start.content(activity)).getChildAt(1) instanceof CircleButtonView);
		Bitmap screen = Start.draw(activity);
		// Dark blue to the corners, "2" in white in the middle, no neighbours
		assertEquals(0xFF000033, screen.getPixel(0, 0));
		assertEquals(0xFFFFFFFF, screen.getPixel(580, 960));
		assertFalse(shows(screen, 0, 640));
		// Circle of radius 97.2 at (934.2, 1774.2), with its bar across the centre
		assertEquals(0xFF3F3FFF, screen.getPixel(934, 1720));
		assertEquals(0xFFFFFFFF, screen.getPixel(934, 1774));
	}

	@Test
	public void dragStepsOneValueAndClampsAtTheEnds() throws Exception
	{
		Activity activity = Start.launch().get();
		Start.draw(activity);
		touch(activity, MotionEvent.ACTION_DOWN, 540, 1000, 150);
		// The previous value fades in above while touched
		assertTrue(shows(Start.draw(activity), 0, 640));
		touch(activity, MotionEvent.ACTION_UP, 540, 1000, 1100);
		drag(activity, 1000, 500);
		assertTrue(settledOn(activity, 7));

		picker(activity).setActive(11);
		drag(activity, 1500, 0);
		assertTrue(settledOn(activity, 12));
		picker(activity).setActive(1);
		drag(activity, 0, 1500);
		assertTrue(settledOn(activity, 0));
	}

	@Test
	public void flingScrollsOnAndClampsAtTheEnds() throws Exception
	{
		Activity activity = Start.launch().get();
		Start.draw(activity);
		fling(activity, 1500, -10, 2000);
		int active = picker(activity).getActive();
		assertTrue(active > 7 && active < 12);
		assertTrue(settledOn(activity, active));
		fling(activity, 300, 20, 2000);
		assertTrue(settledOn(activity, 0));

		// Touched again while it still scrolls, it stops where it is
		picker(activity).setActive(6);
		fling(activity, 1500, -10, 10);
		touch(activity, MotionEvent.ACTION_DOWN, 540, 1000, 0);
		active = picker(activity).getActive();
		Start.idle(200);
		touch(activity, MotionEvent.ACTION_UP, 540, 1000, 1100);
		assertTrue(settledOn(activity, active));

		// Two moves within one millisecond give no speed to fling with
		picker(activity).setActive(6);
		touch(activity, MotionEvent.ACTION_DOWN, 540, 1000, 10);
		touch(activity, MotionEvent.ACTION_MOVE, 540, 1000, 0);
		touch(activity, MotionEvent.ACTION_MOVE, 540, 1050, 0);
		touch(activity, MotionEvent.ACTION_UP, 540, 1050, 2000);
		assertTrue(settledOn(activity, 6));
	}

	@Test
	public void recreateKeepsTheValue() throws Exception
	{
		ActivityController<? extends Activity> controller = Start.launch();
		picker(controller.get()).setActive(9);
		controller.recreate();
		assertEquals(9, picker(controller.get()).getActive());
	}

	@Test
	public void tapInsideTheButtonStartsHideActivity() throws Exception
	{
		Activity activity = Start.launch().get();
		Start.draw(activity);
		// Lifted outside the circle: no click
		touch(activity, MotionEvent.ACTION_DOWN, 934, 1774, 50);
		touch(activity, MotionEvent.ACTION_UP, 800, 1774, 50);
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(activity, MotionEvent.ACTION_DOWN, 934, 1774, 50);
		touch(activity, MotionEvent.ACTION_UP, 934, 1774, 50);
		assertEquals(HideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
