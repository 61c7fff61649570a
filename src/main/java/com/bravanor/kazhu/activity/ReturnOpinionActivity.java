/*
 * Feedback form. It is prefilled with the saved login email, requires non-empty content and checks
 * the email only when one is given. It sends both through UserApi and closes the screen once the
 * server accepts them.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 意见反馈：联系邮箱和反馈内容
 */
public class ReturnOpinionActivity extends BaseActivity {
	private EditText mEtEmail;
	private EditText mEtContent;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_opinion);
	}

	@Override
	protected void initViews() {
		mEtEmail = (EditText) findViewById(R.id.et_email);
		mEtContent = (EditText) findViewById(R.id.et_content);
		// Only a prefill; whatever the email field holds when sending, even empty, is what gets
		// sent.
		mEtEmail.setText(PreferenceManager.getLoginUserEmail());
	}

	public void onCancel(View v) {
		finish();
	}

	public void onSend(View v) {
		Utils.hideSoftInput(v);
		String email = mEtEmail.getText().toString().trim();
		String content = mEtContent.getText().toString().trim();
		// Content is the only required field; an empty email skips the format check.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入反馈内容");
			return;
		}
		if (!TextUtils.isEmpty(email) && !StringMatchUtils.checkEmail(email)) {
			showToast("请输入正确的邮箱");
			return;
		}
		// The dialog stays up until one of the callback branches dismisses it.
		mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.loading, false);
		new UserApi().UserFeedBack(email, content, new FeedBackCallback());
	}

	class FeedBackCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			showToast("提交成功，感谢您的反馈！");
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			// errorType 0 means the server reported the failure: its message, or a default when
			// empty. Other values are shown as a network problem, and the screen stays open so the
			// text can be sent again.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "服务器忙，稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
}
