package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour, drawn in the middle of the view (behind a group or airline
 * logo). Its diameter is the width given to setWidth, or the smaller side of the view before that.
 */
public class DrawColorCircle extends View {

	private Paint mPaint;
	private int mWidth = 0;

	public DrawColorCircle(Context context) {
		super(context);
		init();
	}

	public DrawColorCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawColorCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/**
	 * Diameter of the circle in pixels.
	 */
	public void setWidth(int width) {
		mWidth = width;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0) {
			setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
					resolveSize(mWidth, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int diameter = mWidth > 0 ? mWidth : Math.min(getWidth(), getHeight());
		float radius = Math.min(diameter, Math.min(getWidth(), getHeight())) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}
}
