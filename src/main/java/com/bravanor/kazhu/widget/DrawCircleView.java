package com.bravanor.kazhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.Utils;

/**
 * Stay chart of one point-chart page: two rings showing how far the stays reach toward the
 * upgrade target (outer ring) and toward the target that keeps the current level (inner ring),
 * and the numbers and percentages written into the page's text views.
 */
public class DrawCircleView extends View {

	/** Shown instead of a percentage when the server gives no target (0) of that kind. */
	public static final String NO_TARGET = "--";

	private int mStayed = 0;
	private int mSaveGrade = 0;
	private int mUpgrade = 0;

	private TextView mCheckinNum;
	private TextView mUpgradePercent;
	private TextView mRelegationNum;
	private TextView mUpgradeNum;
	private TextView mPercentMax;

	private Paint mTrackPaint;
	private Paint mUpgradePaint;
	private Paint mSaveGradePaint;
	private RectF mOval = new RectF();
	private int mRingWidth;

	public DrawCircleView(Context context) {
		super(context);
		init();
	}

	public DrawCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mRingWidth = Utils.dip2px(8);
		mTrackPaint = newRingPaint(R.color.widget_circle_track);
		mUpgradePaint = newRingPaint(R.color.widget_circle_upgrade);
		mSaveGradePaint = newRingPaint(R.color.widget_circle_savegrade);
	}

	private Paint newRingPaint(int colorRes) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mRingWidth);
		paint.setColor(getResources().getColor(colorRes));
		return paint;
	}

	/**
	 * Stays so far, the stays that keep the level, the stays that reach the next level.
	 */
	public void setNum(int stayed, int saveGrade, int upgrade) {
		mStayed = stayed;
		mSaveGrade = saveGrade;
		mUpgrade = upgrade;
		fillTexts();
		invalidate();
	}

	public void setTexts(TextView checkinNum, TextView upgradePercent, TextView relegationNum,
			TextView upgradeNum, TextView percentMax) {
		mCheckinNum = checkinNum;
		mUpgradePercent = upgradePercent;
		mRelegationNum = relegationNum;
		mUpgradeNum = upgradeNum;
		mPercentMax = percentMax;
		fillTexts();
	}

	private void fillTexts() {
		String[] texts = texts(mStayed, mSaveGrade, mUpgrade);
		setText(mCheckinNum, texts[0]);
		setText(mUpgradePercent, texts[1]);
		setText(mRelegationNum, texts[2]);
		setText(mUpgradeNum, texts[3]);
		setText(mPercentMax, texts[4]);
	}

	private static void setText(TextView view, String text) {
		if (view != null) {
			view.setText(text);
		}
	}

	/**
	 * The texts of a page, in the order of setTexts: stays so far, progress toward the upgrade
	 * target, the keep-level target, the upgrade target, progress toward the keep-level target.
	 * A progress is the whole percentage of the target reached, at most 100, for example 8 stays
	 * of 20 give "40%" and 12 of 10 give "100%"; a target of 0 gives NO_TARGET.
	 * Example: (8, 10, 20) gives {"8", "40%", "10", "20", "80%"}.
	 */
	public static String[] texts(int stayed, int saveGrade, int upgrade) {
		int upgradePercent = percent(stayed, upgrade);
		int saveGradePercent = percent(stayed, saveGrade);
		return new String[] {
				String.valueOf(stayed),
				upgradePercent < 0 ? NO_TARGET : upgradePercent + "%",
				String.valueOf(saveGrade),
				String.valueOf(upgrade),
				saveGradePercent < 0 ? NO_TARGET : saveGradePercent + "%" };
	}

	/**
	 * Whole percentage of target that stayed reaches, from 0 to 100; -1 when target is 0 or less.
	 */
	private static int percent(int stayed, int target) {
		if (target <= 0) {
			return -1;
		}
		if (stayed <= 0) {
			return 0;
		}
		if (stayed >= target) {
			return 100;
		}
		return (int) ((long) stayed * 100 / target);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = size / 2f - mRingWidth / 2f;
		float inner = outer - mRingWidth * 2;
		drawRing(canvas, cx, cy, outer, percent(mStayed, mUpgrade), mUpgradePaint);
		drawRing(canvas, cx, cy, inner, percent(mStayed, mSaveGrade), mSaveGradePaint);
	}

	/**
	 * A grey full circle and, over it from the top clockwise, the reached share; nothing when
	 * there is no target.
	 */
	private void drawRing(Canvas canvas, float cx, float cy, float radius, int percent, Paint paint) {
		if (percent < 0 || radius <= 0) {
			return;
		}
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
		if (percent > 0) {
			canvas.drawArc(mOval, -90, 360f * percent / 100f, false, paint);
		}
	}
}
