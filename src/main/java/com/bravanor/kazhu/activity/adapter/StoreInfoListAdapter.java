/*
 * Shows a replaceable store list, rebinding recycled rows through a ViewHolder kept in each view's
 * tag.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.StoreInfo;

import java.util.List;

/**
 * Store addresses: name, address and distance of each store.
 */
public class StoreInfoListAdapter extends BaseAdapter {
	private List<StoreInfo> mStores;
	private LayoutInflater mInflater;

	public StoreInfoListAdapter(Context context, List<StoreInfo> stores) {
		mStores = stores;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The new list replaces the old one; null is allowed and shows an empty list, because getCount
	 * then returns 0.
	 */
	public void setHotels(List<StoreInfo> stores) {
		mStores = stores;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStores == null ? 0 : mStores.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		// A null list gives a count of 0, so getView never reaches this branch with a position.
		return mStores == null ? null : mStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are looked up once per inflated view; recycled views reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_info, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_store_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreInfo store = getItem(position);
		holder.name.setText(store.getName());
		holder.address.setText(store.getAddress());
		// The distance is shown as the string it is given, with no formatting here.
		holder.distance.setText(store.getDistance());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
		TextView distance;
	}
}
