package com.bravanor.kazhu.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravanor.kazhu.KaZhuApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {

	/**
	 * Set in onAttach and null before it, so showToast(int) needs an attached fragment.
	 */
	protected Activity mContext = null;

	/** 图片下载器 */
	protected ImageLoader mImageLoader = null;

	/** Toasts are shown on the main thread: api callbacks call showToast from worker threads. */
	private final Handler mToastHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The image loader is the one shared app-wide through KaZhuApplication.
		mImageLoader = KaZhuApplication.getContext().getImageLoader();
	}

	/**
	 * 弹出提示
	 */
	protected void showToast(int msgId) {
		showToast(mContext.getString(msgId));
	}

	/**
	 * 弹出提示; empty text is dropped.
	 */
	protected void showToast(final String message) {
		if (!TextUtils.isEmpty(message)) {
			// Captured at post time, so the toast uses the activity attached when showToast was
			// called.
			final Activity context = mContext;
			mToastHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 体验帐号显示的文字
	 */
	public void showExperienceText() {
		showToast("当前为体验帐号，退出登陆方可操作");
	}

	/**
	 * Reloads what the fragment shows; KazhuActivity calls it when its tab is selected again.
	 * Fragments with data to reload override it.
	 */
	public void refresh() {
	}
}
