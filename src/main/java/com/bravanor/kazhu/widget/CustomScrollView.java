package com.bravanor.kazhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that asks its owner to hide the soft keyboard as soon as the user drags it.
 */
public class CustomScrollView extends ScrollView {

	private DismissKeyBoard mDismissKeyBoard = null;
	private float mDownY = 0;
	private boolean mDismissed = false;
	private int mTouchSlop;

	public CustomScrollView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDismissKeyBoard(DismissKeyBoard dismissKeyBoard) {
		mDismissKeyBoard = dismissKeyBoard;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDismissed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once per gesture, and only for a real drag, so taps on the fields inside still work.
			if (!mDismissed && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDismissed = true;
				if (mDismissKeyBoard != null) {
					mDismissKeyBoard.dismiss();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface DismissKeyBoard {
		public void dismiss();
	}
}
