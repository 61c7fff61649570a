package com.bravanor.kazhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One tab of the bottom menu: a layout holding the tab's title (and icon). setStatus marks it
 * selected or not; the selected state reaches its children, so the tab's selector background and
 * its texts' colour lists show which tab is current.
 */
public class ImageMenuLayout extends LinearLayout {

	public ImageMenuLayout(Context context) {
		super(context);
	}

	public ImageMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatus(boolean selected) {
		setSelected(selected);
	}
}
