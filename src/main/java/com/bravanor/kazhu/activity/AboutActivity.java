/*
 * Shows the about screen with the app's version name in a text view; the back button's onCancel
 * closes it.
 */
package com.bravanor.kazhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.Utils;

/**
 * 关于卡趣：显示版本号
 */
public class AboutActivity extends BaseActivity {
	private TextView mTvVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initViews() {
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mTvVersion.setText("版本 " + Utils.getVerName());
	}

	/**
	 * Click handler that receives the tapped view and only finishes this screen.
	 */
	public void onCancel(View v) {
		finish();
	}
}
