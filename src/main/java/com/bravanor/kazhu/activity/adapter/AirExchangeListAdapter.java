/*
 * Fills each airline row from its MileExchange and reuses row views through ViewHolder tags. Rows
 * are recycled, so every field, visibility and click listener is set again for each position. The
 * phone button writes the airline's number into AirExchangeListActivity's static tel and then
 * calls its static onCall. The website button opens WebViewActivity with the link as Intent data.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.AirExchangeListActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.net.json.MilesExchanges;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.widget.DrawColorCircle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Airlines flying a route: logo on the airline colour, name, number of flights and, for an airline
 * whose card the user has bound, the card's miles; the phone and website buttons act for that
 * airline.
 */
public class AirExchangeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MilesExchanges.MileExchange> mAirlines;
	private LayoutInflater mInflater;
	/**
	 * Supplied by the caller and used for every row's logo.
	 */
	protected ImageLoader mImageLoader = null;

	public AirExchangeListAdapter(Context context, List<MilesExchanges.MileExchange> airlines,
			ImageLoader imageLoader) {
		mContext = context;
		mAirlines = airlines;
		mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mAirlines == null ? 0 : mAirlines.size();
	}

	@Override
	public MilesExchanges.MileExchange getItem(int position) {
		return mAirlines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first inflation looks up every child once and stores the holder in the view's tag; a
		// recycled view reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_air_exchange_list, null);
			holder.iconBg = (DrawColorCircle) convertView.findViewById(R.id.air_iconbg);
			holder.logo = (ImageView) convertView.findViewById(R.id.air_logo);
			holder.name = (TextView) convertView.findViewById(R.id.air_name);
			holder.airNum = (TextView) convertView.findViewById(R.id.air_num);
			holder.mileages = (TextView) convertView.findViewById(R.id.air_mileages);
			holder.tel = (TextView) convertView.findViewById(R.id.air_tel);
			holder.website = (TextView) convertView.findViewById(R.id.air_website);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below capture this row's airline, not the row the
		// view is later reused for.
		final MilesExchanges.MileExchange airline = getItem(position);
		holder.iconBg.setPaintColor(ResourceUtil.praseColor(airline.getColor()));
		mImageLoader.displayImage(airline.getLogo(), holder.logo);
		holder.name.setText(airline.getName());
		// For example, an air_num of 12 shows "12 班".
		holder.airNum.setText(airline.getAir_num() + " 班");
		// Only a bound card has miles; the other rows do not open the detail screen either.
		if ("1".equals(airline.getIf_binded())) {
			holder.mileages.setText("可用里程 " + airline.getCard_mileages());
		} else {
			holder.mileages.setText("未绑定会员卡");
		}

		// The phone and website buttons are hidden when their value is empty; otherwise a recycled
		// row would keep the previous airline's button.
		if (!TextUtils.isEmpty(airline.getTel())) {
			holder.tel.setVisibility(View.VISIBLE);
			holder.tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The call bar of the list screen shows the static number.
					AirExchangeListActivity.tel = airline.getTel();
					// tel is a static field shared by all rows, so it must be assigned just before
					// onCall for the number to match the tapped row.
					AirExchangeListActivity.onCall(v);
				}
			});
		} else {
			holder.tel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(airline.getLink())) {
			holder.website.setVisibility(View.VISIBLE);
			holder.website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
					// WebViewActivity reads this data back with getDataString, so the link must be
					// set as data rather than as an extra.
					webViewIntent.setData(Uri.parse(airline.getLink()));
					mContext.startActivity(webViewIntent);
				}
			});
		} else {
			holder.website.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		DrawColorCircle iconBg;
		ImageView logo;
		TextView name;
		TextView airNum;
		TextView mileages;
		TextView tel;
		TextView website;
	}
}
