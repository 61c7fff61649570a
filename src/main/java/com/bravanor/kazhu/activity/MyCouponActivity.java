/*
 * Shows the signed-in user's coupons in a pull-to-refresh list split across three tabs: unused,
 * used and expired. initData shows the progress overlay and requests every coupon through UserApi.
 * The callback stores the full list and posts messages to CouponHandler, which hides the overlay,
 * splits the list into three buckets and binds the bucket for the current tab. mTag is the shared
 * state that picks the tab for button styling, list content and item lookup. Tapping an item opens
 * CouponDetailsActivity for a result, and the returned status is copied onto the tapped entry so
 * it can move to another tab.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.CouponListAdapter;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ResourceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_SYNC_PROGRESS = 2;
	private static final int HANDLER_SHOW_PROGRESSLAYOUT = 4;
	private static final int HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS = 5;
	private PullToRefreshListView listview;
	/**
	 * Full list from the last successful response; divideCouponlist reads it, so it stays null
	 * until onSuccess has run.
	 */
	private List<Coupons.Coupon> couponList;
	private Button mBtnHasGet;
	private LinearLayout mLayoutnoCoupon;
	private TextView mtv_nocoupon;
	private RelativeLayout layout_progress;
	private ImageButton mBtnCancel = null;
	private CouponListAdapter mAdapter = null;
	private CouponHandler mHandler = null;
	private ImageView line1, line2;
	/**
	 * 1 is the unused tab, 2 the used tab, and any other value the expired tab; starting at 1
	 * makes the first render show unused coupons.
	 */
	private int mTag = 1;// 定义优惠券分类

	private Button btnUnuse, btnUsed, btnExpire;

	private int index = -1;
	/**
	 * These three buckets are cleared and refilled in place by divideCouponlist, and each adapter
	 * is built on one of these same list objects.
	 */
	private List<Coupons.Coupon> mUnuseConpons;
	private List<Coupons.Coupon> mUsedConpons;
	private List<Coupons.Coupon> mExpConpons;
	/**
	 * Last tapped entry, kept so onActivityResult can write the detail screen's result back onto
	 * it; cleared when leaving the screen.
	 */
	private Coupons.Coupon clickCoupon = null;

	/**
	 * Set to 1 when a tapped coupon was flagged new, so onResume re-splits and redraws once and
	 * then resets it to -1.
	 */
	private int isnew = -1;
	private boolean changedata = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buckets are created here so divideCouponlist can clear them on its first call.
		mHandler = new CouponHandler();
		mUnuseConpons = new ArrayList<Coupons.Coupon>();
		mUsedConpons = new ArrayList<Coupons.Coupon>();
		mExpConpons = new ArrayList<Coupons.Coupon>();
		setContentView(R.layout.fragment_my_coupon);
	}

	@Override
	public void initViews() {
		layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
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

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				if (mTag == 1) {
					// Example: the first coupon row arrives as position 1 and maps to index 0 of
					// the bucket for the current tab.
					clickCoupon = mUnuseConpons.get(position - 1);
				} else if (mTag == 2) {
					clickCoupon = mUsedConpons.get(position - 1);
				} else {
					clickCoupon = mExpConpons.get(position - 1);
				}
				// A new coupon lowers the stored unread count, kept as a string, by one: a stored
				// "3" is parsed, decremented and saved as "2".
				if ("1".equals(clickCoupon.getIf_new())) {
					PreferenceManager.setCouponAmount(""
							+ (Integer.parseInt(PreferenceManager
									.getCouponAmount()) - 1));
					MyCouponActivity.this.isnew = 1;
				}
				// Clearing the flag locally keeps a second tap on the same coupon from
				// decrementing the count again.
				clickCoupon.setIf_new("0");
				Intent intent = new Intent(mContext, CouponDetailsActivity.class);
				intent.putExtra("couponid", clickCoupon.getId());
				intent.putExtra("fromcarddetail", "0");
				// Request code 1 is the only case onActivityResult handles.
				MyCouponActivity.this.startActivityForResult(intent, 1);
			}
		});
		mLayoutnoCoupon = (LinearLayout) findViewById(R.id.ll_nocoupon);
		mtv_nocoupon = (TextView) findViewById(R.id.tv_nocoupon);
	}

	@Override
	protected void initData() {
		mHandler.sendEmptyMessage(MyCouponActivity.HANDLER_SHOW_PROGRESSLAYOUT);
		UserApi api = new UserApi();
		api.getCouponAll(new getCouponsCallback());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request 1 updates data; the "coupon" extra supplies the used,
		// expired and series number values for the tapped entry.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				changedata = true;
				if (clickCoupon != null) {
					Coupons.Coupon coupon = (Coupons.Coupon) data.getSerializableExtra("coupon");
					// 拿些你想要的数据，，，，，，，，，，，，，，，，，，，
					clickCoupon.setIf_used(coupon.getIf_used());
					clickCoupon.setIf_expired(coupon.getIf_expired());
					clickCoupon.setSeries_num(coupon.getSeries_num());
				}
				// The tapped object is also held in couponList, so re-splitting moves a coupon
				// that is now used or expired out of the unused tab.
				divideCouponlist();
				refreshContent(mTag);

				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws after returning from a tapped new coupon so its cleared flag shows; resetting to
		// -1 makes later resumes skip this.
		if (isnew == 1) {
			divideCouponlist();
			refreshContent(mTag);
			isnew = -1;
		}
	}

	// 劈叉优惠券
	private void divideCouponlist() {
		// Clearing first keeps repeated calls from adding the same coupon twice.
		mUnuseConpons.clear();
		mUsedConpons.clear();
		mExpConpons.clear();
		for (Coupons.Coupon coupon : couponList) {
			// Expiry is checked before use, so a coupon marked both expired "1" and used "1" lands
			// only in the expired bucket.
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
		clickCoupon = null;
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Restyles the three tab buttons from mTag: the selected one gets the highlight text color and
	 * a pressed background. Tab 1 shows only line2, tab 2 shows neither separator, and tab 3 shows
	 * only line1.
	 */
	private void refreshTopBtn() {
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

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left: {
			clickCoupon = null;
			finish();
		}
			break;
		case R.id.btn_tab_unuse:
			// Tapping the tab already shown returns early; otherwise mTag is set before
			// refreshTopBtn, which reads it.
			if (1 == mTag) {
				return;
			} else {
				mTag = 1;
				refreshTopBtn();
				refreshContent(1);
			}
			break;
		case R.id.btn_tab_used:
			if (2 == mTag) {
				return;
			} else {
				mTag = 2;
				refreshTopBtn();
				refreshContent(2);
			}
			break;
		case R.id.btn_tab_expire:
			if (3 == mTag) {
				return;
			} else {
				mTag = 3;
				refreshTopBtn();
				refreshContent(3);
			}
			break;
		}
	}

	/**
	 * Picks the bucket for type, shows the empty view with a tab-specific message when that bucket
	 * has no items, and builds a fresh adapter on each call; onRefreshComplete resets the
	 * pull-to-refresh header state.
	 */
	private void refreshContent(int type) {
		if (type == 1) {
			if (mUnuseConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无未使用的优惠劵");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mUnuseConpons, mImageLoader);
		} else if (type == 2) {
			if (mUsedConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无已使用的优惠劵");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mUsedConpons, mImageLoader);
		} else {
			if (mExpConpons.size() == 0) {
				mLayoutnoCoupon.setVisibility(View.VISIBLE);
				mtv_nocoupon.setText("暂无过期的优惠劵");
			} else {
				mLayoutnoCoupon.setVisibility(View.GONE);
			}
			mAdapter = new CouponListAdapter(mContext, mExpConpons, mImageLoader);
		}
		listview.setAdapter(mAdapter);
		listview.onRefreshComplete();
	}

	// 获取优惠券的 callback
	class getCouponsCallback extends ApiRequestImpl<Coupons> {
		@Override
		public TypeReference<Coupons> getTypeReference() {
			// The TypeReference gives Jackson the target type to build from the response body.
			return new TypeReference<Coupons>() {
			};
		}

		@Override
		public void onSuccess(Coupons response) {
			// All UI work goes through mHandler; the dismiss and refresh messages sit on the same
			// queue and run in the order sent.
			mHandler.sendEmptyMessage(MyCouponActivity.HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			couponList = response.getCoupons();
			mHandler.sendEmptyMessage(MyCouponActivity.HANDLER_REFRESH);
		}

		@Override
		public void onFailed(String message, int errorType) {
			mHandler.sendEmptyMessage(MyCouponActivity.HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS);
			Log.i("onFailedonFailed", "错误" + errorType);
			// Error type 0 keeps the server's message, falling back to the card_discount_get_error
			// string when it is empty; any other type shows a network hint.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.card_discount_get_error);
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESSLAYOUT:
				layout_progress.setVisibility(View.VISIBLE);
				break;

			case HANDLER_DISMISS_PROGRESSLAYOUT_PROGRESS:
				// Hides the overlay only if it is still showing.
				if (layout_progress.getVisibility() == View.VISIBLE) {
					layout_progress.setVisibility(View.GONE);
				}
				break;
			case HANDLER_REFRESH:
				// The refresh both splits the list and redraws, so it needs couponList to have
				// been stored first.
				divideCouponlist();
				refreshContent(mTag);
				break;
			default:
				break;
			}
		}
	}
}
