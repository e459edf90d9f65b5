/*
 * Shows a full-screen, immersive HideView whose colour cycles over time, and closes when it is
 * tapped. A background thread fetches a time value over HTTP and hands it to the view so the
 * colour follows that clock instead of the device's. The colour animation runs only between
 * onResume and onPause.
 */
package com.ixmevio.powersoftwo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HideActivity extends Activity
{
	private HideView mHideView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mHideView = new HideView(this);

		// The network read runs off the main thread; until and unless it succeeds, the view uses
		// the local clock alone.
		new Thread()
		{
			@Override
			public void run()
			{
				fetchServerTime();
			}
		}.start();

		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mHideView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
		mHideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		setContentView(mHideView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mHideView.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mHideView.stop();
	}

	protected void fetchServerTime()
	{
		// Malformed addresses, I/O errors and unparsable bodies are all swallowed, leaving the
		// view's time offset at zero.
		try
		{
			// The timeUrl system property overrides the address.
			URL url = new URL(System.getProperty("timeUrl", "https://time.example/service/time"));
			Object content = url.getContent();

			if(content instanceof InputStream)
			{
				InputStream inputStream = (InputStream)content;
				byte[] buffer = new byte[20000];
				int bytes = 0;
				int i;

				do
				{
					// Reads until end of stream; once the 20000-byte buffer is full, a zero-length
					// read returns 0 and ends the loop, so longer bodies are cut off.
					i = inputStream.read(buffer, bytes, buffer.length - bytes);

					if(i > 0)
					{ bytes += i; }
				}
				while(i > 0);
				inputStream.close();

				// The whole body is parsed as one double and compared with HideView.now(), which
				// counts seconds.
				mHideView.setServerTime(Double.valueOf(new String(buffer, 0, bytes)));
			}
		}
		catch(MalformedURLException e)
		{}
		catch(IOException|NumberFormatException e)
		{}
	}
}
