/*
 * Collects the user's real name, birthday and mobile number before a card is added, starting from
 * the values stored for the logged-in user. onSubmit checks the trimmed input and sends it to the
 * server through UserApi. On success, UpdateInfoCallback saves the same values locally and opens
 * SelectAddCardModeActivity with the hotel group and "fromdetail" flag this screen received. On
 * failure it only shows a message and leaves the form open.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 添加会员卡前补充真实姓名、生日和手机号，保存后进入选择添加方式
 */
public class SupplementInfoActivity extends BaseActivity {
	private EditText mEtRealName;
	private TextView mTvBirthday;
	private EditText mEtTel;
	private ProgressDialog mProgressDialog = null;

	private HotelGroups.HotelGroup mGroup;
	private boolean isFromDetail;
	/**
	 * Trimmed values from the last submit, kept in fields so that UpdateInfoCallback saves exactly
	 * what was sent.
	 */
	private String mRealName, mBirthday, mTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The group and the flag are not used here; they are passed on to the next screen after a
		// successful save.
		mGroup = (HotelGroups.HotelGroup) getIntent().getSerializableExtra("group");
		isFromDetail = getIntent().getBooleanExtra("fromdetail", false);
		setContentView(R.layout.activity_supplement_info);
	}

	@Override
	protected void initViews() {
		mEtRealName = (EditText) findViewById(R.id.et_realname);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mEtTel = (EditText) findViewById(R.id.et_tel);
	}

	@Override
	protected void initData() {
		// Relies on the widgets bound in initViews, so initViews must run first.
		mEtRealName.setText(PreferenceManager.getLoginUserRealName());
		mTvBirthday.setText(PreferenceManager.getLoginUserBirth());
		mEtTel.setText(PreferenceManager.getLoginUserTel());
	}

	public void onCancel(View v) {
		finish();
	}

	/**
	 * 选择生日，格式yyyy-MM-dd
	 */
	public void onBirthday(View v) {
		MyInfoEditActivity.pickBirthday(mContext, mTvBirthday);
	}

	public void onSubmit(View v) {
		Utils.hideSoftInput(v);
		mRealName = mEtRealName.getText().toString().trim();
		mBirthday = mTvBirthday.getText().toString().trim();
		mTel = mEtTel.getText().toString().trim();
		// The empty check runs before the mobile format check, and either failure returns before
		// any dialog or request starts.
		if (TextUtils.isEmpty(mRealName) || TextUtils.isEmpty(mBirthday)
				|| TextUtils.isEmpty(mTel)) {
			showToast("请填写完整的姓名、生日和手机号");
			return;
		}
		if (!StringMatchUtils.isMobileNO(mTel)) {
			showToast("请输入正确的手机号");
			return;
		}
		// Kept in a field so that both callback outcomes can dismiss the same dialog.
		mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.loading, false);
		// 空字符串表示不修改
		new UserApi().UpdateUserInfo("", mBirthday, "", "", "", mTel, "", mRealName,
				new UpdateInfoCallback());
	}

	class UpdateInfoCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			// The local profile changes only after the server accepts the update, so a failed save
			// leaves the stored values as they were.
			PreferenceManager.setLoginUserRealName(mRealName);
			PreferenceManager.setLoginUserBirth(mBirthday);
			PreferenceManager.setLoginUserTel(mTel);
			Intent bindcard = new Intent(mContext, SelectAddCardModeActivity.class);
			bindcard.putExtra("group", mGroup);
			bindcard.putExtra("fromdetail", isFromDetail);
			startActivity(bindcard);
			// Finishing this screen means Back from the card screen skips the form.
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			// With errorType 0 the server message is kept, and the default text is used only when
			// it is empty; any other errorType is always shown as the network hint.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "保存失败，请稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
}
