/*
 * Shows the user's orders with product name, payment time, quantity and amount, and drives a call
 * bar owned by the host screen. Tapping an order's phone icon writes that order's number into the
 * shared Button, shows the shared LinearLayout and rebinds the button to the same order. As a
 * result, the bar always calls the order tapped most recently. Tapping the button starts a call
 * and hides the bar again. Child views are fetched through ViewHolder.get on every bind.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.GetMyOrders.Order;
import com.bravanor.kazhu.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private List<Order> mOrders;
	/**
	 * Shared by all rows; each phone-icon tap replaces its text and its click listener.
	 */
	Button mtele;
	LinearLayout mlltele;

	public OrderListAdapter(Context context, List<Order> orders,Button tele,LinearLayout lltele) {
		mContext = context;
		mOrders = orders;
		mtele = tele;
		mlltele = lltele;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setOrders(List<Order> orders) {
		mOrders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOrders == null ? 0 : mOrders.size();
	}

	@Override
	public Order getItem(int position) {
		return mOrders == null ? null : mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderlist, null);
		}
		final TextView mOrdername = (TextView) ViewHolder.get(convertView, R.id.ordername);
		final TextView mOrderdate = (TextView) ViewHolder.get(convertView, R.id.orderdate);
		final TextView mOrdernum = (TextView) ViewHolder.get(convertView, R.id.ordernum);
		final TextView mOrderTotalPrice = (TextView) ViewHolder.get(convertView, R.id.ordertotalprice);
		final ImageView phone = (ImageView)ViewHolder.get(convertView, R.id.phone);
		final Order order = getItem(position);
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number leaves the bar untouched, so it keeps whatever order it showed
				// before.
				if(!order.getProduct_tel().equals("")){
					mtele.setText("咨询电话: "+order.getProduct_tel());
					mlltele.setVisibility(View.VISIBLE);
					// 呼叫按钮拨打当前所选订单的电话
					mtele.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(!order.getProduct_tel().equals("")){
								// ACTION_CALL starts dialing directly rather than opening the
								// dialer, which requires the CALL_PHONE permission.
								Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+order.getProduct_tel()));   
								mContext.startActivity(callIntent);
								// The bar is hidden once the call has been started.
								mlltele.setVisibility(View.GONE);
							}
						}
					});
				}

			}
		});
		mOrdername.setText(order.getProduct_name());
		mOrderdate.setText(order.getPay_time());
		mOrdernum.setText(order.getNum());
		mOrderTotalPrice.setText(order.getAmount());
		return convertView;
	}
}
