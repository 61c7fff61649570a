package com.bravanor.kazhu.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ProgressUtils {

	private ProgressUtils() {
	}

	/**
	 * 显示进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
		// The context must be able to show a window, such as a running Activity, and the call must
		// run on its UI thread.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, int messageId, boolean cancelable) {
		return showProgressDialog(context, context.getString(messageId), cancelable);
	}

	/**
	 * 关闭进度对话框; Dialog.dismiss hands itself to the dialog's own thread, so any thread may
	 * call this. A null dialog (never shown) is ignored.
	 */
	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 关闭进度对话框, 在handler的线程中执行
	 */
	public static void dismissProgressDialog(Handler handler, final ProgressDialog dialog) {
		if (dialog != null) {
			// isShowing is checked when the Runnable runs, so a dialog closed meanwhile is
			// skipped.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog(dialog);
				}
			});
		}
	}
}
