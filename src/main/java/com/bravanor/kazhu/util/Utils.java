package com.bravanor.kazhu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.Constants;
import com.bravanor.kazhu.KaZhuApplication;

import java.io.File;

public class Utils {

	private Utils() {
	}

	public static int dip2px(float dpValue) {
		final float scale = KaZhuApplication.getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getSceenWidth() {
		return KaZhuApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return KaZhuApplication.getContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The manifest's versionCode.
	 */
	public static int getVerCode() {
		return getPackageInfo().versionCode;
	}

	/**
	 * The manifest's versionName, e.g. "2.1"; callers parse it as a float.
	 */
	public static String getVerName() {
		return getPackageInfo().versionName;
	}

	public static String getPackageName() {
		return KaZhuApplication.getContext().getPackageName();
	}

	/**
	 * A meta-data value of the application element in the manifest, null when absent.
	 */
	public static Object getApplicationMeta(String key) {
		try {
			ApplicationInfo info = KaZhuApplication.getContext().getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 弹出错误提示对话框, 可在工作线程调用: 对话框通过handler在其线程中显示
	 */
	public static void showErrorDialog(final Context context, Handler handler, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(R.string.dialog_title_tip)
						.setMessage(message).setPositiveButton(R.string.button_got_it, null)
						.setCancelable(false).create().show();
			}
		});
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 是否安装了某个应用
	 */
	public static boolean haveInstallApp(String packageName) {
		try {
			KaZhuApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否有应用能处理该Intent
	 */
	public static boolean isIntentSafe(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

	/**
	 * The file path of a picture: a file uri gives its path, a content uri (gallery, camera
	 * insert) the media store's DATA column; null when the store has no row or column for it.
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0) {
					path = cursor.getString(column);
				}
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Creates the cache and log folders; with clearCache the files left in the cache folder (share
	 * images, compressed photo copies) are deleted first.
	 */
	public static void initExternalDir(boolean clearCache) {
		File cacheDir = new File(Constants.CACHE_DIR);
		if (clearCache && cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}
		cacheDir.mkdirs();
		new File(Constants.LOG_DIR).mkdirs();
	}
}
