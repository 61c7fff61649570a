package com.bravanor.kazhu.discount;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kazhu.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a user does on a screen of the discount jobs: press a control by its text, hand a result back. */
final class Ui {
	private Ui() {
	}

	/** The view showing exactly this text. */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void click(Activity screen, String text) {
		View view = byText(screen.getWindow().getDecorView(), text);
		assertNotNull("no control " + text, view);
		view.performClick();
	}

	/**
	 * What the list does when a finger pulls it up past its last row: it shows it is refreshing and
	 * asks its listener for the next page.
	 */
	static void pullUp(PullToRefreshListView list, PullToRefreshBase.OnRefreshListener2<ListView> listener) {
		list.setRefreshing(false);
		listener.onPullUpToRefresh(list);
	}

	/** A finger held on a row of the list for a second, then lifted. */
	static void longPress(ListView rows, int position) {
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Waits until the app shows this toast (toasts are posted to the main thread). */
	static void waitForToast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The finished screen's result goes back to the screen that started it, as Android does. */
	static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}
}
