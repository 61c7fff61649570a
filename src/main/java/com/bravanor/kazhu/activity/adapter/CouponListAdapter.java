/*
 * Binds coupons to rows of the item_coupon layout, showing value, title, validity period, logo and
 * a badge for new coupons. The flag fields are strings, and only the exact value "1" counts as
 * set. Expired or used coupons get gray value and title text. The logo loads through the
 * ImageLoader passed in by the caller.
 */
package com.bravanor.kazhu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Coupons.Coupon> mCoupons;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private int index = -1;

	public CouponListAdapter(Context context, List<Coupons.Coupon> hotels, ImageLoader imageLoader) {
		mContext = context;
		mCoupons = hotels;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = imageLoader;
	}

	public void setHotels(List<Coupons.Coupon> hotels) {
		mCoupons = hotels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCoupons == null ? 0 : mCoupons.size();
	}
	@Override
	public Coupons.Coupon getItem(int position) {
		return mCoupons == null ? null : mCoupons.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Coupons.Coupon coupon = getItem(position);
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			holder.couponvalue=(TextView) convertView.findViewById(R.id.coupon_value);
			holder.couponname=(TextView) convertView.findViewById(R.id.coupon_title);
			holder.ava_time=(TextView) convertView.findViewById(R.id.ava_time);
			holder.coupon_logo=(ImageView) convertView.findViewById(R.id.coupon_logo);
			holder.is_new=(ImageView) convertView.findViewById(R.id.is_new);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still show the badge of
		// the coupon it held before.
		if("1".equals(coupon.getIf_new())){
			holder.is_new.setVisibility(View.VISIBLE);
		}else {
			holder.is_new.setVisibility(View.GONE);
		}
		// Either flag alone greys out value and title; any other value, null included, keeps the
		// normal colors.
		if("1".equals(coupon.getIf_expired()) || "1".equals(coupon.getIf_used())){
			holder.couponvalue.setTextColor(ResourceUtil.getColor(R.color.gray));
			 holder.couponname.setTextColor(ResourceUtil.getColor(R.color.gray));
		}else{
			holder.couponvalue.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			holder.couponname.setTextColor(ResourceUtil.getColor(R.color.black));
		}
			holder.couponvalue.setText(coupon.getCoupon_value());
			holder.couponname.setText(coupon.getTitle());
			// For start "A" and end "B" the text is "A - B"; a null start or end appears as the
			// word "null" through string concatenation.
			holder.ava_time.setText(coupon.getStart_time()+" - "+coupon.getEnd_time());
			mImageLoader.displayImage(coupon.getLogo(),holder.coupon_logo);
			
		return convertView;
	}

	class ViewHolder {
		TextView couponvalue;
		TextView couponname;
		TextView ava_time;
		ImageView coupon_logo;
		ImageView is_new;
	}
}
