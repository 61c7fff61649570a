/*
 * Watches touches that pass through a side-menu layout and asks the hosting KazhuActivity to close
 * the menu when the finger moves left quickly or far enough. onInterceptTouchEvent feeds every
 * event into a VelocityTracker and into the shared down/up coordinates, but always returns false,
 * so children keep receiving the gesture. GestureListener holds a second set of close rules,
 * driven by gesture-detector callbacks. The context must be a KazhuActivity, because every close
 * path casts mcontent to it.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.KazhuActivity;

/**
 * Side menu layout that asks KazhuActivity to close the menu (slide-out, GONE, tranbg hidden and
 * isMenuOpen cleared) when a leftward swipe is seen while touches pass through it.
 */
public class MyLLayout extends LinearLayout {
    /**
     * Loaded once per instance from sliding_out; both constructors force its duration to 500 ms,
     * whatever the resource declares.
     */
    Animation mAnimationOut;
    Context mcontent;
    String TAG = "aaaaaaaaaaaaa";
    private float xMove;
    private float xDown;
    private float yDown;
    private float xUp;
    private float yUp;
    boolean isIntercepted = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Upper bound in pixels per second passed to computeCurrentVelocity, taken from the device's
     * scaled fling limit.
     */
    private int mMaximumVelocity;
    private GestureDetector gestureDetector;

    public MyLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontent = context;
        mAnimationOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.sliding_out);
        mAnimationOut.setDuration(500);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The trailing true makes the detector ignore multitouch gestures.
        gestureDetector =new GestureDetector(context, new GestureListener(),null,true);

    }

    public MyLLayout(Context context) {
        super(context);
        mcontent = context;
        mAnimationOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.sliding_out);
        mAnimationOut.setDuration(500);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        gestureDetector =new GestureDetector(context, new GestureListener(),null,true);
    }

    /**
     * Close rules expressed as gesture callbacks. onDown must return true for the detector to go
     * on reporting scroll and fling. It writes raw screen X into xDown, the same field the
     * intercept path fills with view-relative X, so whichever path ran last sets its frame.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        // 屏幕点击事件
        public boolean onDown(MotionEvent ev) {
            Log.i(TAG, "onDown");
            xDown = ev.getRawX();
            return true;
        }

        // 滑动事件
        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY) {
            boolean isback = false;
            // distanceX is the change since the previous scroll callback and is positive when
            // moving left; it is not measured from the down point. For example, xDown 200 and
            // distanceX 10 gives 190 > 60, which closes the menu.
            if (xDown - distanceX > 60) {
                ((KazhuActivity) mcontent).closeMenu(MyLLayout.this);
                isback = true;
            }
            return isback;
        }

        public boolean onFling(
                MotionEvent e1,
                MotionEvent e2,
                float velocityX,
                float velocityY) {

            ((KazhuActivity) mcontent).closeMenu(MyLLayout.this);
            return true;

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and dropped after each close, so the next event starts a
        // fresh velocity sample.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: // 当屏幕检测到第一次按下之后就会触发到这个事件。
                // Down sets both ends to the same point, so a tap with no moves gives xDown - xUp
                // of 0 and never closes.
                xDown = ev.getX();
                yDown = ev.getY();
                xUp = ev.getX();
                yUp = ev.getY();
                isIntercepted = false;
                break;

            case MotionEvent.ACTION_MOVE: // 当触点在屏幕移动时触发这个事件。
                xUp = ev.getX();
                yUp = ev.getY();


                // Units of 1000 give pixels per second, capped at mMaximumVelocity. Leftward
                // motion is negative, so -1300 means 1300 px/s to the left.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                Log.i("aaaaaaaaaa", "velocityX ============== " + velocityX);
                // a fast swipe to the left hides the layout
                if (velocityX < -1300) {
                    ((KazhuActivity) mcontent).closeMenu(MyLLayout.this);
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:  // 当屏幕检测到松开之后触发这个事件。
                Log.i("aaaaaaaaaa", "up ============== " + ev.getRawX());
                // xUp holds the last MOVE position, not the UP position. Down at x 300 and a last
                // move at 220 gives 80 > 60, which closes the menu.
                if (xDown - xUp > 60) {
                    ((KazhuActivity) mcontent).closeMenu(MyLLayout.this);
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else
                    isIntercepted = false;
                break;

            default:
                break;
        }
        // Returning false never takes the gesture away from children; this layout only observes
        // it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIntercepted) {
        }
        // Returning true claims touches that reach the layout itself, so it keeps receiving the
        // rest of that gesture.
        return true;
    }
}
