/*
 * Shows the user agreement layout; onCancel, its only action, closes the screen.
 */
package com.bravanor.kazhu.activity;

import android.os.Bundle;
import android.view.View;

import com.bravanor.kaqu.R;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
	}

	public void onCancel(View v) {
		finish();
	}
}
