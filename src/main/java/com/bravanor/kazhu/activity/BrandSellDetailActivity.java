/*
 * Shows a detail layout whose only action is the left header button closing the screen, and every
 * click is logged at error level with the view id.
 */
package com.bravanor.kazhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.util.L;

public class BrandSellDetailActivity extends BaseActivity implements
	View.OnClickListener {
    private ImageButton mBtnCancel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_brandsell_detai);
    }

    @Override
    public void initViews() {
	// The activity itself is the listener, so taps reach onClick below.
	mBtnCancel = (ImageButton) findViewById(R.id.btn_left);
	mBtnCancel.setOnClickListener(this);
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
	// Only btn_left is handled, so clicks from any other view are just logged.
	L.e("onClick:" + v.getId());
	switch (v.getId()) {
	case R.id.btn_left:
	    this.finish();
	    break;
	}

    }
}
