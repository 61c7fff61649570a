/*
 * Lists TradeHistory records, each showing its kind, its time and a signed point amount. The list
 * is replaced by reference through setPointActInfos, which redraws, and a null list counts as
 * empty. Each row is inflated once, and its three text views are cached in a ViewHolder stored as
 * the row's tag.
 */
package com.bravanor.kazhu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.TradeHistories.TradeHistory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PointActTradeHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private List<TradeHistory> pointActTradeHisList;
	public PointActTradeHistoryAdapter(Context context, List<TradeHistory> pointlist) {
		mContext = context;
		pointActTradeHisList = pointlist;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the list by reference and redraws; null shows an empty list.
	 */
	public void setPointActInfos(List<TradeHistory> infos){
		pointActTradeHisList = infos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return pointActTradeHisList == null ? 0 : pointActTradeHisList.size();
	}

	@Override
	public TradeHistory getItem(int position) {
		return pointActTradeHisList == null ? null : pointActTradeHisList.get(position);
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
		TradeHistory tradehis = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jiidan_tradehistory, null);
			viewHolder.tradekind = (TextView) convertView.findViewById(R.id.tradekind);
			viewHolder.tradetime = (TextView) convertView.findViewById(R.id.tradetime);
			viewHolder.tradepoint = (TextView) convertView.findViewById(R.id.jidiancount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tradekind.setText(tradehis.getTradekind());
		viewHolder.tradetime.setText(tradehis.getTradetime());
		// Only the exact string "1" counts as positive, and anything else, null included, gets a
		// minus sign. For example, points "20" with flag "1" shows "+ 20", and with flag "0" shows
		// "- 20". Both branches set the text, so recycled rows are always overwritten.
		if("1".equals(tradehis.getIf_positive())){
			viewHolder.tradepoint.setText("+ "+tradehis.getTradepoint());
		}else{
			viewHolder.tradepoint.setText("- "+tradehis.getTradepoint());
		}

		return convertView;
	}
	class ViewHolder{
		TextView tradekind;
		TextView tradetime;
		TextView tradepoint;
	}

}
