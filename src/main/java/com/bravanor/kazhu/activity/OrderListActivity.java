/*
 * Lists the user's orders. initData posts a progress-on message and requests the orders through
 * ProductApi. The callback stores them in mOrders and posts progress-off and refresh messages to
 * OrderHandler, which binds mOrders to the list or shows the empty view. A failed request leaves
 * an empty list if none was loaded, so the refresh message can still read its size, and it shows
 * an error dialog. The ll_tele panel is passed to OrderListAdapter with the phone button and is
 * hidden again by tapping the panel or its cancel button.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.OrderListAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.ProductApi;
import com.bravanor.kazhu.net.json.GetMyOrders;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * HANDLER_GET_ORDERS_PROGRESS carries a Boolean in msg.obj: true shows the loading overlay and
	 * false hides it.
	 */
	private static final int HANDLER_REFRESH_LISTVIEW = 1;
	private static final int HANDLER_GET_ORDERS_PROGRESS = 2;
	private LinearLayout layoutProgress;
	private ListView listview;
	private LinearLayout mLayoutnoOrder;
	private TextView mtv_noorder;
	private ImageButton mBtnCancel = null;
	private OrderListAdapter mAdapter = null;
	private OrderHandler mHandler = null;
	private List<GetMyOrders.Order> mOrders;
	private LinearLayout lltele;
	private Button btnTele, btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new OrderHandler();
		setContentView(R.layout.activity_ordercheck);
	}

	@Override
	public void initViews() {
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		mLayoutnoOrder = (LinearLayout) findViewById(R.id.ll_noorder);
		mtv_noorder = (TextView) findViewById(R.id.tv_noorder);
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		lltele.setOnClickListener(this);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.canceltele);
		btnCancel.setOnClickListener(this);
		layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
	}

	@Override
	protected void initData() {
		// The true argument is boxed to a Boolean and read back as msg.obj in the handler.
		mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, true).sendToTarget();
		ProductApi api = new ProductApi();
		api.getOrders(new getOrdersCallback());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left: {
			finish();
		}
			break;
		case R.id.ll_tele:
		case R.id.canceltele:
			lltele.setVisibility(View.GONE);
			break;
		}
	}

	// 获取订单信息的 callback
	class getOrdersCallback extends ApiRequestImpl<GetMyOrders> {
		@Override
		public TypeReference<GetMyOrders> getTypeReference() {
			return new TypeReference<GetMyOrders>() {
			};
		}

		@Override
		public void onSuccess(GetMyOrders response) {
			mOrders = response.getOrders();
			mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, false).sendToTarget();
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// An existing list is kept; only when none was ever loaded is an empty one created, so
			// handleMessage never calls size on null.
			if (mOrders == null) {
				mOrders = new ArrayList<GetMyOrders.Order>();
			}
			// The refresh is queued before progress-off on the same handler, so the list updates
			// before the overlay hides.
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
			mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, false).sendToTarget();
			String errier = message;
			if (TextUtils.isEmpty(message)) {
				errier = "获取订单信息失败";
			}
			Utils.showErrorDialog(mContext, mHandler, errier);
		}
	}

	@SuppressLint("HandlerLeak")
	class OrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_LISTVIEW:
				// The adapter is built once; later refreshes hand the new list over through
				// setOrders. An empty list only shows ll_noorder and leaves the adapter untouched.
				if (mOrders.size() > 0) {
					if (mAdapter == null)
						mAdapter = new OrderListAdapter(mContext, mOrders, btnTele, lltele);
					else
						mAdapter.setOrders(mOrders);
					mLayoutnoOrder.setVisibility(View.GONE);
					listview.setAdapter(mAdapter);
				} else {
					mLayoutnoOrder.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_GET_ORDERS_PROGRESS:
				// The cast relies on every sender of this code passing a Boolean, as both uses in
				// this class do.
				boolean progress = (Boolean) msg.obj;
				L.d("progress:" + progress);
				if (progress) {
					layoutProgress.setVisibility(View.VISIBLE);
				} else {
					layoutProgress.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
}
