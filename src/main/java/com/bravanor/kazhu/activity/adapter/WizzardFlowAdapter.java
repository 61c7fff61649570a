/*
 * Returns the fixed guide images in array order and binds each recycled page through a holder.
 * Only the page at the last index shows the start button and has a listener on it. Every other
 * page hides the button and clears its listener.
 */
package com.bravanor.kazhu.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.GuideActivity;

/**
 * Pages of the first-run guide. WizzardActivity swallows every key, so the last page carries the
 * button that leaves it: it opens GuideActivity and closes the guide. (WizzardActivity has already
 * stored the version code that marks the guide as seen when it opened.)
 */
public class WizzardFlowAdapter extends BaseAdapter {
	/**
	 * Page order in this array is display order; the last entry is the page with the start button.
	 */
	private static final int[] PAGES = { R.drawable.widget_wizzard_page1,
			R.drawable.widget_wizzard_page2, R.drawable.widget_wizzard_page3 };

	private Context mContext;
	private LayoutInflater mInflater;

	public WizzardFlowAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return PAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_wizzard_page, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_wizzard_page);
			holder.start = (Button) convertView.findViewById(R.id.btn_wizzard_start);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(PAGES[position]);
		// For three pages this is index 2; adding a page to PAGES moves the button to the new last
		// page.
		if (position == PAGES.length - 1) {
			holder.start.setVisibility(View.VISIBLE);
			holder.start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, GuideActivity.class));
					// The guide closes only when the context is an Activity; otherwise
					// GuideActivity simply opens above it.
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
			});
		} else {
			holder.start.setVisibility(View.GONE);
			// Clearing the listener stops a view recycled from the last page from keeping a
			// handler that opens GuideActivity.
			holder.start.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		Button start;
	}
}
