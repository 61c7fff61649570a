package com.bravanor.kazhu.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;

import java.util.ArrayList;

/**
 * E-mail domain suggestions under the e-mail box, one row per domain shown as "@domain".
 */
public class AutoHintEmailAdapter extends BaseAdapter {
	private ArrayList<String> mDomains;
	private LayoutInflater mInflater;

	public AutoHintEmailAdapter(ArrayList<String> domains, Activity activity) {
		mDomains = domains;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mDomains == null ? 0 : mDomains.size();
	}

	@Override
	public String getItem(int position) {
		return mDomains.get(position);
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
			convertView = mInflater.inflate(R.layout.item_auto_hint_email, null);
			holder.domain = (TextView) convertView.findViewById(R.id.tv_hint_email);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.domain.setText("@" + getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView domain;
	}
}
