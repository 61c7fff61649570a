/*
 * A ViewPager whose pages change only in whole steps. Its own touch handling ignores dragging and
 * moves one page when a finger lifts after more than 100 px of horizontal travel, and optional
 * left/right arrow buttons step the same way. currentPostion is the page index that both paths
 * update before calling setCurrentItem, and onPageSelected keeps the arrows and a row of dot
 * indicators in line with it. setImageButton must run before setDotCount, which fills the dot
 * container that setImageButton supplies.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravanor.kaqu.R;

public class NoSlideViewPage extends ViewPager {
	private float startX = 0;// 触屏的初始位置
	private float currentX = 0;
	private int currentPostion = 0;// 当前位置
	private LinearLayout ll_Dots;
	private ImageButton left, right;
	private boolean canClick = true;
	int count;
	int selectDot = 0;

	public NoSlideViewPage(Context context) {
		super(context);
	}

	public NoSlideViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new adapter starts at its first page, so the position, the arrow and the dots start there
	 * too.
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		currentPostion = 0;
		if (left != null) {
			left.setVisibility(View.INVISIBLE);
			setDotCount(count);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first and last X positions matter; the page does not follow the finger during
		// the move.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				currentX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if (getAdapter() != null) {
					// Leftward travel goes forward. Down at x 500 and a last move at x 350 gives
					// -150, which selects the next page, clamped at the last one.
					if ((currentX - startX) < -100) // 有手指松开时候判断是否移动页面
					{
						if (currentPostion < getAdapter().getCount() - 1)
							currentPostion++;

						setCurrentItem(currentPostion);
					} else if ((currentX - startX) > 100) {
						if (currentPostion > 0)
							currentPostion--;
						setCurrentItem(currentPostion);
					}

				}
				break;
		}
		// Because super is not called, ViewPager's own drag handling never runs here; returning
		// true keeps the gesture coming to this view.
		return true;
	}

	/**
	 * Rebuilds the indicators from scratch with the first dot highlighted and selectDot reset to
	 * 0. A count of 0 or less leaves the container empty.
	 */
	public void setDotCount(int count) {
		this.count = count;
		ll_Dots.removeAllViews();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ImageView img = new ImageView(getContext());
				if (i == 0) {
					selectDot = 0;
					img.setImageResource(R.drawable.banner_red);
				} else {
					img.setImageResource(R.drawable.graydot);
				}
				img.setPadding(6, 6, 6, 6);
				ll_Dots.addView(img);
			}
		}
	}

	public void setImageButton(ImageButton leftImageBtn,
			ImageButton rightImageBtn,LinearLayout dots) {
		left = leftImageBtn;
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// canClick blocks further arrow taps for 300 ms after one is handled. Both arrows
				// share the flag, so a tap on either one blocks the other too.
				if (canClick) {
				if (currentPostion > 0)
					currentPostion--;
				canClick = false;
				setCurrentItem(currentPostion);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						canClick = true;
					}
				}, 300);
				}
			}
		});
		right = rightImageBtn;
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canClick) {
				if (currentPostion < getAdapter().getCount() - 1)
					currentPostion++;

				canClick = false;
				setCurrentItem(currentPostion);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						canClick = true;
					}
				}, 300);
				}
			}
		});
		ll_Dots = dots;
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int postion) {
				if (postion == 0) {
					left.setVisibility(View.INVISIBLE);
					if (getAdapter().getCount() > 1) {
						right.setVisibility(View.VISIBLE);
					} else
						right.setVisibility(View.INVISIBLE);
				} else if (postion == getAdapter().getCount() - 1) {
					right.setVisibility(View.INVISIBLE);
					if (getAdapter().getCount() > 1) {
						left.setVisibility(View.VISIBLE);
					} else
						left.setVisibility(View.INVISIBLE);
				} else {
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.VISIBLE);
				}
				(((ImageView) ll_Dots.getChildAt(postion))).setImageResource(R.drawable.banner_red);
				(((ImageView) ll_Dots.getChildAt(selectDot))).setImageResource(R.drawable.banner_light);
				selectDot = postion;
			}
		});
	}
}
