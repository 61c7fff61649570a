/*
 * First registration step, also used for password recovery when EXTRA_RESET_PASSWORD is true. The
 * user picks phone or email, the input is validated for that type, and AuthApi is asked to send a
 * code. On success the callback posts to RegistHandler, whose goNext opens RegistCodeActivity or
 * ResetPasswordActivity with the entered name. The chosen type is kept in isTeleReg, which is
 * public and static and so outlives this activity. The activity stays in
 * LoginActivity.LoginActivityList while it is alive.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 注册第一步：输入手机号或邮箱，发送验证码后进入RegistCodeActivity。
 * 以重置模式打开时（忘记密码），发送找回密码的验证码后进入ResetPasswordActivity。
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/** 手机号或邮箱，传给下一步 */
	public static final String REGISTNAME = "registname";
	/** 为true时以重置密码模式打开 */
	public static final String EXTRA_RESET_PASSWORD = "resetpassword";
	/** true为手机注册（type "mobile"），false为邮箱注册（type "email"） */
	public static boolean isTeleReg = true;

	private static final int HANDLER_SHOW_PROGRESS = 1;
	private static final int HANDLER_CODE_SENT = 2;

	private TextView mTvTitle;
	private Button mBtnTele, mBtnEmail, mBtnNext;
	private EditText mEtName;
	private ProgressDialog mProgressDialog = null;
	private RegistHandler mHandler;
	private AuthApi mAuthApi;
	private boolean isReset;
	private String registName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new RegistHandler();
		mAuthApi = new AuthApi();
		isReset = getIntent().getBooleanExtra(EXTRA_RESET_PASSWORD, false);
		// Reset on every open, so the screen always starts in phone mode whatever an earlier visit
		// chose.
		isTeleReg = true;
		setContentView(R.layout.activity_regist);
		// onDestroy removes this entry again, so the shared list does not keep a destroyed
		// activity.
		LoginActivity.LoginActivityList.add(this);
	}

	@Override
	protected void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnTele = (Button) findViewById(R.id.btn_tele);
		mBtnTele.setOnClickListener(this);
		mBtnEmail = (Button) findViewById(R.id.btn_email);
		mBtnEmail.setOnClickListener(this);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_registname);
		if (isReset) {
			mTvTitle.setText("找回密码");
		} else {
			mTvTitle.setText("注册");
		}
		refreshType();
	}

	@Override
	public void onDestroy() {
		LoginActivity.LoginActivityList.remove(this);
		super.onDestroy();
	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tele:
			isTeleReg = true;
			refreshType();
			break;
		case R.id.btn_email:
			isTeleReg = false;
			refreshType();
			break;
		case R.id.btn_next:
			Utils.hideSoftInput(v);
			registName = mEtName.getText().toString().trim();
			// Validation follows the current mode: phone mode needs a mobile number and email mode
			// a valid address. On failure, break skips the request.
			if (isTeleReg && !StringMatchUtils.isMobileNO(registName)) {
				showToast("请输入正确的手机号");
				break;
			}
			if (!isTeleReg && !StringMatchUtils.checkEmail(registName)) {
				showToast("请输入正确的邮箱");
				break;
			}
			// The type string sent to the server matches the mode, "mobile" or "email".
			String type = isTeleReg ? "mobile" : "email";
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			// Reset mode asks for a recovery code, otherwise a registration code; both share
			// GetCodeCallback and the same follow-up.
			if (isReset) {
				mAuthApi.UserFindPswGetCode(registName, type, new GetCodeCallback());
			} else {
				mAuthApi.UserRegisterGetCode(registName, type, new GetCodeCallback());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选中的方式用橙色文字标出，输入框提示随之变化
	 */
	private void refreshType() {
		// The selected button gets the highlight colour and the other the grey; the input type
		// switches between a phone pad and an email keyboard.
		mBtnTele.setTextColor(isTeleReg ? 0xFFFF8A00 : 0xFF555555);
		mBtnEmail.setTextColor(isTeleReg ? 0xFF555555 : 0xFFFF8A00);
		if (isTeleReg) {
			mEtName.setHint("请输入手机号");
			mEtName.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			mEtName.setHint("请输入邮箱");
			mEtName.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	/**
	 * 验证码已发出：下一步界面一打开就开始60秒倒计时
	 */
	private void goNext() {
		Intent intent;
		if (isReset) {
			intent = new Intent(mContext, ResetPasswordActivity.class);
		} else {
			intent = new Intent(mContext, RegistCodeActivity.class);
		}
		intent.putExtra(REGISTNAME, registName);
		startActivity(intent);
		// 重置成功后ResetPasswordActivity自行关闭，直接回到登录界面
		if (isReset) {
			finish();
		}
	}

	class GetCodeCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (isTeleReg) {
				showToast("请查收短信，获取验证码");
			} else {
				showToast("请查收邮件，获取验证码");
			}
			// The next screen is opened through the handler's HANDLER_CODE_SENT case, not directly
			// from this callback.
			mHandler.sendEmptyMessage(HANDLER_CODE_SENT);
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// errorType 0 shows the server's message, or a default when it is empty; any other
			// value is treated as a network failure.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取验证码失败，请稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class RegistHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESS:
				// Guards against stacking a second dialog when Next is pressed again before the
				// first request returns.
				if (mProgressDialog == null || !mProgressDialog.isShowing()) {
					mProgressDialog = ProgressUtils.showProgressDialog(mContext,
							R.string.loading, false);
				}
				break;
			case HANDLER_CODE_SENT:
				goNext();
				break;
			default:
				break;
			}
		}
	}
}
