package com.bravanor.kazhu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.codehaus.jackson.type.TypeReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.standin.KaQuServer;

/**
 * Test support: the stand-in server the app is pointed at, waiting on the main looper, and
 * starting the screens the app asks for, as Android would.
 */
public final class AppHost {
	private static final AtomicInteger USERS = new AtomicInteger();

	private AppHost() {
	}

	/** Starts the stand-in server once and points the app at it. */
	public static KaQuServer server() {
		KaQuServer s = KaQuServer.current();
		try {
			return s != null ? s : KaQuServer.startForApp();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The screen the app started last, started as Android would, or null. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : launch(intent);
	}

	/** Waits until the app starts a screen of the given class and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T waitForScreen(Class<T> screen) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && screen.getName().equals(intent.getComponent().getClassName()))
				found[0] = intent;
			return found[0] != null;
		});
		return (T) launch(found[0]);
	}

	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a user sees on the screen. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	/** Registers a new account on the stand-in server through the app's AuthApi; returns its mobile. */
	public static String register(String password) {
		server();
		final String mobile = String.format("139%08d", (System.nanoTime() / 1000 + USERS.incrementAndGet()) % 100000000);
		final int[] done = new int[1];
		new AuthApi().UserRegisterGetCode(mobile, "mobile", new Reply(done));
		waitFor(() -> done[0] != 0);
		new AuthApi().UserRegister(mobile, "mobile", KaQuServer.sentCode(mobile), password, "Android", "",
				new Reply(done));
		waitFor(() -> done[0] == 2);
		return mobile;
	}

	/** A new account stored as the app stores a login, then the start: returns the main screen. */
	public static Activity startLoggedIn() {
		String mobile = register("pass1234");
		PreferenceManager.setVersion(Utils.getVerCode());
		PreferenceManager.setLoginName(mobile);
		PreferenceManager.setLoginPassword("pass1234");
		// a fresh process: no trial login left over from an earlier test
		com.bravanor.kazhu.activity.LoginActivity.isExperienceLogin = false;
		Robolectric.buildActivity(SplashActivity.class).setup();
		return waitForScreen(com.bravanor.kazhu.activity.KazhuActivity.class);
	}

	private static class Reply extends ApiRequestImpl<KazhuResponse> {
		private final int[] done;

		Reply(int[] done) {
			this.done = done;
		}

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			done[0]++;
		}

		@Override
		public void onFailed(String message, int errorType) {
			throw new AssertionError("register: " + message);
		}
	}
}
