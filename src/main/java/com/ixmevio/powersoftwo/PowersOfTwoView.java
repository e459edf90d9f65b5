/*
 * Vertical picker over a fixed list of labels: a drag moves the text, stepping the selected index
 * as it passes half a line, and the rows above and below fade in while touched. On release, either
 * an inertia loop carries the list on with decaying speed or a snap-back animation returns the
 * offset to zero. All three animations are Runnables re-posted on the view's single Handler and
 * share mOffset, mActive and mOpacity; a new touch cancels the inertia and snap-back loops, and
 * inertia hands off to snap-back once it slows. Text size is fitted to the view size lazily in
 * draw.
 */
package com.ixmevio.powersoftwo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class PowersOfTwoView extends View
{
	private Rect mBoundRect = new Rect();
	private Paint mPaint;
	private String[] options = {"?", "0", "⅛", "¼", "½", "1", "2", "4", "8", "16", "32", "64", "∞"};
	private int mActive = 6;
	/**
	 * Alpha, 0 to 255, of the neighbouring rows; the centre row is always opaque.
	 */
	private int mOpacity = 0;
	private boolean mDown;
	private float mStart;
	/**
	 * Vertical pixel shift of the rows from rest; positive moves the text down, bringing earlier
	 * labels toward the centre.
	 */
	private float mOffset;
	private float mStartOffset;
	private float mMeasuredHeight;
	private float mMeasuredWidth;
	private Handler mHandler = new Handler();

	// Opacity Animation
	private long mOpacityEndTime;
	private long mOpacityStartTime;
	private int mOpacityStart;
	private int mOpacityEnd;

	// Offset Animation
	private long mOffsetEndTime;
	private long mOffsetStartTime;
	private float mOffsetStart;

	// Track the user's finger velocity.
	private float mVelocityLastSampleY;
	private long mVelocityLastSampleTime;
	private float mVelocity;
	private boolean mVelocityValid = false;

	private Runnable mOffsetRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			float newOffset = 0;
			boolean keepGoing = false;

			if(now >= mOffsetEndTime)
			{
				newOffset = 0;
			}
			else
			{
				long duration = mOffsetEndTime - mOffsetStartTime;
				float range = 0 - mOffsetStart;
				// Linear move to zero; e.g. a start of 40 px at 50 ms into the 100 ms gives 40 -
				// 40 * 0.5 = 20.
				newOffset = mOffsetStart + (range * (((float)(now - mOffsetStartTime)) / duration));
				keepGoing = true;
			}

			if(newOffset != mOffset)
			{
				mOffset = newOffset;
				invalidate();
			}

			if(keepGoing)
			{
				mHandler.postDelayed(this, 10);
			}
		}
	};

	private Runnable mFadeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			int newOpacity = 0;
			boolean keepGoing = false;

			if(now >= mOpacityEndTime)
			{
				newOpacity = mOpacityEnd;
			}
			else
			{
				long duration = mOpacityEndTime - mOpacityStartTime;
				int range = mOpacityEnd - mOpacityStart;
				// E.g. fading from 255 to 0 over 1000 ms, at 250 ms gives 255 - 63.75 = 191.25,
				// truncated to 191.
				newOpacity = (int)(mOpacityStart + (range * (((float)(now - mOpacityStartTime)) / duration)));
				keepGoing = true;
			}

			if(newOpacity != mOpacity)
			{
				mOpacity = newOpacity;
				invalidate();
			}

			if(keepGoing)
			{
				mHandler.postDelayed(this, 10);
			}
		}
	};

	private Runnable mInertiaRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			float sign = Math.signum(mVelocity);
			float absoluteVelocity = Math.abs(mVelocity);

			if(absoluteVelocity < 1)
			{
				animateOffset();
			}
			else
			{
				// Update based upon velocity.
				float interval = 20.0f;
				// Each step, posted every 5 ms, moves by 20 ms of velocity (pixels per
				// millisecond), and speed drops by 1 per step; e.g. velocity 5 moves
				// 100+80+60+40+20 = 300 px, then falls below 1 and snaps back.
				mOffset += mVelocity * interval;

				// Each half line of overshoot steps one item, except at the list's ends, where the
				// leftover offset is left for the snap-back.
				while(mOffset > mPaint.getTextSize()/2 && mActive > 0)
				{
					mActive--;
					mOffset -= mPaint.getTextSize()/2;
				}
				while(mOffset < -mPaint.getTextSize()/2 && mActive < options.length-1)
				{
					mActive++;
					mOffset += mPaint.getTextSize()/2;
				}

				invalidate();

				absoluteVelocity -= 1;
				if(absoluteVelocity < 0)
					absoluteVelocity = 0;
				mVelocity = absoluteVelocity * sign;
				mHandler.postDelayed(this, 5);
			}
		}
	};

	public PowersOfTwoView(Context context)
	{
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(4);
		mPaint.setTypeface(Typeface.SERIF);
		setBackgroundColor(0xFF000033);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		if(mMeasuredHeight != getHeight() || mMeasuredWidth != getWidth())
		{
			mMeasuredHeight = getHeight();
			mMeasuredWidth = getWidth();
			float maxHeight = getHeight() * .65f;
			float maxWidth = getWidth() * .65f;

			// Picks the largest whole size, from 65% of the height downward, at which "32" is
			// narrower than 65% of the width; if none fits, the loop stops at size 13.
			for(int i = (int)maxHeight; i > 12; i--)
			{
				mPaint.setTextSize(i);
				if(mPaint.measureText("32") < maxWidth)
				{
					break;
				}
			}
		}

		float x = getWidth()/2f;
		float y = getHeight()/2f;

		// Draws the rows above (-1), at (0) and below (+1) the selected one, one text size apart;
		// the neighbours appear only while touched or fading.
		int i = -1;
		while(i < 2)
		{
			if(mDown || mOpacity != 0 || i == 0)
			{
				int c = mActive + i;

				if(c >= 0 && c < options.length)
				{
					mPaint.setColor(0xFFFFFFFF);

					if(i != 0)
					{
						mPaint.setAlpha(mOpacity);
					}
					else
					{
						mPaint.setAlpha(0xFF);
					}

					String s = options[c];
					// Centring uses the text bounds, so each label's ink rather than its baseline
					// sits on the view centre.
					mPaint.getTextBounds(s, 0, s.length(), mBoundRect);
					canvas.drawText(
						s, x - mBoundRect.exactCenterX(), y - mBoundRect.exactCenterY() + mOffset + i * mPaint.getTextSize(),
						mPaint);
				}
			}
			i++;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		super.onSaveInstanceState();
		Bundle toReturn = new Bundle();
		// Returns only the selected index, under optionIndex.
		toReturn.putInt("optionIndex", mActive);
		return toReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		long now = SystemClock.uptimeMillis();
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mDown = true;
			// A new touch takes over from any fling or snap back still running.
			mHandler.removeCallbacks(mInertiaRunnable);
			mHandler.removeCallbacks(mOffsetRunnable);
			mStart = event.getRawY();
			// Keeping the current offset lets a drag continue from where an interrupted animation
			// left the rows.
			mStartOffset = mOffset;
			invalidate();
			animateOpacity(0, 0xFF, 100);
			mVelocityValid = false;
			mVelocityLastSampleTime = now;
			mVelocityLastSampleY = event.getRawY();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(mDown)
			{
				// Stepping shifts mStart by a full line, so the offset recomputed below jumps one
				// line toward the centre; e.g. with text size 200, an offset of -110 moves to the
				// next item and becomes about 90, where that item was already drawn. Only one step
				// happens per move event; at the ends the index stays and the offset keeps
				// growing.
				if(Math.abs(mOffset) > mPaint.getTextSize()/2)
				{
					// Change the item, and reset our position.
					if(mOffset < 0)
					{
						if(mActive != options.length - 1)
						{
							mActive++;
							mStart -= mPaint.getTextSize();
						}
					}
					else
					{
						if(mActive != 0)
						{
							mActive--;
							mStart += mPaint.getTextSize();
						}
					}
				}
				mOffset = mStartOffset + event.getRawY() - mStart;
				invalidate();

				// Update the user's drag velocity.
				long dt = now - mVelocityLastSampleTime;
				float dy = event.getRawY() - mVelocityLastSampleY;
				// Velocity is in pixels per millisecond, measured between the last two moves that
				// are at least a millisecond apart.
				if(dt > 0)
				{
					mVelocityValid = true;
					mVelocity = dy / dt;
					mVelocityLastSampleTime = now;
					mVelocityLastSampleY = event.getRawY();
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(mDown)
			{
				mOffset = mStartOffset + event.getRawY() - mStart;
			}
			mDown = false;
			invalidate();
			animateOpacity(0xFF, 0, 1000);

			// Releases faster than 2 px/ms fling; slower ones snap straight back.
			if(mVelocityValid && Math.abs(mVelocity) > 2)
			{
				mVelocityValid = false;
				animateInertia();
			}
			else
			{
				animateOffset();
			}
		}

		// Always consuming keeps the whole gesture coming to this view.
		return true;
	}

	void animateInertia()
	{
		mHandler.postDelayed(mInertiaRunnable, 5);
	}

	void animateOpacity(int start, int end, long duration)
	{
		long now = SystemClock.uptimeMillis();
		mOpacityStart = start;
		mOpacityEnd = end;
		mOpacityStartTime = now;
		mOpacityEndTime = now + duration;
		// Removing first keeps a single fade loop running; a new call restarts from the given
		// start value.
		mHandler.removeCallbacks(mFadeRunnable);
		mHandler.postDelayed(mFadeRunnable, 5);
	}

	void animateOffset()
	{
		long now = SystemClock.uptimeMillis();
		mOffsetStart = mOffset;
		mOffsetStartTime = now;
		// Snap-back always takes 100 ms, whatever the distance.
		mOffsetEndTime = now + 100;
		mHandler.removeCallbacks(mOffsetRunnable);
		mHandler.postDelayed(mOffsetRunnable, 10);
	}

	public int getActive()
	{
		return mActive;
	}

	public void setActive(int active)
	{
		// draw shows only rows whose index lies inside options (0 to 12), so a value outside that
		// range leaves the centre blank.
		mActive = active;
		invalidate();
	}
}
