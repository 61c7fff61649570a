/*
 * Lists PointActInfo entries as cards showing the name, an expiry line, the point count and a
 * limit text, plus a badge for new entries. The list is replaced by reference through
 * setPointActInfos, which redraws, and a null list counts as empty. Each row is inflated once, and
 * its child views are cached in a ViewHolder stored as the row's tag.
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
import com.bravanor.kazhu.net.json.HotelGroups.PointActInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PointActListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private List<PointActInfo> pointActList;
	public PointActListAdapter(Context context, List<PointActInfo> pointlist) {
		mContext = context;
		pointActList = pointlist;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the list by reference and redraws; null shows an empty list.
	 */
	public void setPointActInfos(List<PointActInfo> infos){
		pointActList = infos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return pointActList == null ? 0 : pointActList.size();
	}

	@Override
	public PointActInfo getItem(int position) {
		return pointActList == null ? null : pointActList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Non-null here, since rows are only requested while getCount reports a non-empty list.
		PointActInfo pointhis = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jiidancard, null);
			viewHolder.jidiancardname = (TextView) convertView.findViewById(R.id.jiidancard_name);
			viewHolder.jidiancardava_time = (TextView) convertView.findViewById(R.id.ava_time);
			viewHolder.jidiancount = (TextView) convertView.findViewById(R.id.jidiancount);
			viewHolder.isnew = (ImageView) convertView.findViewById(R.id.is_new);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.iv_line);
			viewHolder.addresslimit = (TextView) convertView.findViewById(R.id.addresslimit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.jidiancardname.setText(pointhis.getPointactname());
		// Appends three spaces and 过期 after the end time; an end time T is shown as "T   过期".
		viewHolder.jidiancardava_time.setText(pointhis.getUseendtime()+"   过期");
		viewHolder.jidiancount.setText(pointhis.getPoints());
		viewHolder.addresslimit.setText(pointhis.getLimit());
		// Only the exact string "1" shows the badge, and null or any other value hides it. The
		// constant is placed first so a null flag cannot throw, and the else branch resets
		// recycled rows.
		if("1".equals(pointhis.getIf_new())){
			viewHolder.isnew.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isnew.setVisibility(View.GONE);
		}

		return convertView;
	}
	class ViewHolder{
		TextView jidiancardname;
		TextView jidiancardava_time;
		TextView jidiancount;
		TextView addresslimit;
		ImageView isnew;
		ImageView line;
		TextView value;
	}

}
