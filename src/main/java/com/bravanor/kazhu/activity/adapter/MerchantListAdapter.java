/*
 * Lists Store entries by name and address, and turns a tap on a row's phone icon into a callback
 * carrying that store's phone number. The host BaseActivity supplies the context for inflation,
 * and the list is replaced by reference through setHotels. Every bind attaches a fresh
 * PhoneClickListener holding the current store's number, so a recycled row reports the right
 * store. The callback field is read at click time, so it can be set after the rows are built.
 */
package com.bravanor.kazhu.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.BaseActivity;
import com.bravanor.kazhu.net.json.Coupons.Store;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private PhoneClickCallback mPhoneClickCallback;
	private BaseActivity mContext;
	private List<Store> mStores;

	public MerchantListAdapter(BaseActivity context, List<Store> stores) {
		this.mContext = context;
		this.mStores = stores;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the store list by reference and redraws; passing null shows an empty list.
	 */
	public void setHotels(List<Store> stores) {
		this.mStores = stores;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStores == null ? 0 : mStores.size();
	}

	@Override
	public Store getItem(int position) {
		return mStores == null ? null : mStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem can return null only for a null list, and that case never reaches here because
		// getCount then reports zero rows.
		final Store group = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_business_info,
					null);
			viewHolder.hotelGroupName = (TextView) convertView.findViewById(R.id.businessname);
			viewHolder.address = (TextView) convertView.findViewById(R.id.addressinfo);
			viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);
			// 设置Item对象
			convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.hotelGroupName.setText(group.getName());
		viewHolder.address.setText(group.getAddress());
		// A new listener per bind captures this store's number, replacing the one left from the
		// row's previous store.
		viewHolder.phone.setOnClickListener(new PhoneClickListener(group.getTel()));
		return convertView;
	}

	public void setPhoneClickCallback(PhoneClickCallback phoneClickCallback) {
		this.mPhoneClickCallback = phoneClickCallback;
	}
	
	/**
	 * Receives the phone number of the store whose phone icon was tapped.
	 */
	public interface PhoneClickCallback{
		public void onPhoneClick(String phoneNum);
	}

	class PhoneClickListener implements OnClickListener {
		String phonenum = "";

		public PhoneClickListener(String phonenum) {
			this.phonenum = phonenum;
		}

		@Override
		public void onClick(View v) {
			// A tap with no callback registered does nothing.
			if(mPhoneClickCallback != null){
				mPhoneClickCallback.onPhoneClick(phonenum);
			}
		}
	}

	/**
	 * Holds the name, address and phone views of one row.
	 */
	class ViewHolder {
		TextView hotelGroupName;
		TextView address;
		ImageView phone;
	}

}
