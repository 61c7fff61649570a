/*
 * Lists brands whose stay points can be exchanged and colors each requirement by whether the
 * user's currentPoint reaches it. A row shows one requirement when getPoints() is not "0",
 * otherwise a pair of first and second requirements. Website and phone buttons appear only when
 * the brand has a link or number; the website button opens WebViewActivity with the link as its
 * data, and the phone button stores the number in the static ExchangeListActivity.tel before
 * calling ExchangeListActivity.onCall.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.ExchangeListActivity;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.net.json.StayPointsExchange;

import java.util.List;

public class ExchangeListAdapter extends BaseAdapter {
	private Context context;
	private List<StayPointsExchange.BrandPoint> brandPoints;
	/**
	 * Kept as a string and parsed with Integer.valueOf on every bind; a value that is not a
	 * decimal integer throws NumberFormatException while the row is drawn.
	 */
	private String currentPoint;
	private LayoutInflater li;

	public ExchangeListAdapter(Context context, List<StayPointsExchange.BrandPoint> brandPoints,
			String currentPoint) {
		super();
		this.context = context;
		this.brandPoints = brandPoints;
		this.currentPoint = currentPoint;
		li = LayoutInflater.from(this.context);
	}

	public void setBrandPoints(List<StayPointsExchange.BrandPoint> brandPoints) {
		this.brandPoints = brandPoints;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// brandPoints must be non-null, since size() is called on it directly.
		return brandPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.item_card_exchange_list, null);
			vh.tv_HotelName = (TextView) convertView
					.findViewById(R.id.listitem_exchange_hotelname);
			vh.tv_City = (TextView) convertView
					.findViewById(R.id.listitem_exchange_city);
			vh.tv_FirstPoints = (TextView) convertView
					.findViewById(R.id.listitem_exchange_firstJiFenContent);
			vh.tv_FirstTitle = (TextView) convertView
					.findViewById(R.id.listitem_exchange_firstJiFenTitle);
			vh.tv_FirstUnit = (TextView) convertView
					.findViewById(R.id.listitem_exchange_firstJiFen);
			vh.tv_SecPoints = (TextView) convertView
					.findViewById(R.id.listitem_exchange_SecJiFenContent);
			vh.tv_SecTitle = (TextView) convertView
					.findViewById(R.id.listitem_exchange_SecJiFenTitle);
			vh.tv_SecUnit = (TextView) convertView
					.findViewById(R.id.listitem_exchange_SecJiFen);
			vh.iv_website = (ImageView) convertView.findViewById(R.id.website);
			vh.iv_tel = (ImageView) convertView.findViewById(R.id.tel);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty or null link hides the website button.
		if (brandPoints.get(position).getLink() != null
				&& !"".equals(brandPoints.get(position).getLink())) {
			vh.iv_website.setVisibility(View.VISIBLE);
			// The listener reads brandPoints when clicked, so after setBrandPoints replaces the
			// list, position refers to the new list.
			vh.iv_website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webViewIntent = new Intent(context,
							WebViewActivity.class);
					webViewIntent.setData(Uri.parse(brandPoints.get(position)
							.getLink()));
					context.startActivity(webViewIntent);
				}
			});
		} else {
			vh.iv_website.setVisibility(View.GONE);
		}
		// Only the exact empty string hides the phone button; "".equals(null) is false, so a null
		// number leaves the button visible.
		if (!"".equals(brandPoints.get(position).getTel())) {
			vh.iv_tel.setVisibility(View.VISIBLE);
			vh.iv_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the static tel field right before onCall(v) makes that field hold
					// the tapped row's number.
					ExchangeListActivity.tel = brandPoints.get(position)
							.getTel();
					ExchangeListActivity.onCall(v);
				}
			});
		} else {
			vh.iv_tel.setVisibility(View.GONE);
		}

		vh.tv_HotelName.setText(brandPoints.get(position).getName());
		vh.tv_City.setText(brandPoints.get(position).getAddress());
		// One-requirement layout: the first-requirement views are hidden with INVISIBLE, so they
		// still take their space, and the amount shows as "需" followed by the points.
		if (!brandPoints.get(position).getPoints().equals("0")) {// 判断为第一种显示格式
			vh.tv_FirstPoints.setVisibility(View.INVISIBLE);
			vh.tv_FirstTitle.setVisibility(View.INVISIBLE);
			vh.tv_FirstUnit.setVisibility(View.INVISIBLE);
			vh.tv_SecPoints.setText("需" + brandPoints.get(position).getPoints());
			vh.tv_SecTitle.setText("");

			// Meeting the requirement counts as enough: with currentPoint "500", points "500"
			// picks the first color set and "501" the second.
			if (Integer.valueOf(currentPoint) >= Integer.valueOf(brandPoints
					.get(position).getPoints())) {// 判断积分是否达到兑换积分
				vh.tv_SecPoints.setTextColor(Color.parseColor("#626262"));
				vh.tv_SecUnit.setTextColor(Color.parseColor("#FF7F79"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#D7D7D7"));
			} else {
				vh.tv_SecPoints.setTextColor(Color.parseColor("#D1D1D1"));
				vh.tv_SecUnit.setTextColor(Color.parseColor("#FFE4E2"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#E6E6E6"));
			}
		} else {
			vh.tv_FirstPoints.setVisibility(View.VISIBLE);
			vh.tv_FirstTitle.setVisibility(View.VISIBLE);
			vh.tv_FirstUnit.setVisibility(View.VISIBLE);
			vh.tv_FirstPoints.setText(brandPoints.get(position)
					.getFirst_points());
			vh.tv_FirstTitle
					.setText(brandPoints.get(position).getFirst_name() + " ");
			vh.tv_SecPoints.setText(brandPoints.get(position)
					.getSecond_points());
			vh.tv_SecTitle
					.setText(brandPoints.get(position).getSecond_name() + " ");

			if (Integer.valueOf(currentPoint) >= Integer.valueOf(brandPoints
					.get(position).getSecond_points())) {
				vh.tv_SecPoints.setTextColor(Color.parseColor("#626262"));
				vh.tv_SecUnit.setTextColor(Color.parseColor("#FF7F79"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#D7D7D7"));
			} else {
				vh.tv_SecPoints.setTextColor(Color.parseColor("#D1D1D1"));
				vh.tv_SecUnit.setTextColor(Color.parseColor("#FFE4E2"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#E6E6E6"));
			}

			// This check runs after the second-requirement one, so tv_FirstUnit ends with the
			// color chosen here from first_points, overriding the one set just above.
			if (Integer.valueOf(currentPoint) >= Integer.valueOf(brandPoints
					.get(position).getFirst_points())) {
				vh.tv_FirstPoints.setTextColor(Color.parseColor("#626262"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#FF7F79"));
			} else {
				vh.tv_FirstPoints.setTextColor(Color.parseColor("#D1D1D1"));
				vh.tv_FirstUnit.setTextColor(Color.parseColor("#FFE4E2"));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_HotelName;
		TextView tv_City;
		TextView tv_FirstPoints;
		TextView tv_FirstTitle;
		TextView tv_FirstUnit;
		TextView tv_SecPoints;
		TextView tv_SecTitle;
		TextView tv_SecUnit;
		ImageView iv_website;
		ImageView iv_tel;
	}

}
