/*
 * Runs the app's start-up path under Robolectric, with AppHost.server called before each test. The
 * first run goes from splash to wizard to guide to the main screen and records the version code.
 * With that version already recorded and no login stored, the splash leads to login; with a stored
 * login it signs in again. A start image downloaded after a login is shown by the next splash, and
 * a failed password falls back to the stored token. Preferences written through PreferenceManager
 * decide which branch the splash takes.
 */
package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.GuideActivity;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.activity.WizzardActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.service.DownImageService;
import com.bravanor.kazhu.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.taptwo.android.widget.ViewFlow;

/** The start: splash, the cached start image, the first-run guide, auto-login and its fallback. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Before
	public void pointTheAppAtTheServer() {
		AppHost.server();
	}

	@Test
	public void firstRunGoesThroughTheGuide() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity wizard = AppHost.waitForScreen(WizzardActivity.class);
		// The version code is stored as soon as the wizard opens, which is what lets the next test
		// skip the wizard by setting it.
		assertEquals(Utils.getVerCode(), PreferenceManager.getVersion());
		ViewFlow pages = (ViewFlow) wizard.findViewById(R.id.viewflow);
		// Jumps to the last wizard page, index getCount() - 1, because that page holds the start
		// button.
		pages.setSelection(pages.getAdapter().getCount() - 1);
		AppHost.click(pages.getSelectedView(), "立即体验");
		assertTrue(wizard.isFinishing());
		Activity guide = AppHost.waitForScreen(GuideActivity.class);
		guide.findViewById(R.id.havecard).performClick();
		Activity main = AppHost.waitForScreen(KazhuActivity.class);
		// The guide's have-card choice opens the main screen with the isfirstkabao extra set to
		// true.
		assertTrue(main.getIntent().getBooleanExtra("isfirstkabao", false));
	}

	@Test
	public void withoutStoredLoginTheSplashLeadsToLogin() {
		// Storing the current version code skips the wizard, so with no stored login the splash
		// has to go to the login screen.
		PreferenceManager.setVersion(Utils.getVerCode());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No start image has been saved yet, so the splash background must not be a bitmap.
		assertFalse(splash.findViewById(R.id.splash_relative).getBackground() instanceof BitmapDrawable);
		AppHost.waitForScreen(LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedLoginSignsInAgain() {
		Activity main = AppHost.startLoggedIn();
		AppHost.waitForToast("欢迎回来！");
		assertTrue(PreferenceManager.getUid() > 0);
		assertFalse(PreferenceManager.getToken().isEmpty());
		assertFalse(main.isFinishing());
	}

	@Test
	public void savedStartImageIsShownAtTheNextStart() {
		// Set before the login so that the state is in place when the login reply leads to the
		// image download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.startLoggedIn();
		// the login reply named a start image: the app asked its image service for it
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.bravanor.kazhu.service.DOWNIMAGESERVICE", download.getAction());
		// Robolectric does not run a started service on its own, so DownImageService is built with
		// the recorded intent and given one start command (flags 0, startId 1), and the test then
		// waits for the preference it sets when saving ends.
		Robolectric.buildService(DownImageService.class, download).create().startCommand(0, 1);
		AppHost.waitFor(PreferenceManager::getSaveImageFinish);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> splash.findViewById(R.id.splash_relative).getBackground() instanceof BitmapDrawable);
		Drawable image = splash.findViewById(R.id.splash_relative).getBackground();
		// ORing with 0xFF000000 forces the alpha byte to full, so only the red, green and blue of
		// pixel (1, 1) are compared with the expected value.
		assertEquals(0xFF2E7D32, ((BitmapDrawable) image).getBitmap().getPixel(1, 1) | 0xFF000000);
		AppHost.waitForScreen(KazhuActivity.class);
	}

	@Test
	public void failedLoginFallsBackToTheStoredToken() {
		AppHost.startLoggedIn();
		// A password that no longer matches makes the automatic login fail, yet the token stored
		// by the earlier login still takes the splash to the main screen.
		PreferenceManager.setLoginPassword("changed-elsewhere");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppHost.waitForScreen(KazhuActivity.class);

		// without a stored token the login screen opens and the app id is dropped
		PreferenceManager.setToken("");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppHost.waitForScreen(LoginActivity.class);
		// After falling back to the login screen, the app id preference must be empty.
		assertEquals("", PreferenceManager.getKy_app_id());
	}
}
