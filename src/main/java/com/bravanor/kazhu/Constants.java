package com.bravanor.kazhu;

import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * KaQu on the external storage, as the splash image uses; the app's own files folder when no
	 * card is mounted.
	 */
	private static final String ROOT_DIR = Environment.MEDIA_MOUNTED.equals(Environment
			.getExternalStorageState()) ? Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "KaQu" : KaZhuApplication.getContext()
			.getFilesDir().getAbsolutePath();

	/** 临时图片(分享图、压缩后的照片) */
	public static final String CACHE_DIR = ROOT_DIR + File.separator + "cache";

	/** 日志 */
	public static final String LOG_DIR = ROOT_DIR + File.separator + "log";

	private Constants() {
	}
}
