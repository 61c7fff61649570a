package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bravanor.kaqu.R;

/**
 * A filled triangle pointing up, filling the view: the small arrow joining a pop-up panel to the
 * control above it.
 */
public class DrawTriangle extends View {

	private Paint mPaint;
	private Path mPath;

	public DrawTriangle(Context context) {
		super(context);
		init();
	}

	public DrawTriangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawTriangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.widget_triangle));
		mPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPath.reset();
		mPath.moveTo(w / 2f, 0);
		mPath.lineTo(w, h);
		mPath.lineTo(0, h);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
