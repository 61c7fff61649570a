/*
 * Edits the user's nickname: the field starts with the saved display name, and onSave trims the
 * input, rejects empty text, shows a progress dialog and sends the name through UserApi.
 * NicknameCallback closes the dialog; on success it returns the name as the "nickname" extra with
 * RESULT_OK and finishes, and on failure it shows a message and leaves the screen open.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.bravanor.kazhu.util.Utils;

import org.codehaus.jackson.type.TypeReference;

/**
 * 修改昵称，成功后把新昵称以"nickname"返回
 */
public class ChangeNickNameActivity extends BaseActivity {
	private EditText mEtNickname;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Kept from onSave so the success callback returns exactly the trimmed text that was sent.
	 */
	private String mNickname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
	}

	@Override
	protected void initViews() {
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		mEtNickname.setText(PreferenceManager.getLoginDisplayName());
		// Puts the cursor after the prefilled name.
		mEtNickname.setSelection(mEtNickname.getText().length());
	}

	public void onCancel(View v) {
		finish();
	}

	public void onSave(View v) {
		Utils.hideSoftInput(v);
		mNickname = mEtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(mNickname)) {
			showToast("昵称不能为空");
			return;
		}
		mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.loading, false);
		new UserApi().updateNickname(mNickname, new NicknameCallback());
	}

	class NicknameCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			showToast("昵称修改成功");
			Intent data = new Intent();
			data.putExtra("nickname", mNickname);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(getHandler(), mProgressDialog);
			// Error type 0 shows the server's message, or a default when it is empty; any other
			// type is reported as a network problem.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "昵称修改失败，请稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}
}
