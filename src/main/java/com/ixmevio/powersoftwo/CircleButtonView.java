/*
 * Draws a round button with a faint drop shadow and a white horizontal dash in the view's
 * bottom-right corner, and reports taps that land inside that circle. onDraw recomputes the
 * circle's centre and radius whenever the view size changes, and onTouchEvent hit-tests against
 * those same fields, so a touch before the first draw is tested against a zero-size circle at the
 * origin. The view is kept non-clickable so touches outside the circle can reach views beneath it.
 */
package com.ixmevio.powersoftwo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class CircleButtonView extends View
{
	private final Paint mCircleFill = new Paint();
	/**
	 * The default paint colour is black, so alpha 0x10 gives a very faint shadow.
	 */
	private final Paint mCircleShadow;
	private final Paint mLine;
	private int mLastWidth;
	private int mLastHeight;
	private float mCX;
	private float mCY;
	private float mRadius;
	private View.OnClickListener mOnClickListener;

	public CircleButtonView(Context context)
	{
		super(context);
		mCircleFill.setAntiAlias(true);
		mCircleFill.setStyle(Paint.Style.FILL);
		mCircleFill.setColor(0xFF3F3FFF);
		mCircleShadow = new Paint();
		mCircleShadow.setAntiAlias(true);
		mCircleShadow.setAlpha(0x10);
		mCircleShadow.setStyle(Paint.Style.FILL);
		mLine = new Paint();
		mLine.setStyle(Paint.Style.STROKE);
		mLine.setColor(0xFFFFFFFF);
		mLine.setAntiAlias(true);
		mLine.setStrokeCap(Paint.Cap.ROUND);
		setClickable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean toReturn = true;
		int action = event.getAction();
		float dx = event.getX() - mCX;
		float dy = event.getY() - mCY;
		float dr = (float)Math.sqrt(dx * dx + dy * dy);

		switch(action)
		{
			case(MotionEvent.ACTION_DOWN):
			{
				if(dr <= mRadius)
				{
					toReturn = true;
				}
				else
				{
					// Outside the circle the base View handling runs; because this view is not
					// clickable it normally declines the press, and the rest of the gesture goes
					// to views beneath.
					toReturn = super.onTouchEvent(event);
				}
			}
			break;

			case(MotionEvent.ACTION_UP):
			{
				// A click needs both the press and the release inside the circle, since a press
				// outside hands the rest of the gesture elsewhere.
				if(dr <= mRadius)
				{
					if(mOnClickListener != null)
					{
						mOnClickListener.onClick(this);
					}
					toReturn = true;
				}
				else
				{
					toReturn = super.onTouchEvent(event);
				}
			}
			break;

			case(MotionEvent.ACTION_MOVE):
			{
				toReturn = true;
			}
			break;

			default:
			{
				toReturn = super.onTouchEvent(event);
			}
			break;
		}

		return toReturn;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(getWidth() != mLastWidth || getHeight() != mLastHeight)
		{
			mLastWidth = getWidth();
			mLastHeight = getHeight();
			// The radius is 9% of the smaller side and the centre sits 1.5 radii from the right
			// and bottom edges; e.g. 1080x1920 gives radius 97.2 and centre (934.2, 1774.2), with
			// a stroke of 19.44.
			mRadius = mLastWidth > mLastHeight ? mLastHeight * .09f : mLastWidth * .09f;
			mCX = mLastWidth - mRadius * 1.5f;
			mCY = mLastHeight - mRadius * 1.5f;
			mLine.setStrokeWidth(mRadius / 5f);
		}

		// The shadow is offset by 10% of the radius down and right and drawn first so the fill
		// covers most of it; the dash spans 60% of the radius on each side.
		canvas.drawCircle(mCX + mRadius * .1f, mCY + mRadius * .1f, mRadius, mCircleShadow);
		canvas.drawCircle(mCX, mCY, mRadius, mCircleFill);
		canvas.drawLine(mCX - mRadius * .6f, mCY, mCX + mRadius * .6f, mCY, mLine);
	}

	/**
	 * Stores the listener without calling the base method, which would make the view clickable and
	 * stop touches outside the circle passing through.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		mOnClickListener = listener;
	}
}
