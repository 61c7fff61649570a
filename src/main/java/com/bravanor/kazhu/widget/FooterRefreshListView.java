package com.bravanor.kazhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The hotel search result list. Its only user (SearchHotelOtherActivity) asks for one page per
 * search and uses it as a plain ListView, so it adds no loading footer.
 */
public class FooterRefreshListView extends ListView {

	public FooterRefreshListView(Context context) {
		super(context);
	}

	public FooterRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
