/*
 * Shows the first-run guide pages in a ViewFlow filled by WizzardFlowAdapter, and records the
 * installed version code in preferences when created.
 */
package com.bravanor.kazhu.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.WizzardFlowAdapter;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.util.Utils;

import org.taptwo.android.widget.ViewFlow;

public class WizzardActivity extends BaseActivity{

	private ViewFlow mViewFlow;
	private WizzardFlowAdapter mCoverAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved on creation, before the guide pages are shown.
		PreferenceManager.setVersion(Utils.getVerCode());
		setContentView(R.layout.activity_wizzard);
	}
	
	@Override
	protected void initViews() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
	}
	
	@Override
	protected void initData(){
		mCoverAdapter = new WizzardFlowAdapter(mContext);
		mViewFlow.setAdapter(mCoverAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event, the back key included, is reported as handled, so back never closes
		// this screen through the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return true;
	}
	
}
