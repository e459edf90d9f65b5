/*
 * Fills itself with a colour whose red, green and blue channels follow sine waves of time,
 * recomputed every 20 ms on a Handler loop. start begins the loop, and stop ends it by clearing
 * the handler, which the loop checks before each re-post. setServerTime shifts the clock so the
 * colour follows a supplied time rather than device uptime.
 */
package com.ixmevio.powersoftwo;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

public class HideView extends View
{
	private double mServerDelta = 0;
	private Handler mHandler;
	private Runnable mUpdatedRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			updateColor();
			continueUpdating();
		}
	};

	public HideView(Context context)
	{
		super(context);
		setClickable(true);
		setBackgroundColor(0xFF000000);
	}

	protected double now()
	{
		double toReturn = SystemClock.elapsedRealtimeNanos() / 1000000000.0;
		return toReturn;
	}

	public void setServerTime(double serverTime)
	{
		// Stored as an offset so that later now() calls keep tracking the supplied time as it
		// advances.
		mServerDelta = serverTime - now();
	}

	private int sinned(double val)
	{
		// Maps sine's -1..1 onto 0..255; e.g. val 0 gives 0.5, so 127.
		double sin = (Math.sin(val) + 1) / 2.0;
		int toReturn = (int)(255 * sin);
		if(toReturn < 0)
		{
			toReturn = 0;
		}
		else if(toReturn > 255)
		{
			toReturn = 255;
		}
		return toReturn;
	}

	private void updateColor()
	{
		double interval = 0.75;
		// The 0.75 scale and the 1, 1.1 and 1.3 factors give channel periods of about 8.4, 7.6 and
		// 6.4 seconds.
		double time = (now() + mServerDelta) * interval;

		int red = sinned(time);
		int green = sinned(time * 1.1);
		int blue = sinned(time * 1.3);
		int color = 0xFF000000 | (red << 16) | (green << 8) | blue;

		setBackgroundColor(color);
	}

	protected void continueUpdating()
	{
		if(mHandler != null)
		{
			mHandler.postDelayed(mUpdatedRunnable, 20);
		}
	}

	public void start()
	{
		// The null check stops repeated start calls from opening a second loop; the new Handler
		// binds to the calling thread's looper.
		if(mHandler == null)
		{
			mHandler = new Handler();
			continueUpdating();
		}
	}

	public void stop()
	{
		// A run already queued still fires once, then finds no handler and does not re-post.
		mHandler = null;
	}
}
