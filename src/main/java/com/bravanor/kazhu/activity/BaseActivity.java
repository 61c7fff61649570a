package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends FragmentActivity {
	public static final int HANDLER_SHOW_TOAST = 0x1111;
	public static final int HANDLER_SHOW_DIALOG = 0x2222;
	/** 退出整个程序,ACTION,用于传递 */
	public static final String ACTION_EXIT = "com.icarsclub.android.ACTION_EXIT";

	protected BaseActivity mContext = null;
	protected KaZhuApplication mKaZhuApplication = null;

	/** 与handler有关 */
	private BaseHandler mHandler = null;

	/** 图片下载器 */
	protected ImageLoader mImageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mKaZhuApplication = KaZhuApplication.getContext();
		mHandler = new BaseHandler();

		mImageLoader = mKaZhuApplication.getImageLoader();

		// Every screen listens for ACTION_EXIT, so one broadcast closes them all. The matching
		// unregister is in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
		}
		KaZhuApplication.getContext().setCurrentActivity(
				getClass().getSimpleName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 初始化视图
		initViews();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化组件
	 */
	protected void initViews() {

	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, pairing with the registration in
		// onCreate.
		unregisterReceiver(exitReceiver);

		super.onDestroy();

	}

	class BaseHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_TOAST: {
				// msg.obj must be non-null; showToast and showSimpleDialog send only non-empty
				// strings.
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case HANDLER_SHOW_DIALOG: {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.dialog_title_tip)
						.setMessage(msg.obj.toString())
						.setPositiveButton(R.string.button_got_it, null)
						.setCancelable(false).create().show();
			}
				break;
			}
		}
	}

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_EXIT.equals(intent.getAction())) {
				// Clears the WebView databases, then ends the process. Nothing after this point
				// runs.
				mContext.deleteDatabase("webview.db");
				mContext.deleteDatabase("webviewCache.db");
				KaZhuApplication.getContext().setCurrentActivity(null);
				mContext.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	};

	/**
	 * 弹出提示
	 * 
	 * @param msgId
	 */
	protected void showToast(int msgId) {
		showToast(mContext.getString(msgId));
	}

	/**
	 * 弹出提示
	 * 
	 * @param message
	 */
	protected void showToast(String message) {
		// Empty or null text is dropped. Non-empty text is posted through the handler, so callers
		// on other threads can use it.
		if (!TextUtils.isEmpty(message)) {
			mHandler.obtainMessage(HANDLER_SHOW_TOAST, message).sendToTarget();
		}
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param msgId
	 */
	protected void showSimpleDialog(int msgId) {
		showSimpleDialog(mContext.getString(msgId));
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param message
	 */
	protected void showSimpleDialog(String message) {
		if (!TextUtils.isEmpty(message)) {
			mHandler.obtainMessage(HANDLER_SHOW_DIALOG, message).sendToTarget();
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 体验帐号显示的文字
	 */
	public void showExperienceText() {
		showToast("当前为体验帐号，退出登陆方可操作");
	}
}
