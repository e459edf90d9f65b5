package com.ixmevio.powersoftwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity on a
 * phone-sized screen (robolectric.properties) and writes what the screen shows to
 * target/screen.png. The tests launch, draw and wait through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/**
	 * Builds the activity that the launcher intent names, and runs it up to resumed.
	 */
	static ActivityController<? extends Activity> launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/**
	 * Draws the window once, as a frame would.
	 */
	static Bitmap draw(Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap toReturn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(toReturn));
		return toReturn;
	}

	/**
	 * The view that the activity set as its content.
	 */
	static View content(Activity activity)
	{
		return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Lets the clock run for ms milliseconds, running what the main thread has posted.
	 */
	static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void start() throws Exception
	{
		try(FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			draw(launch().get()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
