/*
 * Purchase screen. It reads the product id, name, price and quantity limits from the intent and
 * lets the user step the quantity within those limits. On confirm it passes the quantity and the
 * computed total to the billing pay call, and returns RESULT_OK when that call reports success.
 */
package com.bravanor.kazhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.kaqu.R;

import java.math.BigDecimal;

import billing.standin.BillingStandIn;

/**
 * 购买：数量在最少和最多可购买数之间，显示总价，确认后交给支付
 */
public class PayActivity extends BaseActivity {
	private TextView mTvName, mTvPrice, mTvNum, mTvRange, mTvTotal;

	private String mProductId;
	private String mProductName;
	private String mPrice;
	private int mMaximum;
	private int mMinimum;
	private int mNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductId = getIntent().getStringExtra(ProductDetailsActivity.EXTRA_PRODUCT_ID);
		mProductName = getIntent().getStringExtra(ProductDetailsActivity.EXTRA_PRODUCT_NAME);
		mPrice = getIntent().getStringExtra(ProductDetailsActivity.EXTRA_PRODUCT_PRICE);
		mMinimum = getIntent().getIntExtra(ProductDetailsActivity.EXTRA_PRODUCT_MIN, 1);
		// Without a max extra, the maximum equals the minimum, so the quantity cannot change.
		mMaximum = getIntent().getIntExtra(ProductDetailsActivity.EXTRA_PRODUCT_MAX, mMinimum);
		// 至少买一件，最多数不小于最少数
		if (mMinimum < 1) {
			mMinimum = 1;
		}
		if (mMaximum < mMinimum) {
			mMaximum = mMinimum;
		}
		// The quantity starts at the minimum, and onMinus and onPlus keep it inside [mMinimum,
		// mMaximum].
		mNum = mMinimum;
		setContentView(R.layout.activity_pay);
	}

	@Override
	protected void initViews() {
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvNum = (TextView) findViewById(R.id.tv_num);
		mTvRange = (TextView) findViewById(R.id.tv_range);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
	}

	@Override
	protected void initData() {
		mTvName.setText(mProductName);
		mTvPrice.setText("单价：¥" + mPrice);
		mTvRange.setText("每次可购买" + mMinimum + "～" + mMaximum + "件");
		refreshNum();
	}

	private void refreshNum() {
		mTvNum.setText(String.valueOf(mNum));
		mTvTotal.setText("¥" + getTotal());
	}

	/**
	 * 总价 = 单价 × 数量
	 */
	private String getTotal() {
		try {
			// Uses decimal arithmetic rounded half-up to two places: price "12.5" with quantity 3
			// gives "37.50". A null or non-numeric price throws and falls back to "0.00".
			return new BigDecimal(mPrice.trim()).multiply(new BigDecimal(mNum))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public void onMinus(View v) {
		if (mNum > mMinimum) {
			mNum--;
			refreshNum();
		} else {
			showToast("最少购买" + mMinimum + "件");
		}
	}

	public void onPlus(View v) {
		if (mNum < mMaximum) {
			mNum++;
			refreshNum();
		} else {
			showToast("最多购买" + mMaximum + "件");
		}
	}

	public void onPay(View v) {
		// The total is recomputed here from the same price and quantity, so it matches what
		// refreshNum last displayed.
		if (BillingStandIn.pay(mProductId, mProductName, mNum, getTotal())) {
			showToast("支付成功");
			setResult(RESULT_OK);
			finish();
		} else {
			showToast("支付未完成");
		}
	}

	public void onCancel(View v) {
		finish();
	}
}
