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
 * Choices of the red-packet filter pop-up ("全部红包", "可用红包", ...), one text row each.
 */
public class RedPacketHistorySelectAdapter extends BaseAdapter {
	private List<String> mGroups;
	private LayoutInflater mInflater;

	public RedPacketHistorySelectAdapter(Context context, List<String> groups) {
		mGroups = groups;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public String getItem(int position) {
		return mGroups.get(position);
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
			convertView = mInflater.inflate(R.layout.item_redpacket_select, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_redpacket_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
