/*
 * Draws a thin horizontal track with a plane bitmap marking progress. A translucent grey rounded
 * bar spans the full width, and a white fill runs from the left up to the plane, whose right edge
 * sits at width * progress / max. The drawing height comes from the plane bitmap decoded once in
 * init, and the bar is centred vertically on it.
 */
package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravanor.kaqu.R;

public class MyPlaneProgressBar extends View{
	Context mContext;
	private Paint mPaint;
	private float progress = 80;
	private int max = 100;
	private int height,width;
	private int linewidth = 6;
	Bitmap bitmap;
	public MyPlaneProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public MyPlaneProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	public MyPlaneProgressBar(Context context) {
		super(context);
		mContext = context;
		init();
		
	}
	
	private void init(){
		bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.icon_plane);
		
		height = bitmap.getHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = getWidth();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.argb(80, 0, 0, 0));
		
		// This is integer arithmetic. With linewidth 6 the cap radius is 3, and the bar spans
		// (height-6)/2 to (height+6)/2, rounded down for odd heights.
		canvas.drawCircle(linewidth/2, height/2, linewidth/2, mPaint);
		
		
		canvas.drawArc(new RectF(width-linewidth,(height - linewidth)/2,width,(height + linewidth)/2), -90, 180, false, mPaint);
		canvas.drawRect(linewidth/2, (height - linewidth)/2, width - linewidth/2, (height+linewidth)/2, mPaint);
		
		mPaint.setColor(Color.WHITE);
		if(progress>0){
			
			canvas.drawCircle(linewidth/2, height/2, linewidth/2, mPaint);
			
			// Example: width 400, progress 80, max 100 and a bitmap 40 wide put the plane at
			// 280..320 and end the fill at 283, just under the plane.
			canvas.drawRect(linewidth/2, (height - linewidth)/2, width * ((float)progress / max)+linewidth/2-bitmap.getWidth(), (height+linewidth)/2, mPaint);
			canvas.drawBitmap(bitmap, width * ((float)progress / max)-bitmap.getWidth(), 0, mPaint);
		}else{
			
			canvas.drawBitmap(bitmap,0, 0, mPaint);
		}

	}
	
	public float getProgress() {
		return progress;
	}

	/**
	 * Only stores the value; the next onDraw reads it.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
	
	
}
