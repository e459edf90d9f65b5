/*
 * Stacks the value picker and the round button in one RelativeLayout; the button, added second,
 * lies on top and opens HideActivity when tapped. The picker's selected index is carried across
 * recreation in the activity's own saved state under optionsIndex.
 */
package com.ixmevio.powersoftwo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

public class MainActivity extends AppCompatActivity
{
	private PowersOfTwoView mPowersOfTwoView;
	private CircleButtonView mCircleButtonView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		RelativeLayout layout = new RelativeLayout(this);

		mPowersOfTwoView = new PowersOfTwoView(this);
		if(savedInstanceState != null)
		{
			// Index 3 is used if the key is missing.
			mPowersOfTwoView.setActive(savedInstanceState.getInt("optionsIndex", 3));
		}

		super.onCreate(savedInstanceState);
		layout.addView(mPowersOfTwoView);

		mCircleButtonView = new CircleButtonView(this);
		mCircleButtonView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(MainActivity.this, HideActivity.class));
			}
		});
		// Added last, so it draws over the picker and receives touches first.
		layout.addView(mCircleButtonView);

		setContentView(layout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("optionsIndex", mPowersOfTwoView.getActive());
	}
}
