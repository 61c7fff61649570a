/*
 * Shows a user's coupons in three tabs (unused, used and expired), built from one list passed in
 * the launching intent under "couponlist". divideCouponlist sorts that list into three per-tab
 * lists, and refreshContent binds the list for the chosen tab, so both must run again whenever a
 * coupon's flags change. Tapping a coupon opens its detail screen for a result, and the returned
 * flags are copied onto the same object held in couponList before the tabs are rebuilt. On
 * leaving, the whole list is handed back as the result only if something changed.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.CouponListAdapter;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ResourceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mBtnCancel = null;
	private PullToRefreshListView listview;
	private CouponListAdapter mAdapter = null;

	private CouponHandler mHandler = null;
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_SYNC_PROGRESS = 2;
	private Button mBtnHasGet;
	private boolean isBinded;

	private LinearLayout mLayoutnoCoupon;
	private TextView mtv_nocoupon;

	private Button btnUnuse, btnUsed, btnExpire;
	private ImageView line1, line2;
	/**
	 * Selected tab: 1 is unused, 2 is used, and any other value (3) is expired; it picks the list
	 * read on click, the styling in refreshTopBtn and the list reloaded after a result.
	 */
	private int mTag = 1;

	private List<Coupons.Coupon> mUnuseConpons;
	private List<Coupons.Coupon> mUsedConpons;
	private List<Coupons.Coupon> mExpConpons;
	/**
	 * The per-tab lists hold references to these same coupon objects, so flag edits made through
	 * them also appear here and in the list returned on exit.
	 */
	private List<Coupons.Coupon> couponList;
	private int index = -1;
	/**
	 * Kept so the detail screen's result can be written back onto the tapped coupon; it is reset
	 * to null on every exit path.
	 */
	private Coupons.Coupon clickCoupon = null;
	/**
	 * Set to 1 once a coupon marked new has been opened, which makes onResume re-sort the tabs;
	 * together with changedata it decides whether couponList is returned.
	 */
	private int isnew = -1;
	private boolean changedata = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CouponHandler();
		mUnuseConpons = new ArrayList<Coupons.Coupon>();
		mUsedConpons = new ArrayList<Coupons.Coupon>();
		mExpConpons = new ArrayList<Coupons.Coupon>();
		couponList = (List<Coupons.Coupon>) getIntent().getSerializableExtra(
				"couponlist");
		setContentView(R.layout.activity_couponlist);
	}

	@Override
	public void initViews() {
		btnUnuse = (Button) findViewById(R.id.btn_tab_unuse);
		btnUnuse.setOnClickListener(this);
		btnUsed = (Button) findViewById(R.id.btn_tab_used);
		btnUsed.setOnClickListener(this);
		btnExpire = (Button) findViewById(R.id.btn_tab_expire);
		btnExpire.setOnClickListener(this);
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.coupon_list);
		mBtnHasGet = (Button) findViewById(R.id.btn_hasget);
		mBtnHasGet.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
				if(mTag==1){
					// The pull-to-refresh list puts a header row before the items, so click
					// positions start at 1; position 1 maps to index 0 of the current tab's list.
					clickCoupon = mUnuseConpons.get(position - 1);
				}else if(mTag==2){
					clickCoupon = mUsedConpons.get(position - 1);
				}else{
					clickCoupon = mExpConpons.get(position - 1);
				}
				if("1".equals(clickCoupon.getIf_new())){
					// Opening a new coupon lowers the stored unread count by one, for example "3"
					// becomes "2"; the stored value must parse as an integer or parseInt throws.
					PreferenceManager.setCouponAmount(
							""+(Integer.parseInt(PreferenceManager.getCouponAmount())-1));
					isnew=1;
				}
				// Cleared on the shared object so the coupon stops counting as new, both on screen
				// and in the list returned on exit.
				clickCoupon.setIf_new("0");
				
				
				Intent intent = new Intent(mContext,
						CouponDetailsActivity.class);
				intent.putExtra("couponid", clickCoupon.getId());

				intent.putExtra("fromcarddetail", "0");
				startActivityForResult(intent, 1);
			}
		});
		
		mLayoutnoCoupon = (LinearLayout) findViewById(R.id.ll_nocoupon);
		mtv_nocoupon=(TextView)findViewById(R.id.tv_nocoupon);
	}

	@Override
	protected void initData() {
		// Needs couponList from onCreate and the views from initViews; it starts on the unused
		// tab, matching mTag's initial value of 1.
		divideCouponlist();
		refreshContent(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				changedata=true;
				if(clickCoupon!=null){
					// Copying the used, expired and serial fields onto clickCoupon updates the
					// element inside couponList, so the divideCouponlist call below can move it to
					// another tab.
					Coupons.Coupon coupon = (Coupons.Coupon) data.getSerializableExtra("coupon");
					clickCoupon.setIf_used(coupon.getIf_used());
					clickCoupon.setIf_expired(coupon.getIf_expired());
					clickCoupon.setSeries_num(coupon.getSeries_num());
				}
				divideCouponlist();
				refreshContent(mTag);
				break;

			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-sorts after a new coupon was opened, then resets the flag so later resumes don't
		// rebuild the tabs again.
		if(isnew==1){
			divideCouponlist();
			refreshContent(mTag);
			isnew=-1;
		}
	}
	

	
	private void divideCouponlist() {
		mUnuseConpons.clear();
		mUsedConpons.clear();
		mExpConpons.clear();
		// Expired wins over used, so a coupon flagged "1" for both appears only under the expired
		// tab; anything not flagged "1" for either counts as unused.
		for (Coupons.Coupon coupon : couponList) {
			if ("1".equals(coupon.getIf_expired())) {
				mExpConpons.add(coupon);
			} else if ("1".equals(coupon.getIf_used())) {
				mUsedConpons.add(coupon);
			} else {
				mUnuseConpons.add(coupon);
			}

		}
	}
	@Override
	public void onBackPressed() {
		clickCoupon=null;
	    // The list is returned only after an OK detail result or the opening of a new coupon;
	    // otherwise the caller gets no result data. The top-left button in onClick repeats this
	    // logic.
	    if(changedata || isnew==1){
	    	Intent in = new Intent();
			in.putExtra("couponlist", (java.io.Serializable) couponList);
	    	setResult(RESULT_OK, in);
	    }
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshTopBtn() {
		// Highlights the chosen tab button and hides the divider lines next to it: tab 1 hides
		// line1, tab 2 hides both, and tab 3 hides line2.
		if (1 == mTag) {
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
			btnUnuse.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnUnuse.setBackgroundResource(R.drawable.leftpresswhite);

			btnUsed.setTextColor(ResourceUtil.getColor(R.color.white));
			btnUsed.setBackgroundResource(R.drawable.segmented_control_b);

			btnExpire.setTextColor(ResourceUtil.getColor(R.color.white));
			btnExpire.setBackgroundResource(R.drawable.segmented_control_c);

		} else if (2 == mTag) {
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			btnUnuse.setTextColor(ResourceUtil.getColor(R.color.white));
			btnUnuse.setBackgroundResource(R.drawable.leftunpressorange);

			btnUsed.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnUsed.setBackgroundResource(R.drawable.segmented_control_b_press);

			btnExpire.setTextColor(ResourceUtil.getColor(R.color.white));
			btnExpire.setBackgroundResource(R.drawable.segmented_control_c);

		} else {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			btnUnuse.setTextColor(ResourceUtil.getColor(R.color.white));
			btnUnuse.setBackgroundResource(R.drawable.segmented_control_a);

			btnUsed.setTextColor(ResourceUtil.getColor(R.color.white));
			btnUsed.setBackgroundResource(R.drawable.segmented_control_b);

			btnExpire.setTextColor(ResourceUtil.getColor(R.color.new_top_bg));
			btnExpire.setBackgroundResource(R.drawable.segmented_control_c_press);

		}
	}

	public void onClick(View v) {
		L.e("onClick:"+v.getId());
		switch (v.getId()) {
	
		case R.id.btn_left:
			clickCoupon=null;
		    if(changedata || isnew==1){
		    	Intent in = new Intent();
				in.putExtra("couponlist", (java.io.Serializable) couponList);
		    	setResult(RESULT_OK, in);
		    }
			finish();
			break;
		
		case R.id.btn_tab_unuse: {
			// A tab switch is skipped when that tab is already showing, so the adapter isn't
			// rebuilt for nothing.
			if (1 != mTag) {
				mTag = 1;
				refreshTopBtn();
				refreshContent(mTag);
			}
			break;
		}
		case R.id.btn_tab_used: {
			if (2 != mTag) {
				mTag = 2;
				refreshTopBtn();
				refreshContent(mTag);
			}
			break;
		}
		case R.id.btn_tab_expire: {
			if (3 != mTag) {
				mTag = 3;
				refreshTopBtn();
				refreshContent(mTag);
			}
			break;
		}

		}
	}

	/**
	 * Each call builds a fresh adapter over the tab's list instead of updating the old one. When
	 * that list is empty, it also shows the empty-state layout with a message for that tab.
	 */
	private void refreshContent(int tabtag) {
		if (tabtag == 1) {
			if (mUnuseConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无未使用的优惠券");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mUnuseConpons,
					mImageLoader);
		} else if (tabtag == 2) {
			if (mUsedConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无已使用的优惠券");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mUsedConpons,
					mImageLoader);
		} else {
			if (mExpConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无过期的优惠券");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mExpConpons,
					mImageLoader);
		}
		listview.setAdapter(mAdapter);
		listview.onRefreshComplete();
	}

	@SuppressLint("HandlerLeak")
	class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SYNC_PROGRESS:
				final boolean show = (Boolean) msg.obj;
				L.d("progress:" + show);
				break;
			}
		}
	}
}
