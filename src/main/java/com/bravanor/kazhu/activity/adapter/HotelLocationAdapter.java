/*
 * Shows HotelLocation.Hotel entries as adapter_hotel_location rows with name, address and phone
 * text, reusing rows through a holder kept in the view tag. setHotels replaces the list and
 * redraws, and a null list yields no rows.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.HotelLocation;

import java.util.List;

public class HotelLocationAdapter extends BaseAdapter{
	private Context mContext;
	private List<HotelLocation.Hotel> mHotels;
	
	private LayoutInflater mInflater = null;

	
	public HotelLocationAdapter(Context context, List<HotelLocation.Hotel> hotels){
		this.mContext = context;
		this.mHotels = hotels;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the given list reference rather than a copy, then triggers a redraw.
	 */
	public void setHotels(List<HotelLocation.Hotel> hotels) {
		this.mHotels = hotels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mHotels == null ? 0 : mHotels.size();
	}

	@Override
	public HotelLocation.Hotel getItem(int position) {
		// Returns null for a null list. An out-of-range position throws from List.get.
		return mHotels == null ? null : mHotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		HotelLocation.Hotel hotel = getItem(position);
		// Child views are looked up only when a row is first inflated. A recycled row reuses its
		// holder, and all three texts are overwritten below, so no old values remain.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.adapter_hotel_location, null);
			hodler.name = (TextView)convertView.findViewById(R.id.tv_name);
			hodler.address = (TextView)convertView.findViewById(R.id.tv_address);
			hodler.tel = (TextView)convertView.findViewById(R.id.tv_tel);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler)convertView.getTag();
		}
		hodler.name.setText(hotel.getName());
		hodler.address.setText(hotel.getAddress());
		hodler.tel.setText(hotel.getPhone());
		return convertView;
	}

	class  ViewHodler {
		TextView name;
		TextView address;
		TextView tel;
	}
	
}
