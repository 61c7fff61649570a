package com.bravanor.kazhu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.kazhu.AppHost;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.Utils;

import java.util.function.Consumer;

import org.codehaus.jackson.type.TypeReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.standin.KaQuServer;

/** Steps the account tests share: finding what a user taps, toasts, and accounts of a chosen name. */
final class Screen {
	private Screen() {
	}

	/** The shown view that carries this text and reacts to a tap. */
	static View tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no control \"" + text + "\"", v);
		return v;
	}

	static View tap(Activity activity, String text) {
		return tap(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& (view.hasOnClickListeners() || view.isClickable()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The screen the app started last, not yet started; fails when there is none. */
	static Intent started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	/** Hands the result of a finished screen to the screen that started it, as Android does. */
	static void result(Activity finished, Activity starter, Intent started) {
		assertTrue(finished.isFinishing());
		shadowOf(starter).receiveResult(started, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** A screen coming back to the front once the screen over it has closed. */
	static void backTo(Activity activity) {
		Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits until the latest toast says this. */
	static void toast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The account of this mobile or e-mail, registered through the app's AuthApi when it is new. */
	static void account(String name, String password) {
		AppHost.server();
		String type = name.contains("@") ? "email" : "mobile";
		final String[] failed = new String[1];
		final int[] done = new int[1];
		new AuthApi().UserRegisterGetCode(name, type, new Reply(done, failed));
		AppHost.waitFor(() -> done[0] + (failed[0] != null ? 1 : 0) != 0);
		if (failed[0] != null)
			return; // 该帐号已注册
		new AuthApi().UserRegister(name, type, KaQuServer.sentCode(name), password, "Android", "",
				new Reply(done, failed));
		AppHost.waitFor(() -> done[0] == 2);
	}

	/** Makes a call of the app's api classes and waits for its success. */
	static void api(Consumer<ApiRequestCallback> call) {
		final int[] done = new int[1];
		final String[] failed = new String[1];
		call.accept(new Reply(done, failed));
		AppHost.waitFor(() -> done[0] == 1 || failed[0] != null);
		assertEquals(null, failed[0]);
	}

	/** The account stored as the app stores a login, then the start: returns the main screen. */
	static KazhuActivity start(String name, String password) {
		account(name, password);
		PreferenceManager.setVersion(Utils.getVerCode());
		PreferenceManager.setLoginName(name);
		PreferenceManager.setLoginPassword(password);
		Robolectric.buildActivity(SplashActivity.class).setup();
		return AppHost.waitForScreen(KazhuActivity.class);
	}

	private static class Reply extends ApiRequestImpl<KazhuResponse> {
		private final int[] done;
		private final String[] failed;

		Reply(int[] done, String[] failed) {
			this.done = done;
			this.failed = failed;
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
			failed[0] = String.valueOf(message);
		}
	}
}
