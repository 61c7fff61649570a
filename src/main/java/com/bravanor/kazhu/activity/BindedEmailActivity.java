/*
 * Shows the list of email addresses bound to the user and lets the user delete one or open the
 * bind screen. The list comes from the "maillist" intent extra, or from UserApi when that extra is
 * absent or empty. Each UI change goes through EmailHandler message codes. The two API callbacks
 * post those codes, and the handler toggles the loading layout and the no-email text, and rebuilds
 * EmailAdapter over the shared emails list. Deleting takes two steps: the adapter's callback
 * records removeEmail and shows a confirmation panel, then the delete button sends the request and
 * DeleteCallback removes the address from the local list.
 */
package com.bravanor.kazhu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.EmailAdapter;
import com.bravanor.kazhu.activity.fragment.BindEmailFragment;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.EmailModel;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 用户绑定的邮箱显示界面。
 */
public class BindedEmailActivity extends BaseActivity implements
		View.OnClickListener, EmailAdapter.DeleteClickCallback {

	/**
	 * Message codes handled in EmailHandler.handleMessage: GET fetches from the server, PROGRESS
	 * toggles the loading layout using a Boolean obj, REFRESH rebuilds the list, and NO_EMAILS
	 * shows the empty text.
	 */
	private static final int HANDLER_GET_BINDED_EMAILS = 1;

	private static final int HANDLER_GET_EMAILS_PROGRESS = 2;

	private static final int HANDLER_REFRESH_BINDED_EMAILS = 3;

	private static final int HANDLER_NO_EMAILS = 4;

	private ProgressDialog mProgressDialog = null;

	private ListView mListView = null;

	private EmailAdapter mAdapter;

	private ImageButton mBtback;

	private ImageButton mRefresh;

	private LinearLayout mLayoutAddEmail;

	private TextView mNoEmail;

	private LinearLayout mLayoutprogress;

	/**
	 * Shared list the adapter is built on. It is replaced wholesale by the intent extra or the
	 * server response, and shrunk in place after a successful delete.
	 */
	private ArrayList<String> emails = new ArrayList<String>();

	private EmailHandler mHandler;

	/**
	 * Address chosen in onDeleteClick and awaiting confirmation. It is reset to empty after a
	 * successful delete and kept after a failed one.
	 */
	private String removeEmail = "";

	private LinearLayout mLayoutDeleteEmail;

	private Button mBtDelete;

	private Button mBtCancel;

	private RelativeLayout mLayoutBindEmail;

	/**
	 * Created once in onCreate, so every add-email tap inserts this same fragment instance.
	 */
	Fragment mBindEmailFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binded_email);
		// When the extra is missing, the empty default list stays, which sends initData down the
		// server-fetch branch.
		ArrayList<String> mailList = this.getIntent().getStringArrayListExtra("maillist");
		if (mailList != null) {
			emails = mailList;
		}
		mBindEmailFragment = new BindEmailFragment();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) this.findViewById(R.id.emaillist);
		mLayoutAddEmail = (LinearLayout) findViewById(R.id.addnewemail);
		mLayoutAddEmail.setOnClickListener(this);
		mRefresh = (ImageButton) findViewById(R.id.refresh);
		mRefresh.setOnClickListener(this);
		mBtback = (ImageButton) findViewById(R.id.btn_back);
		mBtback.setOnClickListener(this);
		mNoEmail = (TextView) findViewById(R.id.tv_noemail);
		mNoEmail.setVisibility(View.GONE);
		mLayoutBindEmail = (RelativeLayout) findViewById(R.id.rl_binded);
		mLayoutDeleteEmail = (LinearLayout) findViewById(R.id.ll_deletemail);
		mLayoutDeleteEmail.setOnClickListener(this);
		mBtDelete = (Button) findViewById(R.id.btdelete);
		mBtDelete.setOnClickListener(this);
		mBtCancel = (Button) findViewById(R.id.btcancel);
		mBtCancel.setOnClickListener(this);
		mLayoutprogress = (LinearLayout) findViewById(R.id.layout_progress);
		mLayoutprogress.setVisibility(View.GONE);
		mHandler = new EmailHandler();
	}

	@Override
	protected void initData() {
		if (emails.size() == 0) {
			// 如果intent中没有邮箱相关内容，则去服务器获取一次。
			mHandler.sendEmptyMessage(HANDLER_GET_BINDED_EMAILS);
		} else {
			// A list passed in the intent is shown directly with no network call.
			mHandler.sendEmptyMessage(HANDLER_REFRESH_BINDED_EMAILS);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// This button acts as "done": it closes the screen only if at least one email is bound,
		// and otherwise shows a tip asking the user to bind one first.
		case R.id.refresh:
			if (emails.size() > 0) {
				finish();
			} else {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.dialog_title_tip)
						.setMessage("您还没绑定邮箱，请先绑定~")
						.setPositiveButton(R.string.button_ok, null).create().show();
			}
			break;
		case R.id.addnewemail:
			// The bind fragment takes over the rl_binded container, and addToBackStack lets the
			// back key bring the list back.
			fragmentTransaction.replace(R.id.rl_binded, mBindEmailFragment);

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();

			break;
		// Tapping the panel background or Cancel hides the confirmation without deleting anything.
		case R.id.ll_deletemail:
		case R.id.btcancel:
			mLayoutDeleteEmail.setVisibility(View.GONE);
			break;
		case R.id.btdelete:
			// The dialog is posted to mHandler, so it appears after this click handler returns,
			// while the request below is sent at once.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog = ProgressUtils.showProgressDialog(
							mContext, "正在删除", true);
				}
			});
			UserApi mapiun = new UserApi();
			// Sends the address recorded by onDeleteClick. The panel is hidden immediately, before
			// the result arrives.
			mapiun.deleteBindedEmail(removeEmail, "N",
					new DeleteCallback());
			mLayoutDeleteEmail.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 获取绑定邮箱列表的Handler
	 */
	class EmailHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_BINDED_EMAILS:
				// Shows the loading layout and then starts the request. GetEmailsCallback reports
				// back by posting REFRESH or NO_EMAILS.
				mHandler.obtainMessage(HANDLER_GET_EMAILS_PROGRESS, true)
						.sendToTarget();
				UserApi mapiiu = new UserApi();
				mapiiu.getBindedEMails(new GetEmailsCallback());
				break;
			case HANDLER_REFRESH_BINDED_EMAILS:
				// A new adapter is created over the current list each time rather than notifying
				// the old one, and the activity registers itself to receive row delete taps.
				mNoEmail.setVisibility(View.GONE);
				mHandler.obtainMessage(HANDLER_GET_EMAILS_PROGRESS, false)
						.sendToTarget();
				mAdapter = new EmailAdapter(mContext, emails);
				mAdapter.setDelteteClickCallback(BindedEmailActivity.this);
				mListView.setAdapter(mAdapter);
				break;
			case HANDLER_GET_EMAILS_PROGRESS:
				// obj is the Boolean given to obtainMessage: true shows the loading layout and
				// false hides it.
				boolean progress = (Boolean) msg.obj;
				L.d("progress:" + progress);
				if (progress) {
					mLayoutprogress.setVisibility(View.VISIBLE);
				} else {
					mLayoutprogress.setVisibility(View.GONE);
				}
				break;
			case HANDLER_NO_EMAILS:
				mLayoutprogress.setVisibility(View.GONE);
				mNoEmail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取邮箱列表的接口回调
	 */
	class GetEmailsCallback extends ApiRequestImpl<EmailModel> {
		@Override
		public void onSuccess(EmailModel result) {
			// The cast requires getEmails to return an ArrayList, otherwise a ClassCastException
			// is thrown. UI changes are left to mHandler.
			emails = (ArrayList<String>) result.getEmails();
			if (emails.size() > 0) {
				mHandler.sendEmptyMessage(HANDLER_REFRESH_BINDED_EMAILS);
			} else {
				mHandler.sendEmptyMessage(HANDLER_NO_EMAILS);
			}

		}

		@Override
		public void onFailed(String message, int errorCode) {
			mHandler.obtainMessage(HANDLER_GET_EMAILS_PROGRESS, false)
					.sendToTarget();
			// Error code 0 keeps the server message, or uses a default text if that message is
			// empty. Any nonzero code replaces it with a network hint.
			if (errorCode == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "获取已绑定邮箱失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}

		@Override
		public TypeReference<EmailModel> getTypeReference() {
			return new TypeReference<EmailModel>() {
			};
		}
	}

	/**
	 * 以下为删除邮箱的接口回调
	 */
	class DeleteCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public void onSuccess(KazhuResponse result) {
			// Removes the first matching address locally instead of fetching again. For example,
			// deleting b from [a, b] leaves [a] and posts REFRESH, while deleting the last address
			// posts NO_EMAILS.
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			emails.remove(removeEmail);
			if (emails.size() > 0) {
				mHandler.sendEmptyMessage(HANDLER_REFRESH_BINDED_EMAILS);
			} else {
				mHandler.sendEmptyMessage(HANDLER_NO_EMAILS);
			}
			removeEmail = "";
			showToast("删除成功");
		}

		@Override
		public void onFailed(String message, int errorCode) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// Uses the same error mapping as GetEmailsCallback.onFailed. removeEmail is kept, so
			// the same address can be deleted again.
			if (errorCode == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "删除失败";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);

		}

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

	}

	@Override
	public void onDeleteClick(String mail) {
		// Called by EmailAdapter for a row's delete action. It shows the confirmation panel and
		// labels the delete button with the chosen address appended.
		mLayoutDeleteEmail.setVisibility(View.VISIBLE);
		mBtDelete.setText("删除 " + mail);
		removeEmail = mail;
	}

}
