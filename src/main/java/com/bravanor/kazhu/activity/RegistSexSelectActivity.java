/*
 * Lets a newly registered user pick female or male, highlights that choice and sends it to the
 * server. The static flag isFemale holds the selection, the two row clicks flip it, and refresh()
 * repaints both rows from it. The confirm button shows a blocking progress dialog and calls
 * UpdateUserInfo with only the gender filled in. SetSexCallback then dismisses the dialog. On
 * success it stores the gender in preferences and moves on to KazhuActivity; on failure it shows a
 * toast.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.ResourceUtil;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

public class RegistSexSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int HANDLER_SHOW_PROGRESS = 1;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Passed together with the dialog to ProgressUtils when a request returns.
	 */
	private RegistCodeHandler mHandler = null;
	private ImageButton mBtn_left;
	private RelativeLayout rlfemale, rlmale;
	/**
	 * Static, so the choice lasts for the whole process and is shared by every instance of this
	 * screen; it starts as true, so female is preselected the first time.
	 */
	public static Boolean isFemale = true;
	private TextView tvFemale, tvMale;
	private String type = "";
	private Button mBtnsure;
	private AuthApi mAuthApi;
	private Drawable defaultDrawable = null;
	private Drawable femaleDrawable = null;
	private Drawable maleDrawable = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new RegistCodeHandler();
		setContentView(R.layout.activity_newlogin_regist_sex);
		mAuthApi = new AuthApi();
		// initDrawable must run before refresh(), because refresh() paints with these drawables
		// and text views; refresh() also needs the row layouts assigned in initViews.
		initDrawable();
		refresh();
	}

	/**
	 * Loads one background for the unselected row and one selected background per gender, and
	 * finds the two labels that refresh() recolours.
	 */
	private void initDrawable() {
		int size = Utils.dip2px(8.0F);
		int color = getResources().getColor(R.color.orange);
		defaultDrawable = getResources().getDrawable(
				R.drawable.register_sex_bg);
		femaleDrawable = getResources().getDrawable(
				R.drawable.register_female_bg);
		maleDrawable = getResources().getDrawable(R.drawable.register_male_bg);
		tvMale = (TextView) findViewById(R.id.tvmale);
		tvFemale = (TextView) findViewById(R.id.tvfemale);
	}



	@Override
	protected void initViews() {
		rlfemale = (RelativeLayout) findViewById(R.id.rlfemale);
		rlfemale.setOnClickListener(this);
		rlmale = (RelativeLayout) findViewById(R.id.rlmale);
		rlmale.setOnClickListener(this);
		mBtn_left = (ImageButton) findViewById(R.id.btn_left);
		mBtn_left.setOnClickListener(this);

		mBtnsure = (Button) findViewById(R.id.btnsure);
		mBtnsure.setOnClickListener(this);

	}

	/**
	 * The selected row gets its gender's background and white text; the other row gets the shared
	 * default background and gray text.
	 */
	private void refresh() {
		if (isFemale) {
			rlfemale.setBackgroundDrawable(femaleDrawable);
			rlmale.setBackgroundDrawable(defaultDrawable);
			tvFemale.setTextColor(ResourceUtil.getColor(R.color.white));
			tvMale.setTextColor(ResourceUtil.getColor(R.color.gray));
		} else {
			rlfemale.setBackgroundDrawable(defaultDrawable);
			rlmale.setBackgroundDrawable(maleDrawable);
			tvFemale.setTextColor(ResourceUtil.getColor(R.color.gray));
			tvMale.setTextColor(ResourceUtil.getColor(R.color.white));
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rlfemale:
			// Repaints only when the choice actually changes, so tapping the row that is already
			// selected does nothing.
			if (!isFemale) {
				isFemale = true;
				refresh();
			}
			break;
		case R.id.rlmale:
			if (isFemale) {
				isFemale = false;
				refresh();
			}
			break;
		case R.id.btnsure:
			// 下一步操作
			mProgressDialog = new ProgressDialog(mContext);
			// The dialog cannot be cancelled, so the user cannot back out or tap again until the
			// callback dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("正在加载");
			mProgressDialog.show();
			UserApi userapi = new UserApi();
			// Only the gender argument carries a value: "女" when isFemale is true, otherwise "男".
			userapi.UpdateUserInfo("", "", isFemale ? "女" : "男", "", "", "", "",
					"", new SetSexCallback());
			break;
		default:
			break;
		}
	}

	class SetSexCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse result) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);

			// Stores the same string that was sent, then starts KazhuActivity and finishes this
			// screen so back does not return here.
			if (isFemale) {
				PreferenceManager.setLoginUserGender("女");
			} else {
				PreferenceManager.setLoginUserGender("男");

			}
			Intent intent = new Intent(mContext, KazhuActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailed(String content, int responseCode) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);

			// With code 0 the server's message is kept, and a default is used only when that
			// message is empty; any other code always shows the network hint. For example, code 0
			// with empty content shows the toast "网络连接出错~".
			if (responseCode == 0) {
				if (TextUtils.isEmpty(content)) {
					content = "网络连接出错~";
				}
			} else {
				content = "请检查您的网络";

			}
			showToast(content);
		}

	}

	@SuppressLint("HandlerLeak")
	class RegistCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a String or null. If a dialog is already showing, only its text
			// changes; otherwise a new dialog is created, using the loading string when the text
			// is empty.
			case HANDLER_SHOW_PROGRESS:
				String txt = (String) msg.obj;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(txt);
				} else {
					if (TextUtils.isEmpty(txt)) {
						txt = mContext.getString(R.string.loading);
					}
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, txt, false);
				}
				break;
			}
		}
	}

}
