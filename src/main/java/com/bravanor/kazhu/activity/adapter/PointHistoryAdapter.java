/*
 * Lists point changes with their time, description, a signed and coloured amount, and one of six
 * type icons. The last row gets a different background from the others. The list is replaced by
 * reference through setChanges, which redraws, and a null list counts as empty. Each row is
 * inflated once, and its child views are cached in a ViewHolder stored as the row's tag.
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
import com.bravanor.kazhu.net.json.HotelGroups.Change;
import com.bravanor.kazhu.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PointHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private List<Change> pointHistoryList;

	public PointHistoryAdapter(Context context, List<Change> pointlist) {
		mContext = context;
		pointHistoryList = pointlist;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list by reference and redraws; null shows an empty list.
	 */
	public void setChanges(List<Change> news) {
		pointHistoryList = news;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pointHistoryList == null ? 0 : pointHistoryList.size();
	}

	@Override
	public Change getItem(int position) {
		return pointHistoryList == null ? null : pointHistoryList.get(position);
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
		Change change = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_point_histry, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.pointchangetime);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_pointchange_name);
			viewHolder.value = (TextView) convertView.findViewById(R.id.tv_pointchangeamount);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.point_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.time.setText(change.getTime());
		viewHolder.name.setText(change.getDes());
		String value = change.getPoints();
		// A flag of "1" gives gray text with a plus sign, and any other flag, null included, gives
		// orange text with a minus sign. For example, points "30" shows as "+30" or "-30".
		if ("1".equals(change.getIf_positive())) {
			viewHolder.value.setTextColor(ResourceUtil.getColor(R.color.gray));
			value = "+" + value;
		} else {
			viewHolder.value.setTextColor(ResourceUtil.getColor(R.color.orange));
			value = "-" + value;
		}
		viewHolder.value.setText(value);
		// Integer.parseInt throws NumberFormatException for a null or non-numeric icon type.
		// Values 1 to 6 pick the matching drawable, and any other number leaves the icon as it
		// was, which on a recycled row is the previous item's icon.
		switch (Integer.parseInt(change.getIcontype())) {
		case 1:
			viewHolder.icon.setImageResource(R.drawable.pointtype1);
			break;
		case 2:
			viewHolder.icon.setImageResource(R.drawable.pointtype2);
			break;
		case 3:
			viewHolder.icon.setImageResource(R.drawable.pointtype3);
			break;
		case 4:
			viewHolder.icon.setImageResource(R.drawable.pointtype4);
			break;
		case 5:
			viewHolder.icon.setImageResource(R.drawable.pointtype5);
			break;
		case 6:
			viewHolder.icon.setImageResource(R.drawable.pointtype6);
			break;
		default:
			break;
		}
		// Compared against the current list size, so after setChanges the new last row gets the
		// end background; with 4 entries, position 3 gets grouplistbglast. Both branches set a
		// background, so recycled rows are reset.
		if (position == pointHistoryList.size() - 1) {
			convertView.setBackgroundResource(R.drawable.grouplistbglast);
		} else {
			convertView.setBackgroundResource(R.drawable.grouplistbg);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView name;
		TextView value;
		ImageView icon;

	}

}
