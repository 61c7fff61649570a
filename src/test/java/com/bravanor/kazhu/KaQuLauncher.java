package com.bravanor.kazhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, against the stand-in server: the manifest's launcher
 * activity is started as Android starts it, its delays run, and each screen the app goes to is
 * printed with its visible texts (and saved as a PNG when -Dkaqu.screens=<folder> is given).
 * Run by README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KaQuLauncher {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server at " + AppHost.server().getBaseUrl());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Up to 10 screens are followed. The loop ends early once a screen starts no other
		// activity within its wait, so screens that start each other in turn cannot run it
		// forever.
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Activity activity = AppHost.launch(intent);
			String toast = null;
			intent = null;
			// Each screen gets up to 100 rounds of 100 ms of main-looper time, about 10 s of app
			// time. The wait ends as soon as the screen starts another activity.
			for (int i = 0; i < 100 && intent == null; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				// Real time for the app's worker threads, which the looper's clock does not move.
				Thread.sleep(20);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Only the first toast a screen shows is kept.
				if (toast == null)
					toast = ShadowToast.getTextOfLatestToast();
			}
			View decor = activity.getWindow().getDecorView();
			System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
			System.out.println("   " + AppHost.texts(decor));
			if (toast != null)
				System.out.println("   toast: " + toast);
			save(decor, screen + "-" + activity.getClass().getSimpleName());
		}
	}

	private static void save(View decor, String name) throws Exception {
		String dir = System.getProperty("kaqu.screens");
		// Without -Dkaqu.screens nothing is written.
		if (dir == null)
			return;
		// The decor is measured and laid out at the bitmap's 480x800 so the drawing fills it.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		new File(dir).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
