/*
 * Shows the signed-in user's profile, read from PreferenceManager: an avatar chosen by gender, the
 * display name, birthday and phone. The fields are filled in onResume rather than at creation, so
 * changes made in MyInfoEditActivity, opened by onEdit, appear on return. onCancel and onEdit take
 * a View, the signature that layout-declared click handlers need. SendCommentCallback dismisses
 * the progress dialog and shows a toast, and it finishes the screen only on success.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.ProgressUtils;

import org.codehaus.jackson.type.TypeReference;

public class MyInfoActivity extends BaseActivity {
	private ImageView userPic;// 头像
	private TextView tvusername;// 姓名
	private TextView tvbirth;// 生日
	private TextView tvTel;// 手机
	private ImageButton mBtnback;
	private Button mBtnEdit;
	private ProgressDialog mProgressDialog = null;
	public static boolean isSendSucces = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
	}

	@Override
	protected void initViews() {
		userPic = (ImageView) findViewById(R.id.userpic);
		tvusername = (TextView) findViewById(R.id.username);
		tvbirth = (TextView) findViewById(R.id.userbrith);
		tvTel = (TextView) findViewById(R.id.usertel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored gender is compared with "女"; any other stored value, or none, gets the other
		// avatar.
		if ("女".equals(PreferenceManager.getLoginUserGender())) {
			userPic.setImageResource(R.drawable.sexuality_girl);
		} else {
			userPic.setImageResource(R.drawable.sexuality_boy);
		}
		tvusername.setText(PreferenceManager.getLoginDisplayName());
		tvbirth.setText(PreferenceManager.getLoginUserBirth());
		tvTel.setText(PreferenceManager.getLoginUserTel());
	}

	// 返回
	public void onCancel(View v) {
		finish();
	}

	// 跳到编辑页面
	public void onEdit(View v) {
		Intent intent = new Intent(mContext, MyInfoEditActivity.class);
		startActivity(intent);
	}

	// 实物返回键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class SendCommentCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(mProgressDialog);
			showToast("提交成功！");
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mProgressDialog);
			// Error type 0 shows the server's message, or a busy fallback when it is empty; any
			// other type shows a network hint.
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
