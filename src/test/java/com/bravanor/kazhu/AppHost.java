package com.bravanor.kazhu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.activity.SplashActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.AsyncApiRunner;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.util.WebUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.codehaus.jackson.type.TypeReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.standin.KaQuServer;

/**
 * Test support: the stand-in server the app is pointed at, waiting on the main looper, starting
 * the screens the app asks for and moving between them as Android would, what a user does on a
 * screen, and calls of the app's api classes.
 */
public final class AppHost {
	private static final AtomicInteger USERS = new AtomicInteger();
	private static WeakReference<Application> settled = new WeakReference<Application>(null);

	private AppHost() {
	}

	/**
	 * Starts the stand-in server once and points the app at it. A test's first call waits until
	 * no request of an earlier test is under way: its reply would reach this test's preferences and
	 * database through the app's static context, which a fresh process does not have.
	 */
	public static KaQuServer server() {
		Application app = RuntimeEnvironment.getApplication();
		if (settled.get() != app) {
			waitFor(() -> !requestUnderWay());
			settled = new WeakReference<Application>(app);
		}
		KaQuServer s = KaQuServer.current();
		try {
			return s != null ? s : KaQuServer.startForApp();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether a thread of the app's request runners (its api calls, the WeChat token fetch) is under way. */
	public static boolean requestUnderWay() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(AsyncApiRunner.class.getName())
						|| frame.getClassName().startsWith(WebUtils.class.getName()))
					return true;
		return false;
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

	/**
	 * Starts the screen the intent names as Android does: the intent reaches the screen through a
	 * parcel, so the screen gets its own copy of the extras, not the objects of the one that asked.
	 */
	public static Activity launch(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			Class<? extends Activity> c = Class.forName(copy.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, copy).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		} finally {
			parcel.recycle();
		}
	}

	/** A screen going to the back under one the user opens from it: paused and stopped, as Android does. */
	public static void leave(Activity screen) {
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "covered"));
	}

	/**
	 * A screen coming back to the front once the screens over it have closed: it goes to the back
	 * first if it has not yet, then restarts and resumes as Android does (ActivityController.of
	 * cannot take a screen that is already set up).
	 */
	public static void backTo(Activity screen) {
		if (!ReflectionHelpers.<Boolean>getField(screen, "mStopped"))
			leave(screen);
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performRestart",
				ClassParameter.from(boolean.class, true));
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		ShadowLooper.idleMainLooper();
	}

	/** A finished screen closes (it pauses) and its result goes to the screen that started it, as Android does. */
	public static void result(Activity finished, Activity starter) {
		assertTrue(finished.isFinishing());
		if (ReflectionHelpers.<Boolean>getField(finished, "mResumed"))
			ReflectionHelpers.callInstanceMethod(Activity.class, finished, "performPause");
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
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

	/** The text of a text view of the screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Typing into a field of the screen. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Taps what a user taps to act on this text: the first shown view that shows it (or is
	 * described by it) and reacts to a tap, itself or through the view around it.
	 */
	public static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("no control \"" + text + "\"", view);
		while (!tappable(view))
			view = (View) view.getParent();
		view.performClick();
	}

	public static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		CharSequence said = view.getContentDescription();
		if ((view instanceof TextView && text.equals(((TextView) view).getText().toString())
				|| said != null && text.equals(said.toString())) && inTappable(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static boolean tappable(View view) {
		return view.isClickable() || view.hasOnClickListeners();
	}

	private static boolean inTappable(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (tappable(v))
				return true;
		return false;
	}

	/** Waits until the latest toast says this (toasts are posted to the main thread). */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Makes one call of the app's api classes and returns its reply; fails when the server refuses. */
	public static <T extends KazhuResponse> T call(Class<T> type, Consumer<ApiRequestCallback> call) {
		Object reply = reply(type, call);
		if (reply instanceof Refusal)
			throw new AssertionError("refused: " + ((Refusal) reply).message);
		return type.cast(reply);
	}

	/** Makes one call of the app's api classes: the server's refusal, or null when it answered. */
	public static String refusal(Consumer<ApiRequestCallback> call) {
		Object reply = reply(KazhuResponse.class, call);
		return reply instanceof Refusal ? ((Refusal) reply).message : null;
	}

	private static <T extends KazhuResponse> Object reply(Class<T> type, Consumer<ApiRequestCallback> call) {
		AtomicReference<Object> reply = new AtomicReference<Object>();
		call.accept(new ApiRequestImpl<T>() {
			@Override
			public TypeReference<T> getTypeReference() {
				return new TypeReference<T>() {
					@Override
					public Type getType() {
						return type;
					}
				};
			}

			@Override
			public void onSuccess(T response) {
				reply.set(response);
			}

			@Override
			public void onFailed(String message, int errorType) {
				reply.set(new Refusal(String.valueOf(message)));
			}
		});
		waitFor(() -> reply.get() != null);
		return reply.get();
	}

	private static final class Refusal {
		final String message;

		Refusal(String message) {
			this.message = message;
		}
	}

	/** Registers a new account on the stand-in server through the app's AuthApi; returns its mobile. */
	public static String register(String password) {
		server();
		String mobile = String.format("139%08d", (System.nanoTime() / 1000 + USERS.incrementAndGet()) % 100000000);
		call(KazhuResponse.class, cb -> new AuthApi().UserRegisterGetCode(mobile, "mobile", cb));
		call(KazhuResponse.class, cb -> new AuthApi().UserRegister(mobile, "mobile", KaQuServer.sentCode(mobile),
				password, "Android", "", cb));
		return mobile;
	}

	/** A new account stored as the app stores a login, then the start: returns the main screen. */
	public static KazhuActivity startLoggedIn() {
		return start(register("pass1234"), "pass1234");
	}

	/** The account stored as the app stores a login, then the start of a fresh process: returns the main screen. */
	public static KazhuActivity start(String name, String password) {
		PreferenceManager.setVersion(Utils.getVerCode());
		PreferenceManager.setLoginName(name);
		PreferenceManager.setLoginPassword(password);
		// a fresh process: no trial login left over from an earlier test
		LoginActivity.isExperienceLogin = false;
		Robolectric.buildActivity(SplashActivity.class).setup();
		return waitForScreen(KazhuActivity.class);
	}
}
