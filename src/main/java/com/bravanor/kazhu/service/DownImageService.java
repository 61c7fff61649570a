/*
 * Each start command runs one download on a new thread and then stops the service with that
 * command's start id, so a later start keeps it running until its own download ends. The image is
 * written to a .part file beside the target and renamed only once complete, so the target never
 * holds a half-written file. The finished flag is set only when the stored URL is still the one
 * just fetched.
 */
package com.bravanor.kazhu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the start image (PreferenceManager.getLoadUrl()) to the file SplashActivity shows,
 * named by the MD5 of the URL, then records it with PreferenceManager.setSaveImageFinish(true).
 * Started through the action com.bravanor.kazhu.service.DOWNIMAGESERVICE.
 */
public class DownImageService extends Service {

	/**
	 * Milliseconds; applies to connecting and, separately, to each read.
	 */
	private static final int TIMEOUT = 20 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
				stopSelf(startId);
			}
		}).start();
		// If the process is killed the service is not restarted; the image is fetched again only
		// on a new start.
		return START_NOT_STICKY;
	}

	private void download() {
		String url = PreferenceManager.getLoadUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// the same file SplashActivity looks for
		File file;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File("/data/data/com.bravanor.kaqu/" + StringUtil.getMD5(url.getBytes()));
		} else {
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KaQu/"
					+ StringUtil.getMD5(url.getBytes()));
		}
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any final status other than 200 counts as a failure and leaves an earlier file at
			// the target untouched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot rename " + part);
			}
			// a newer URL recorded meanwhile gets its own download
			if (url.equals(PreferenceManager.getLoadUrl())) {
				PreferenceManager.setSaveImageFinish(true);
			}
		} catch (IOException e) {
			L.e("start image download failed " + url + ": " + e.getMessage());
			// Removes the partial file so the next attempt starts from nothing; the finished flag
			// keeps its old value.
			part.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
