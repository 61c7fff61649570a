/*
 * Edits the logged-in user's profile. initData fills the form from PreferenceManager, onSave
 * validates the input and sends it through UserApi, and the callback writes the same values back
 * to preferences only after the server accepts them. The trimmed values are kept in fields between
 * onSave and the callback, because the callback reads them when the response arrives. pickBirthday
 * is static and only touches the TextView it is given, so another screen can reuse it.
 */
package com.bravanor.kazhu.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.bravanor.kazhu.util.Utils;

import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;

/**
 * 编辑个人资料：昵称、真实姓名、性别、生日、手机、邮箱、地址
 */
public class MyInfoEditActivity extends BaseActivity {
	private EditText mEtNickname, mEtRealName, mEtTel, mEtEmail, mEtAddress;
	private RadioButton mRbMale, mRbFemale;
	private TextView mTvBirthday;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Snapshot of the form taken in onSave; UpdateInfoCallback.onSuccess stores exactly these, so
	 * edits made while the request runs are not saved.
	 */
	private String mNickname, mRealName, mGender, mBirthday, mTel, mEmail, mAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_edit);
	}

	@Override
	protected void initViews() {
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		mEtRealName = (EditText) findViewById(R.id.et_realname);
		mRbMale = (RadioButton) findViewById(R.id.rb_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_female);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtEmail = (EditText) findViewById(R.id.et_email);
		mEtAddress = (EditText) findViewById(R.id.et_address);
	}

	@Override
	protected void initData() {
		mEtNickname.setText(PreferenceManager.getLoginDisplayName());
		mEtRealName.setText(PreferenceManager.getLoginUserRealName());
		// A stored gender other than these two values leaves both radio buttons unchecked.
		if ("女".equals(PreferenceManager.getLoginUserGender())) {
			mRbFemale.setChecked(true);
		} else if ("男".equals(PreferenceManager.getLoginUserGender())) {
			mRbMale.setChecked(true);
		}
		mTvBirthday.setText(PreferenceManager.getLoginUserBirth());
		mEtTel.setText(PreferenceManager.getLoginUserTel());
		mEtEmail.setText(PreferenceManager.getLoginUserEmail());
		mEtAddress.setText(PreferenceManager.getLoginUserAddress());
	}

	public void onCancel(View v) {
		finish();
	}

	/**
	 * 选择生日，格式yyyy-MM-dd
	 */
	public void onBirthday(View v) {
		pickBirthday(mContext, mTvBirthday);
	}

	/**
	 * 生日选择框，选中的日期以yyyy-MM-dd写回birthday（也用于补充资料页）
	 */
	static void pickBirthday(Context context, final TextView birthday) {
		// Defaults to 1 January 1985; DatePickerDialog months are zero-based, so January is 0.
		int year = 1985, month = 0, day = 1;
		String[] parts = birthday.getText().toString().split("-");
		// Text that does not split into three parts, such as an empty field, keeps the defaults;
		// "1990-07-15" gives year 1990, month 6, day 15.
		if (parts.length == 3) {
			try {
				year = Integer.parseInt(parts[0]);
				month = Integer.parseInt(parts[1]) - 1;
				day = Integer.parseInt(parts[2]);
			} catch (NumberFormatException e) {
				year = 1985;
				month = 0;
				day = 1;
			}
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Converts back to one-based months with zero padding: year 1990, monthOfYear 6,
				// day 5 becomes "1990-07-05".
				birthday.setText(String.format(Locale.US, "%04d-%02d-%02d", year,
						monthOfYear + 1, dayOfMonth));
			}
		}, year, month, day).show();
	}

	public void onSave(View v) {
		Utils.hideSoftInput(v);
		mNickname = mEtNickname.getText().toString().trim();
		mRealName = mEtRealName.getText().toString().trim();
		// If neither button is checked, an empty gender is sent and later stored.
		mGender = mRbFemale.isChecked() ? "女" : (mRbMale.isChecked() ? "男" : "");
		mBirthday = mTvBirthday.getText().toString().trim();
		mTel = mEtTel.getText().toString().trim();
		mEmail = mEtEmail.getText().toString().trim();
		mAddress = mEtAddress.getText().toString().trim();
		// Only the nickname is required; phone and email are checked only when they are filled in.
		if (TextUtils.isEmpty(mNickname)) {
			showToast("昵称不能为空");
			return;
		}
		if (!TextUtils.isEmpty(mTel) && !StringMatchUtils.isMobileNO(mTel)) {
			showToast("请输入正确的手机号");
			return;
		}
		if (!TextUtils.isEmpty(mEmail) && !StringMatchUtils.checkEmail(mEmail)) {
			showToast("请输入正确的邮箱");
			return;
		}
		mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.loading, false);
		new UserApi().UpdateUserInfo(mNickname, mBirthday, mGender, mAddress, mEmail, mTel, "",
				mRealName, new UpdateInfoCallback());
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
			PreferenceManager.setLoginDisplayName(mNickname);
			PreferenceManager.setLoginUserRealName(mRealName);
			PreferenceManager.setLoginUserGender(mGender);
			PreferenceManager.setLoginUserBirth(mBirthday);
			PreferenceManager.setLoginUserTel(mTel);
			PreferenceManager.setLoginUserEmai(mEmail);
			PreferenceManager.setLoginUserAddress(mAddress);
			showToast("保存成功");
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			// errorType 0 means the server answered: its message is shown, or a default when it is
			// empty. Any other type is reported as a network problem, and the screen stays open so
			// the user can retry.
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
