/*
 * Drives the password-reset screen: the user enters the code sent to the account passed in the
 * intent, chooses a new password and confirms. onCreate reads the account and picks "mobile" or
 * "email" from RegistActivity.isTeleReg. initViews wires up the inputs, a show/hide-password
 * toggle and a 60-second resend countdown that starts at once. canSend, ischeck and the two text
 * fields decide which requests can be made and whether the confirm button is active. Each request
 * shows a progress dialog through RegistHandler; the callbacks dismiss it, toast the outcome, and
 * finish the screen after a successful reset.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;

import org.codehaus.jackson.type.TypeReference;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int HANDLER_SHOW_PROGRESS = 1;
	private ProgressDialog mProgressDialog = null;
	private TextView mTv_title;
	private Button mBtnRegist;
	private TextView mUserPro;
	private ImageView mCheck;
	private Button mBtnGetChecknum;
	private MyCount mMyCount;
	private EditText mCheckNum;
	private EditText mPassword;
	private RegistHandler mHandler;
	private ToggleButton mToggle;
	private ImageButton mToggleBtn;
	private AuthApi mAuthApi;
	private String registName;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAuthApi = new AuthApi();
		mHandler = new RegistHandler();
		// Account name from the previous screen, sent unchanged with both the code request and the
		// reset request.
		registName = getIntent().getStringExtra(RegistActivity.REGISTNAME);
		// The static flag from RegistActivity picks the channel name that is passed as type to
		// both requests.
		if (RegistActivity.isTeleReg) {
			type = "mobile";
		} else {
			type = "email";
		}
		setContentView(R.layout.activity_newlogin_regist_checknum);
	}

	@Override
	protected void initViews() {
		mToggle = (ToggleButton) findViewById(R.id.toggle_psw);
		mToggleBtn = (ImageButton) findViewById(R.id.toggle_Btn);
		// The listener moves mToggleBtn over the toggle and switches mPassword between shown and
		// masked; a click on mToggleBtn only calls toggle(), which keeps the two controls in step.
		mToggle.setOnCheckedChangeListener(new ToggleListener(mToggle,
				mToggleBtn));
		mToggleBtn.setOnClickListener(this);
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mTv_title.setText("密码重置");
		mBtnRegist = (Button) findViewById(R.id.btn_regist);
		mBtnRegist.setOnClickListener(this);
		mBtnRegist.setText("确定");
		mUserPro = (TextView) findViewById(R.id.userprotocol);
		mUserPro.setOnClickListener(this);
		mCheck = (ImageView) findViewById(R.id.ivcheck);
		mCheck.setOnClickListener(this);
		mBtnGetChecknum = (Button) findViewById(R.id.btn_getchecknum);
		mBtnGetChecknum.setOnClickListener(this);
		mCheckNum = (EditText) findViewById(R.id.checknum);
		// Both watchers call refreshBtn after every edit, so the confirm button follows whether
		// either field is empty.
		mCheckNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBtn();
			}
		});

		mPassword = (EditText) findViewById(R.id.password);
		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBtn();
			}
		});

		// Runs 60000 ms in steps of 1000 ms. Because it starts here, canSend stays false and the
		// resend button shows a countdown for the first minute, as if a code had just been sent.
		mMyCount = new MyCount(60000, 1000);
		mMyCount.start();
	}

	/**
	 * Confirm is clickable, with the green background, only when the agreement box is checked and
	 * both the code and the password are non-empty; otherwise it is made unclickable and gray.
	 */
	private void refreshBtn() {
		if (!ischeck || "".equals(mCheckNum.getText().toString())
				|| "".equals(mPassword.getText().toString())) {
			mBtnRegist.setClickable(false);
			mBtnRegist.setBackgroundResource(R.drawable.bg_button_gray_round);
		} else {
			mBtnRegist.setClickable(true);
			mBtnRegist.setBackgroundResource(R.drawable.bg_button_green_round);
		}
	}

	/**
	 * Keeps the image button aligned over the matching end of the toggle and slides it 40 px into
	 * place over 200 ms whenever the state changes.
	 */
	class ToggleListener implements CompoundButton.OnCheckedChangeListener {
		private ToggleButton toggle;
		private ImageButton toggle_Button;

		public ToggleListener(ToggleButton toggle, ImageButton toggle_Button) {
			this.toggle = toggle;
			this.toggle_Button = toggle_Button;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggle_Button
					.getLayoutParams();
			if (isChecked) {

				params.addRule(RelativeLayout.ALIGN_RIGHT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_psw);
				toggle_Button.setLayoutParams(params);
				toggle_Button.setImageResource(R.drawable.togglebtn);
				toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				TranslateAnimation animation = new TranslateAnimation(40f, 0f,
						0f, 0f);
				animation.setDuration(200);
				toggle_Button.startAnimation(animation);
				// When checked, the password is shown as plain text; after the input type changes,
				// the cursor is put back at the end of the current text.
				mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mPassword.setSelection(mPassword.getText().toString().length());

			} else {
				// The unchecked branch mirrors the checked one: the button is aligned to the other
				// side, slides in from -40 px, and the field is masked again.
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_psw);
				params.addRule(RelativeLayout.ALIGN_LEFT,
						RelativeLayout.TRUE);
				toggle_Button.setLayoutParams(params);
				toggle_Button.setImageResource(R.drawable.togglebtn);
				toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				TranslateAnimation animation = new TranslateAnimation(-40f, 0f,
						0f, 0f);
				animation.setDuration(200);
				toggle_Button.startAnimation(animation);
				mPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mPassword.setSelection(mPassword.getText().toString().length());
			}
		}

	}

	/**
	 * Starts true to match the checked image, and each tap on mCheck flips it.
	 */
	private boolean ischeck = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivcheck:
			// Each tap flips the flag, swaps the image and recomputes the confirm button.
			if (ischeck) {
				ischeck = false;
				mCheck.setImageResource(R.drawable.uncheck);
				refreshBtn();
			} else {
				ischeck = true;
				mCheck.setImageResource(R.drawable.checked);
				refreshBtn();
			}
			break;
		case R.id.userprotocol:
			Intent intent = new Intent(mContext, UserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.toggle_Btn:
			mToggle.toggle();
			break;
		case R.id.btn_getchecknum:
			// Ignored while the countdown runs, because canSend becomes true only when MyCount
			// finishes.
			if (mAuthApi != null && canSend) {
				// An empty message leaves msg.obj null, so RegistHandler falls back to the default
				// loading text.
				mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
				mAuthApi.UserFindPswGetCode(registName, type,
						new GetCodeCallback());
			}

			break;
		case R.id.btn_regist:
			// Checked again here because the button's clickable state is updated only after the
			// agreement box or a field changes; an empty field gets a warning dialog instead of a
			// request.
			if (mCheckNum.getText().toString().equals("")
					|| mPassword.getText().toString().equals("")) {
				AlertDialog dlg = new AlertDialog.Builder(mContext)
						.setTitle(R.string.dialog_title_tip)
						.setMessage("验证码/密码 不能为空！")
						.setPositiveButton(R.string.button_ok, null).create();
				dlg.show();
			} else {
				if (mAuthApi != null) {
					mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
					mAuthApi.UserFindPsw(registName, type, mCheckNum.getText()
							.toString(), mPassword.getText().toString(),
							new ResetCallback());
				}

			}
			break;
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * Closes the screen without sending anything; the View parameter gives it the signature of a
	 * click handler.
	 */
	public void onCancel(View v) {
		finish();
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the countdown ends, a new code can be requested and the button text goes back
			// to its label.
			canSend = true;
			mBtnGetChecknum.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			canSend = false;
			// Shows the whole seconds left, for example 59000 ms gives 59000 / 1000 = 59 and the
			// text "59秒后重发".
			int s = (int) millisUntilFinished / 1000;
			mBtnGetChecknum.setText(s + "秒后重发");
		}
	}

	/**
	 * False until the first countdown finishes.
	 */
	private boolean canSend = false;

	class GetCodeCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse result) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (RegistActivity.isTeleReg) {
				showToast("请查收短信，获取验证码");
			} else {
				showToast("请查收邮件，获取验证码");
			}
			// Restarting the countdown blocks another code request for the next 60 seconds.
			mMyCount.start();
		}

		@Override
		public void onFailed(String content, int responseCode) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);

			// Same rule as the reset callback: with code 0 the server text is kept unless it is
			// empty, and any other code shows the network hint.
			if (responseCode == 0) {
				if (TextUtils.isEmpty(content)) {
					content = "密码重置失败，请重试~";
				}
			} else {
				content = "请检查您的网络";

			}
			showToast(content);
		}

	}

	class ResetCallback extends ApiRequestImpl<KazhuResponse> {
		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse result) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// The reset is done, so the screen closes after telling the user to log in again.
			showToast("密码重置成功，请重新登录");
			finish();
		}

		@Override
		public void onFailed(String content, int responseCode) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);

			// For example, code 0 with empty content shows "密码重置失败，请稍后再试！", while code 500 always
			// shows "请检查您的网络".
			if (responseCode == 0) {
				if (TextUtils.isEmpty(content)) {
					content = "密码重置失败，请稍后再试！";
				}
			} else {
				content = "请检查您的网络";

			}
			showToast(content);
		}
	}

	@SuppressLint("HandlerLeak")
	class RegistHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is null when the message is sent empty, so the first request creates the
			// dialog with R.string.loading; if a dialog is already showing, only its message is
			// replaced.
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
