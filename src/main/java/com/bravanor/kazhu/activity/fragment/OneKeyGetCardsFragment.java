/*
 * Runs the one-key card import: a tap on the update button asks the server to re-analyse the
 * user's mailboxes, then polls its progress until it reaches 100 and shows the result.
 * UpdateCallback starts the first progress query, UpdateProgressCallback hands each result to
 * CheckinHandler, and the handler either relabels the progress dialog and schedules the next query
 * one second later, or closes the dialog, shows the server message and refreshes the card package.
 * mProgressDialog and maillist are shared by the handler, the callbacks and the failure path. The
 * other buttons take this fragment out of its container or stack the bind-email fragment above it.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.EmailUpdateProgress;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 一键邮箱碎片
 */
public class OneKeyGetCardsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Message codes for CheckinHandler: HANDLER_REFRESH carries the progress of the one-key
	 * update, HANDLER_SHOW_PROGRESS the text of the progress dialog.
	 */
	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_SHOW_PROGRESS = 3;

	private TextView mAnalyzeMsg;
	private TextView mBindEmail;
	private TextView mOnekeyUpdate;
	private TextView mJumpPass;
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	private RelativeLayout mRLayoutTips;
	private Boolean importshow;

	/**
	 * Set to the instance whose view was created most recently, so code outside this class can
	 * reach it statically.
	 */
	public static OneKeyGetCardsFragment mfragment;

	/**
	 * One dialog shared by the handler and the failure path; HANDLER_SHOW_PROGRESS creates it only
	 * when none is showing.
	 */
	private ProgressDialog mProgressDialog = null;
	private CheckinHandler mHandler = null;

	Fragment mAddCardFragment = null;
	Fragment mBindEmailFragment = null;

	private ArrayList<String>  maillist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so handleMessage runs there and may touch views
		// while the progress callback only posts its results to it.
		mHandler = new CheckinHandler();
		maillist = new ArrayList<String>();

		// Built once and reused by every tap on the bind-email text.
		mBindEmailFragment = new BindEmailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onekey_getcards, null);

		// Requires an arguments bundle from the creator; without one getArguments() returns null
		// and this line throws.
		importshow = getArguments().getBoolean(CardPackageFragment.IMPORTSHOW);
		mAnalyzeMsg = (TextView)view.findViewById(R.id.tv_analyzemessage);
		mAnalyzeMsg.setOnClickListener(this);
		mBindEmail = (TextView)view.findViewById(R.id.tv_emailbind);
		mJumpPass=(TextView)view.findViewById(R.id.jumpass);
		mBindEmail.setOnClickListener(this);
		mBtnLeft =(ImageButton) view.findViewById(R.id.btn_left);
		mBtnLeft.setOnClickListener(this);
		mJumpPass.setOnClickListener(this);
		mOnekeyUpdate = (TextView) view.findViewById(R.id.onekeyupdate);
		mOnekeyUpdate.setOnClickListener(this);
		mRLayoutTips = (RelativeLayout) view.findViewById(R.id.rl_tips);
		mBindEmail.setText("邮箱绑定");
		mJumpPass.setVisibility(View.VISIBLE);
		// The tips row stays hidden until a progress result below 100 arrives, and the back button
		// starts hidden.
		mRLayoutTips.setVisibility(View.GONE);
		mBtnLeft.setVisibility(View.GONE);

		// Published only after the views are bound.
		mfragment = this;
		return view;
	}

	@Override
	public void onClick(View v) {
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left:

			FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction2.remove(this);
			fragmentTransaction2.replace(R.id.mycardpackage, mAddCardFragment);
			fragmentTransaction2.commit();


			break;
		case R.id.tv_analyzemessage:

			FragmentTransaction  fragmentTransaction=  getActivity().getSupportFragmentManager().beginTransaction() ;
			// Removing this fragment reveals whatever lies beneath it in the container; the
			// jumpass button does the same.
			fragmentTransaction.remove(this).commit();
			break;
		case R.id.tv_emailbind:
			  // Added on top rather than replacing, and put on the back stack, so Back removes the
			  // bind-email fragment and this one shows again.
			  FragmentTransaction fragmentTransaction1= getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction1.add(R.id.mycardpackage, mBindEmailFragment);
			fragmentTransaction1.addToBackStack(null);
			fragmentTransaction1.commit() ;
			break;
		case R.id.onekeyupdate:
			// 一键更新：服务器重新分析所有绑定的邮箱（maillist为空，updateAll "Y"），把找到的会员卡放进卡包
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			// The progress dialog opens first through the handler; a successful start then
			// triggers the first progress query from UpdateCallback, and a failed one goes to
			// onUpdateFailed.
			new UserApi().updateGroupByEmails(maillist, "Y", new UpdateCallback());
			break;
		case R.id.jumpass:
			getActivity().getSupportFragmentManager().beginTransaction().remove(OneKeyGetCardsFragment.this).commit();
			break;
		default:
			break;
		}
	}


	@SuppressLint("HandlerLeak")
	class CheckinHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_REFRESH:
				EmailUpdateProgress progress = (EmailUpdateProgress) msg.obj;
				// For example progress 40 relabels the dialog to "正在分析邮件 40%" and queries again
				// 1000 ms later, while a value of 100 or more ends the loop.
				if (progress.getProgress() < 100) {
					// 还在分析：显示提示和百分比，一秒后再查进度
					mRLayoutTips.setVisibility(View.VISIBLE);
					obtainMessage(HANDLER_SHOW_PROGRESS, "正在分析邮件 " + progress.getProgress() + "%").sendToTarget();
					// Each response schedules exactly one next query, so one successful start
					// yields one chain; it stops when a response reaches 100 or a query fails.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							new UserApi().updateGroupByEmailsProgress(maillist, "Y", new UpdateProgressCallback());
						}
					}, 1000);
				} else {
					ProgressUtils.dismissProgressDialog(mProgressDialog);
					mRLayoutTips.setVisibility(View.GONE);
					// The final server message replaces the analysis text in this fragment.
					mAnalyzeMsg.setText(progress.getMessage());
					// The card package is refreshed only when its static instance exists and is
					// attached, so newly found cards show there.
					if (CardPackageFragment.mfragment != null && CardPackageFragment.mfragment.isAdded()) {
						CardPackageFragment.mfragment.refresh();
					}
				}
				break;
			case HANDLER_SHOW_PROGRESS:
				String message = (String) msg.obj;
				// Repeated progress messages only change the text of the dialog already showing,
				// so polling never stacks dialogs.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(message);
				} else {
					// A message sent with sendEmptyMessage has a null obj, which TextUtils.isEmpty
					// treats as empty, so the first dialog after a tap shows the loading string.
					if(TextUtils.isEmpty(message)){
						message = mContext.getString(R.string.loading);
					}
					mProgressDialog = ProgressUtils.showProgressDialog(mContext, message, false);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Analytics page timing, opened here and closed in onPause under the same page name.
		TCAgent.onPageStart(getActivity(), "一键领卡");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "一键领卡");
	}


	/**
	 * 一键更新已开始，接着查进度
	 */
	class UpdateCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			// The start response body is not read; success only triggers the first progress query.
			new UserApi().updateGroupByEmailsProgress(maillist, "Y", new UpdateProgressCallback());
		}

		@Override
		public void onFailed(String message, int errorType) {
			onUpdateFailed(message);
		}
	}

	class UpdateProgressCallback extends ApiRequestImpl<EmailUpdateProgress> {

		@Override
		public TypeReference<EmailUpdateProgress> getTypeReference() {
			return new TypeReference<EmailUpdateProgress>() {
			};
		}

		@Override
		public void onSuccess(EmailUpdateProgress response) {
			mHandler.obtainMessage(HANDLER_REFRESH, response).sendToTarget();
		}

		@Override
		public void onFailed(String message, int errorType) {
			onUpdateFailed(message);
		}
	}

	/**
	 * Common failure path of the start request and every progress query; nothing here schedules
	 * another query, so a failure ends the polling chain. An empty server message falls back to a
	 * fixed text.
	 */
	private void onUpdateFailed(String message) {
		ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
		if (TextUtils.isEmpty(message)) {
			message = "一键更新失败";
		}
		Utils.showErrorDialog(mContext, mHandler, message);
	}

	class BindEmailCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			showToast("绑定成功");
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if (TextUtils.isEmpty(message)) {
				message = "邮箱绑定失败";
			}
			Utils.showErrorDialog(mContext, mHandler, message);
		}

	}
}
