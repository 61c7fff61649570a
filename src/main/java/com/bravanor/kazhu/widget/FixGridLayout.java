package com.bravanor.kazhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal cells, left to right. Every cell is cellWidth by
 * cellHeight with the padding around it on each side, so a row holds as many cells as
 * (cellWidth + 2 * padding) fit in the width; for example a quarter of the screen minus 20 with
 * padding 10 gives four per row.
 */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth = 0;
	private int mCellHeight = 0;
	private int mPadding = 0;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Space in pixels kept on every side of each cell.
	 */
	public void setPadding(int padding) {
		mPadding = padding;
		requestLayout();
	}

	public void setCellWidth(int width) {
		mCellWidth = width;
		requestLayout();
	}

	public void setCellHeight(int height) {
		mCellHeight = height;
		requestLayout();
	}

	private int getSlotWidth() {
		return mCellWidth + 2 * mPadding;
	}

	private int getSlotHeight() {
		return mCellHeight + 2 * mPadding;
	}

	private int getColumns(int width) {
		int slot = getSlotWidth();
		if (slot <= 0) {
			return 1;
		}
		return Math.max(1, width / slot);
	}

	private int getVisibleCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
		}
		int count = getVisibleCount();
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSlotWidth() * Math.max(1, count);
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int columns = getColumns(width);
		int rows = (count + columns - 1) / columns;
		setMeasuredDimension(width, resolveSize(rows * getSlotHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = getColumns(r - l);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int left = (index % columns) * getSlotWidth() + mPadding;
			int top = (index / columns) * getSlotHeight() + mPadding;
			child.layout(left, top, left + mCellWidth, top + mCellHeight);
			index++;
		}
	}
}
