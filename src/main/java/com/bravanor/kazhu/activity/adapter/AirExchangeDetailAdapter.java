package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;

import java.util.List;

/**
 * Exchange details of one airline, one text line each, as the server gives them.
 */
public class AirExchangeDetailAdapter extends BaseAdapter {
	private List<String> mDetails;
	private LayoutInflater mInflater;

	public AirExchangeDetailAdapter(Context context, List<String> details) {
		mDetails = details;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDetails == null ? 0 : mDetails.size();
	}

	@Override
	public String getItem(int position) {
		return mDetails.get(position);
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
			convertView = mInflater.inflate(R.layout.item_air_exchange_detail, null);
			holder.detail = (TextView) convertView.findViewById(R.id.tv_air_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.detail.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView detail;
	}
}
