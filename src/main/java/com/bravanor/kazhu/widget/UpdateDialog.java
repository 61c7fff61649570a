/*
 * An update prompt whose text comes from the stored update content. Cancel just closes it, while
 * confirm starts DownloadActivity with the stored download address as the "url" extra and then
 * closes.
 */
package com.bravanor.kazhu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.DownloadActivity;
import com.bravanor.kazhu.manager.PreferenceManager;

public class UpdateDialog extends Dialog {

	/**
	 * Kept so the click handler can build and start the download Intent.
	 */
	Context mContext;

	public UpdateDialog(Context context) {
		super(context, R.style.updatedialog);
		this.mContext = context;
		init();
	}

	private void init() {
		setContentView(R.layout.updatedialog);
		Button btnCancel = (Button) findViewById(R.id.dialog_btnCancel);
		Button btnConfirm = (Button) findViewById(R.id.dialog_btnConfirm);
		TextView tip = (TextView) findViewById(R.id.content);
		tip.setText(PreferenceManager.getUpdateContent());
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String downloadUrl=PreferenceManager.getUpdateUrl();
				Intent downloadIntent=new Intent(mContext,DownloadActivity.class);
				// When no address has been stored, a fixed default address is used, so the
				// download screen always receives a url.
				if (TextUtils.isEmpty(downloadUrl)) {
					downloadUrl="http://downloads.example/app.apk";
				}
				downloadIntent.putExtra("url", downloadUrl);
				mContext.startActivity(downloadIntent);
				dismiss();
			}
		});
	}
}
