/*
 * Shows the stores where a coupon can be used, loaded from the server using the couponid intent
 * extra and the saved location. initData shows the progress layer, starts the request and posts a
 * refresh at once, so the empty-state layout shows until getStoresCallback replaces storelist and
 * posts another refresh. StoreHandler applies every UI change on the main thread. It binds or
 * updates the adapter, toggles the no-store and progress layouts, and reveals the map button,
 * which passes storelist to MapActivity.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.StoreListAdapter;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.net.json.GetStores;
import com.bravanor.kazhu.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class StoreListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * what codes for StoreHandler; the progress message carries a Boolean in obj.
	 */
	private static final int HANDLER_REFRESH_LISTVIEW = 1;
	private static final int HANDLER_GET_ORDERS_PROGRESS = 2;

	private Button btnCancel;
	private Button btnTele;

	private ListView listview;
	private LinearLayout lltele;
	private LinearLayout mLayoutnoStore;
	private TextView mtv_nostore;
	private ImageButton mBtnCancel = null;
	private ImageButton mBtnMap = null;
	/**
	 * Starts empty so the first refresh can call size; the callback later replaces the reference
	 * rather than the contents.
	 */
	private List<Coupons.Store> storelist = new ArrayList<Coupons.Store>();
	private StoreListAdapter mAdapter = null;
	private StoreHandler mHandler = null;
	private RelativeLayout layoutProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mHandler = new StoreHandler();
		setContentView(R.layout.activity_storelist);
	}

	@Override
	public void initViews() {
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		this.mBtnCancel = ((ImageButton) findViewById(R.id.btn_left));
		this.mBtnCancel.setOnClickListener(this);
		this.mBtnMap = ((ImageButton) findViewById(R.id.btn_map));
		// Hidden until the first refresh message, which makes it visible whether or not stores
		// were found.
		this.mBtnMap.setVisibility(View.GONE);
		this.mBtnMap.setOnClickListener(this);
		listview = ((ListView) findViewById(R.id.store_list));
		this.mLayoutnoStore = ((LinearLayout) findViewById(R.id.ll_nostore));
		this.mtv_nostore = ((TextView) findViewById(R.id.tv_nostore));
		// The phone layer is handed to the adapter together with btnTele; canceltele hides it
		// again.
		lltele = (LinearLayout) findViewById(R.id.ll_tele);
		lltele.setOnClickListener(this);
		btnTele = (Button) findViewById(R.id.btn_phone);
		btnCancel = (Button) findViewById(R.id.canceltele);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, true).sendToTarget();
		new UserApi().getCouponStores(getIntent().getStringExtra("couponid"),
				PreferenceManager.getLocationLon(),
				PreferenceManager.getLocationLat(), new getStoresCallback());
		// Posted before the reply arrives, so with the list still empty the no-store layout shows
		// first.
		mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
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
		case R.id.btn_left:
			finish();
			break;
		case R.id.canceltele:
			lltele.setVisibility(View.GONE);
			break;
		case R.id.btn_map:
			Intent intent = new Intent(mContext, MapActivity.class);
			// The list goes to MapActivity as a Serializable extra, which requires the actual list
			// object to be serializable.
			intent.putExtra("stores", (Serializable) storelist);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class getStoresCallback extends ApiRequestImpl<GetStores> {
		@Override
		public TypeReference<GetStores> getTypeReference() {
			return new TypeReference<GetStores>() {
			};
		}

		@Override
		public void onSuccess(GetStores response) {
			storelist = response.getStores();
			mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, false)
					.sendToTarget();
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// On failure the previous list is kept; it is replaced by an empty one only if null,
			// so the refresh below can call size.
			if (storelist == null) {
				storelist = new ArrayList<Coupons.Store>();
			}
			mHandler.sendEmptyMessage(HANDLER_REFRESH_LISTVIEW);
			mHandler.obtainMessage(HANDLER_GET_ORDERS_PROGRESS, false)
					.sendToTarget();
			// An empty server message falls back to the fixed failure text.
			String smsg = TextUtils.isEmpty(message) ? "获取门店信息失败" : message;
			showToast(smsg);
		}
	}

	@SuppressLint("HandlerLeak")
	class StoreHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_LISTVIEW:
				mBtnMap.setVisibility(View.VISIBLE);
				// The adapter is bound only when stores exist; an empty result shows the no-store
				// layout and leaves any earlier adapter in place.
				if (storelist.size() > 0) {
					if (mAdapter == null) {
						mAdapter = new StoreListAdapter(mContext, storelist,
								btnTele, lltele);
					} else {
						mAdapter.setList(storelist);
					}
					mLayoutnoStore.setVisibility(View.GONE);
					listview.setAdapter(mAdapter);
				} else {
					mLayoutnoStore.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_GET_ORDERS_PROGRESS:
				boolean show = (Boolean) msg.obj;
				if (show) {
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
