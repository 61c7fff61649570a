/*
 * The bound stub keeps one DownloadBean per URL in a map and queues each new one on a
 * single-thread executor, so downloads run one at a time in the order added. Every read or change
 * of a bean's progress goes through the map's lock, and getAllDownload hands out copies, so the
 * client gets a snapshot rather than beans still changing. Each task writes to a .part file,
 * updates progress as it reads and renames the file on success; a failure deletes the .part file
 * and marks the bean, which lets addDowload queue that URL again.
 */
package com.bravanor.kazhu.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.bravanor.kazhu.service.aidl.DownloadBean;
import com.bravanor.kazhu.service.aidl.IDownloadService;
import com.bravanor.kazhu.util.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads APK files one after another for DownloadActivity (bound through the action
 * com.bravanor.kazhu.service.DOWNLOADSERVICE). Each URL is one DownloadBean, saved under KaQu/download
 * on the external storage (the app's files folder without one); adding a URL again restarts it only
 * when its download failed.
 */
public class DownloadService extends Service {

	/**
	 * Milliseconds; applies to connecting and, separately, to each read.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/** URL -> its download, in the order they were added */
	private final Map<String, DownloadBean> mDownloads = new LinkedHashMap<String, DownloadBean>();
	/**
	 * One worker thread, so a new task waits behind the one running.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private final IDownloadService.Stub mBinder = new IDownloadService.Stub() {

		@Override
		public void addDowload(String url) {
			DownloadBean bean;
			synchronized (mDownloads) {
				bean = mDownloads.get(url);
				// Progress up to 100 (-1 waiting, 0 to 99 running, 100 done) keeps the URL as it
				// is; 101 or 102, a failure, falls through and a fresh bean replaces the old one.
				if (bean != null && bean.getProgress() <= DownloadBean.PROGRESS_COMPLETED) {
					// waiting, running or done
					return;
				}
				// The file is named after the URL's last path segment, so two URLs ending in the
				// same name write to one file.
				String name = Uri.parse(url).getLastPathSegment();
				if (TextUtils.isEmpty(name)) {
					name = "KaQu.apk";
				}
				bean = new DownloadBean(name, new File(getDownloadDir(), name).getAbsolutePath(),
						DownloadBean.PROGRESS_WAITING);
				mDownloads.put(url, bean);
			}
			// Queued outside the lock; the bean is already in the map as waiting, so a second call
			// for this URL returns early.
			mExecutor.execute(new DownloadTask(url, bean));
		}

		@Override
		public List<DownloadBean> getAllDownload() {
			List<DownloadBean> beans = new ArrayList<DownloadBean>();
			synchronized (mDownloads) {
				for (DownloadBean bean : mDownloads.values()) {
					// Copies, so the caller never holds the beans the tasks keep updating.
					beans.add(new DownloadBean(bean.getName(), bean.getPath(), bean.getProgress()));
				}
			}
			return beans;
		}

		@Override
		public boolean isAllCompleted() {
			synchronized (mDownloads) {
				for (DownloadBean bean : mDownloads.values()) {
					// Waiting (-1) or running (0 to 99) means not done; failures (101, 102) count
					// as finished here, and an empty map gives true.
					if (bean.getProgress() < DownloadBean.PROGRESS_COMPLETED) {
						return false;
					}
				}
			}
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// a download already queued or running still finishes
		mExecutor.shutdown();
		super.onDestroy();
	}

	private File getDownloadDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new File(Environment.getExternalStorageDirectory(), "KaQu" + File.separator + "download");
		}
		return new File(getFilesDir(), "download");
	}

	/**
	 * Under the map's lock, so the binder methods never read progress while a task is changing it.
	 */
	private void setProgress(DownloadBean bean, int progress) {
		synchronized (mDownloads) {
			bean.setProgress(progress);
		}
	}

	class DownloadTask implements Runnable {

		private final String mUrl;
		private final DownloadBean mBean;

		DownloadTask(String url, DownloadBean bean) {
			mUrl = url;
			mBean = bean;
		}

		@Override
		public void run() {
			File file = new File(mBean.getPath());
			File part = new File(file.getPath() + ".part");
			OutputStream out;
			file.getParentFile().mkdirs();
			try {
				// If the .part file cannot be opened, the bean gets 101 and no connection is made.
				out = new FileOutputStream(part);
			} catch (FileNotFoundException e) {
				L.e("download cannot create " + part + ": " + e.getMessage());
				setProgress(mBean, DownloadBean.PROGRESS_CANNOT_CREATE_FILE);
				return;
			}
			// 0 moves the bean out of waiting before the first byte arrives.
			setProgress(mBean, 0);
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				// -1 when the server sends no length; progress then stays 0 until the file is
				// complete and jumps to 100.
				long total = connection.getContentLength();
				long done = 0;
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					// Long arithmetic keeps done * 100 from overflowing on large files; e.g.
					// 990,000 of 1,000,000 bytes gives 99, which the cap holds until the rename.
					done += count;
					if (total > 0) {
						// 100 is kept for the finished file
						setProgress(mBean, (int) Math.min(99, done * 100 / total));
					}
				}
				in.close();
				out.close();
				if (!part.renameTo(file)) {
					throw new IOException("cannot rename " + part);
				}
				setProgress(mBean, DownloadBean.PROGRESS_COMPLETED);
			} catch (IOException e) {
				L.e("download failed " + mUrl + ": " + e.getMessage());
				try {
					// Closed here too because a failure before the normal close would leave the
					// stream open; closing a FileOutputStream twice does nothing more.
					out.close();
				} catch (IOException ignored) {
				}
				part.delete();
				// 102 lets a later addDowload for this URL replace the bean and download again.
				setProgress(mBean, DownloadBean.PROGRESS_FAILED);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
