/*
 * Shows the brand sale page; onCancel closes it and onDetail opens the sale detail screen.
 */
package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravanor.kaqu.R;

/**
 * 品牌特卖页，进入特卖详情
 */
public class BrandSellActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandsell);
	}

	public void onCancel(View v) {
		finish();
	}

	public void onDetail(View v) {
		// The intent carries no extras, so the detail screen gets nothing from this page.
		Intent intent = new Intent(mContext, BrandSellDetailActivity.class);
		startActivity(intent);
	}
}
