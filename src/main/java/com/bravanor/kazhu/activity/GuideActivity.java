package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravanor.kaqu.R;

/**
 * Start screen offering two choices; both open KazhuActivity and finish this one, so it is never
 * left on the back stack.
 */
public class GuideActivity extends BaseActivity {
	RelativeLayout havecard;
	RelativeLayout nocard;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startcard);
		havecard=(RelativeLayout)findViewById(R.id.havecard);
		nocard=(RelativeLayout)findViewById(R.id.nocard);
		
		havecard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KazhuActivity.class);
				// Only the "have card" choice sets this extra; KazhuActivity reads it with a
				// default of false.
				intent.putExtra("isfirstkabao",true);
				startActivity(intent);
				finish();
			}
		});
		nocard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(mContext, KazhuActivity.class));
				finish();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// Any key press, Back included, leaves for KazhuActivity; returning true keeps the key
		// from being handled further.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivity(new Intent(mContext, KazhuActivity.class));
			finish();
		}
		return true;
	}

}
