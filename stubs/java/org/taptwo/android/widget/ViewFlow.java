/*
 * Stand-in for the ViewFlow widget (org.taptwo.android.widget.ViewFlow), which no registry serves:
 * a small horizontal paging view over an Adapter. Each of the adapter's views is one page as large
 * as the ViewFlow; a horizontal drag moves the pages with the finger, and on release a fling
 * (faster than the system's minimum fling speed) turns to the next or previous page, otherwise the
 * page that shows most is snapped to. The adapter's data set changes rebuild the pages.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_DURATION = 300;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private Adapter mAdapter;
	private int mCurrent;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildPages();
		}

		@Override
		public void onInvalidated() {
			buildPages();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mCurrent = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		buildPages();
	}

	@Override
	public View getSelectedView() {
		return mCurrent < getChildCount() ? getChildAt(mCurrent) : null;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mCurrent = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(mCurrent * getWidth(), 0);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	/**
	 * Every adapter position becomes a child view here, all at once, and getView is always given a
	 * null convertView. ViewFlow instead keeps only a side buffer of views loaded around the
	 * current page.
	 */
	private void buildPages() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View page = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = page.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(page, -1, params, true);
		}
		mCurrent = Math.max(0, Math.min(mCurrent, count - 1));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.layout(i * width, 0, (i + 1) * width, page.getMeasuredHeight());
		}
		if (mScroller.isFinished()) {
			scrollTo(mCurrent * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxScroll = (getChildCount() - 1) * getWidth();
			int target = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int width = getWidth();
			int page;
			if (velocity > mMinFlingVelocity && getScrollX() < mCurrent * width) {
				page = mCurrent - 1;
			} else if (velocity < -mMinFlingVelocity && getScrollX() > mCurrent * width) {
				page = mCurrent + 1;
			} else {
				page = width == 0 ? mCurrent : (getScrollX() + width / 2) / width;
			}
			snapToPage(page);
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(mCurrent);
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDragging = false;
	}

	private void snapToPage(int page) {
		mCurrent = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = mCurrent * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
