/*
 * Walks the user through a multi-step card password recovery whose form is defined by the server.
 * The first GroupFindPwd arrives in the "findpwd" extra with a group id and rand. From it,
 * showForm rebuilds the message, the account-type spinner and one EditText per field. onNext
 * checks that every field is filled and sends the values keyed by field name, the chosen account
 * type and the current step. When if_finish is "1", the reply's result, card user name and
 * password go back as RESULT_OK extras; otherwise FindPwdHandler shows the reply as the next form.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.HotelApi;
import com.bravanor.kazhu.net.json.GroupFindPwd;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 找回会员卡密码：按服务器给出的表单逐步填写（同一个rand），
 * 完成后把结果、会员卡用户名和密码返回给绑卡界面。
 */
public class FindCardPasswordActivity extends BaseActivity {
	/**
	 * Posted from the callback; its obj is the next GroupFindPwd to show.
	 */
	private static final int HANDLER_REFRESH_FORM = 1;

	private TextView mTvMessage;
	private Spinner mSpAccountType;
	private LinearLayout mLayoutFields;
	private ProgressDialog mProgressDialog = null;
	private FindPwdHandler mHandler;

	/**
	 * The form on screen; its step is sent with the next request.
	 */
	private GroupFindPwd mFindPwd;
	private String mGroupId;
	private String mRand;
	private List<String> mAccountTypes = new ArrayList<String>();
	/**
	 * mFields and mFieldViews stay in the same order: the EditText at index i holds the value for
	 * field i.
	 */
	private List<GroupFindPwd.Field> mFields = new ArrayList<GroupFindPwd.Field>();
	private List<EditText> mFieldViews = new ArrayList<EditText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new FindPwdHandler();
		mFindPwd = (GroupFindPwd) getIntent().getSerializableExtra("findpwd");
		mGroupId = getIntent().getStringExtra("groupid");
		mRand = getIntent().getStringExtra("rand");
		setContentView(R.layout.activity_find_card_password);
	}

	@Override
	protected void initViews() {
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mSpAccountType = (Spinner) findViewById(R.id.sp_account_type);
		mLayoutFields = (LinearLayout) findViewById(R.id.layout_fields);
	}

	@Override
	protected void initData() {
		showForm(mFindPwd);
	}

	/**
	 * 显示这一步要填写的内容
	 */
	private void showForm(GroupFindPwd findPwd) {
		mFindPwd = findPwd;
		mTvMessage.setText(findPwd.getResult());
		// A null or empty result hides the message line.
		mTvMessage.setVisibility(TextUtils.isEmpty(findPwd.getResult()) ? View.GONE : View.VISIBLE);

		// Clearing first lets each new step's form replace the previous one instead of adding to
		// it.
		mAccountTypes.clear();
		if (findPwd.getAccount_types() != null) {
			mAccountTypes.addAll(findPwd.getAccount_types());
		}
		// With no account types the spinner is hidden and onNext sends an empty account type.
		if (mAccountTypes.isEmpty()) {
			mSpAccountType.setVisibility(View.GONE);
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, mAccountTypes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpAccountType.setAdapter(adapter);
			mSpAccountType.setVisibility(View.VISIBLE);
		}

		mFields.clear();
		mFieldViews.clear();
		mLayoutFields.removeAllViews();
		if (findPwd.getFields() != null) {
			mFields.addAll(findPwd.getFields());
		}
		for (GroupFindPwd.Field field : mFields) {
			EditText editText = new EditText(mContext);
			editText.setSingleLine(true);
			editText.setHint(field.getLabel());
			mLayoutFields.addView(editText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mFieldViews.add(editText);
		}
	}

	public void onCancel(View v) {
		finish();
	}

	public void onNext(View v) {
		Utils.hideSoftInput(v);
		HashMap<String, String> form = new HashMap<String, String>();
		// Values are trimmed; the first empty one is named in a toast and nothing is sent. Fields
		// with the same name keep only the last value.
		for (int i = 0; i < mFields.size(); i++) {
			String value = mFieldViews.get(i).getText().toString().trim();
			if (TextUtils.isEmpty(value)) {
				showToast("请填写" + mFields.get(i).getLabel());
				return;
			}
			form.put(mFields.get(i).getName(), value);
		}
		String accountType = "";
		if (!mAccountTypes.isEmpty()) {
			// The spinner's adapter shows mAccountTypes in order, so its selected position indexes
			// that list.
			accountType = mAccountTypes.get(mSpAccountType.getSelectedItemPosition());
		}
		mProgressDialog = ProgressUtils.showProgressDialog(mContext, R.string.loading, false);
		new HotelApi().findCardPassword(mGroupId, mRand, accountType, mFindPwd.getStep(), form,
				new FindPwdCallBack());
	}

	class FindPwdCallBack extends ApiRequestImpl<GroupFindPwd> {

		@Override
		public TypeReference<GroupFindPwd> getTypeReference() {
			return new TypeReference<GroupFindPwd>() {
			};
		}

		@Override
		public void onSuccess(GroupFindPwd response) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// Only the string "1" ends the flow; any other value, including null, shows the reply
			// as the next form.
			if ("1".equals(response.getIf_finish())) {
				Intent data = new Intent();
				data.putExtra("result", response.getResult());
				data.putExtra("cardusername", response.getCardusername());
				data.putExtra("cardpassword", response.getCardpassword());
				setResult(RESULT_OK, data);
				finish();
			} else {
				// showForm changes views, so the new form is handed to the handler.
				mHandler.obtainMessage(HANDLER_REFRESH_FORM, response).sendToTarget();
			}
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "找回密码失败，请稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class FindPwdHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_FORM:
				showForm((GroupFindPwd) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
