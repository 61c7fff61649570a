package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.Utils;

/**
 * On/off switch: a rounded track, coloured when on and grey when off, with the round knob at the
 * right end when on and at the left end when off. A tap toggles it and reports the change to the
 * OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private Paint mPaint;
	private RectF mRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(Utils.dip2px(52), widthMeasureSpec),
				resolveSize(Utils.dip2px(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(
				isChecked() ? R.color.widget_switch_on : R.color.widget_switch_off));
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float inset = Math.max(2f, h / 15f);
		float knobRadius = radius - inset;
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(getResources().getColor(R.color.widget_switch_knob));
		canvas.drawCircle(cx, radius, knobRadius, mPaint);
	}
}
