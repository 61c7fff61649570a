/*
 * Lists stores in a pull-to-refresh list, filled from three fixed sample entries rather than from
 * the network. Views and data are prepared in the initViews and initData overrides. The list is
 * bound in CouponHandler when the refresh message is handled on the main thread.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.StoreInfoListAdapter;
import com.bravanor.kazhu.net.json.StoreInfo;
import com.bravanor.kazhu.util.L;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class StoreAddressListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for CouponHandler; only the refresh code is sent in this class.
	 */
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_SYNC_PROGRESS = 2;
	private ImageButton mBtnCancel = null;
	private PullToRefreshListView listview;
	private StoreInfoListAdapter mAdapter = null;
	private CouponHandler mHandler = null;
	private ImageButton mBtnMap;
	private LinearLayout mLayoutnoCoupon;
	private TextView mtv_nocoupon;
	private List<StoreInfo> mStoreList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mHandler = new CouponHandler();
		this.mStoreList = new ArrayList<StoreInfo>();
		setContentView(R.layout.activity_hoteladdress);
	}

	@Override
	public void initViews() {
		this.mBtnCancel = ((ImageButton) findViewById(R.id.btn_left));
		this.mBtnCancel.setOnClickListener(this);
		this.listview = ((PullToRefreshListView) findViewById(R.id.store_list));
		this.mBtnMap = ((ImageButton) findViewById(R.id.btn_map));
		this.mBtnMap.setOnClickListener(this);
		this.mLayoutnoCoupon = ((LinearLayout) findViewById(R.id.ll_nocoupon));
		this.mtv_nocoupon = ((TextView) findViewById(R.id.tv_nocoupon));
		// The literal 1 equals HANDLER_REFRESH; the message is handled on a later pass of the main
		// loop, so the adapter reads mStoreList as it is then, not at this point.
		this.mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void initData() {
		this.mStoreList
				.add(new StoreInfo("徐家汇店", "示例区示例路一号", "200m"));
		this.mStoreList.add(new StoreInfo("浦东店", "示例区示例路二号", "1.5m"));
		this.mStoreList.add(new StoreInfo("金桥店", "示例区示例路三号", "2.6km"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH:
				// The adapter is created once and later handed the same list again;
				// onRefreshComplete ends any pull-to-refresh gesture in progress.
				if (mAdapter == null) {
					mAdapter = new StoreInfoListAdapter(mContext, mStoreList);
				} else {
					mAdapter.setHotels(mStoreList);
				}
				listview.setAdapter(mAdapter);
				listview.onRefreshComplete();
				break;
			case HANDLER_SYNC_PROGRESS:
				// msg.obj must be a Boolean or the cast throws; here the value is only logged.
				boolean show = (Boolean) msg.obj;
				L.d("progress:" + show);
				break;
			default:
				break;
			}
		}
	}
}
