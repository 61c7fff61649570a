package com.bravanor.kazhu.discount;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** What a user does with the lists of the discount jobs: pull past the end, hold a row. */
final class Ui {
	private Ui() {
	}

	/**
	 * What the list does when a finger pulls it up past its last row: it shows it is refreshing and
	 * asks its listener for the next page.
	 */
	static void pullUp(PullToRefreshListView list, PullToRefreshBase.OnRefreshListener2<ListView> listener) {
		// The list shows its refreshing state before the listener asks for the next page, as a
		// real pull would.
		list.setRefreshing(false);
		listener.onPullUpToRefresh(list);
	}

	/** A finger held on a row of the list for a second, then lifted. */
	static void longPress(ListView rows, int position) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one. A row scrolled out of view gives null here.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the main looper for a second while the finger is down lets the long-press timeout
		// fire before the up event.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
