/*
 * Lists downloads from a remote download service and lets the user install or retry them. onCreate
 * binds to the service by action, and once it connects, the URL from the intent or saved state is
 * queued and a refresh message is posted. DownloadHandler then polls the service every 200 ms and
 * reloads all download records into the list until the service reports that everything is
 * complete. Tapping a finished record offers to install its file, and tapping a failed one offers
 * to queue mUrl again and restart polling.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.DownloadAdapter;
import com.bravanor.kazhu.service.aidl.DownloadBean;
import com.bravanor.kazhu.service.aidl.IDownloadService;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;

import java.io.File;
import java.util.List;

public class DownloadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_BACK = "back";

	private static final int HANDLER_REFRESH = 1;

	private ListView mListView = null;
	private DownloadAdapter mDownloadAdapter = null;
	private DownloadHandler mHanlder = null;
	private String mUrl = null;
	private IDownloadService mDownloadService;
	private List<DownloadBean> mDownloadBeans = null;
	/**
	 * Saved and restored along with the URL; the field starts true, but both reads in onCreate
	 * default to false when the extra is missing.
	 */
	private boolean isBack = true;
	private RelativeLayout mLayoutContent;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Runs on every connection, including after the screen is recreated, so a non-empty
			// URL is queued each time; a failed queue is ignored and the refresh is still posted.
			mDownloadService = IDownloadService.Stub.asInterface(service);
			L.e("onServiceConnected() called");
			try {
				if (!TextUtils.isEmpty(mUrl)) {
					mDownloadService.addDowload(mUrl);
				}
			} catch (RemoteException e) {

			}
			mHanlder.sendEmptyMessage(HANDLER_REFRESH);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			L.e("onServiceDisconnected() called");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the intent, so the URL survives the screen being
		// recreated.
		if (savedInstanceState != null) {
			mUrl = savedInstanceState.getString(EXTRA_URL);
			isBack = savedInstanceState.getBoolean(EXTRA_BACK, false);
		} else {
			mUrl = getIntent().getStringExtra(EXTRA_URL);
			isBack = getIntent().getBooleanExtra(EXTRA_BACK, false);
		}
		mHanlder = new DownloadHandler();
		setContentView(R.layout.activity_download);
		// Binds by action, and setPackage limits the match to that one package.
		Intent intent = new Intent("com.bravanor.kazhu.service.DOWNLOADSERVICE");
		intent.setPackage("com.bravanor.kaqu");
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_URL, mUrl);
		outState.putBoolean(EXTRA_BACK, isBack);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUrl = savedInstanceState.getString(EXTRA_URL);
		isBack = savedInstanceState.getBoolean(EXTRA_BACK, false);
	}

	@Override
	protected void onDestroy() {
		// Pending polls are dropped before unbinding, so no refresh calls a service that is no
		// longer bound.
		mHanlder.removeMessages(HANDLER_REFRESH);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// mDownloadBeans holds the list from the latest refresh, so positions match what the list
		// shows; progress below 100 means still running, and such a click does nothing.
		final DownloadBean downloadBean = mDownloadBeans.get(position);
		int progress = downloadBean.getProgress();
		// 100 means finished, anything above means the download failed
		if (progress == 100) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setCancelable(false)
					.setTitle(R.string.dialog_title_tip).setMessage(R.string.download_intall_message);
			builder.setPositiveButton(R.string.button_install, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the stored file with ACTION_VIEW and the APK MIME type; NEW_TASK is
					// set because the activity is started through mContext.
					File file = new File(downloadBean.getPath());
					Uri uri = Uri.fromFile(file);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(installIntent);
				}
			}).setNegativeButton(R.string.button_cancel, null);
			builder.create().show();
		} else if (progress > 100) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setCancelable(false)
					.setTitle(R.string.dialog_title_alert).setMessage(R.string.download_download_error_message);
			builder.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Retry queues mUrl, the URL this screen was opened with, rather than the
						// tapped record's own, and then restarts polling.
						mDownloadService.addDowload(mUrl);
						mHanlder.sendEmptyMessage(HANDLER_REFRESH);
					} catch (RemoteException e) {
						showToast(R.string.download_redownload_failed);
					}
				}
			}).setNegativeButton(R.string.button_cancel, null);
			builder.create().show();
		}

	}

	private void redonwload(String url) {

	}

	@SuppressLint("HandlerLeak")
	class DownloadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH:
				try {
                    mDownloadBeans = mDownloadService.getAllDownload();
                    // The adapter is created on the first refresh and given the new list on later
                    // ones.
                    if (mDownloadAdapter == null) {
                        mDownloadAdapter = new DownloadAdapter(mContext, mDownloadBeans);
                        mListView.setAdapter(mDownloadAdapter);
                    } else {
                        mDownloadAdapter.setNotifications(mDownloadBeans);

                    }

                } catch (RemoteException e) {
                    Utils.showErrorDialog(mContext, mHanlder, e.toString());
                }
				try {
					// Reschedules itself 200 ms later while any download is unfinished; once all
					// are done, pending refreshes are cleared and polling stops until a retry or a
					// new connection posts again.
					if (!mDownloadService.isAllCompleted()) {
						sendEmptyMessageDelayed(HANDLER_REFRESH, 200);
					} else {
						L.e("All is completed");
						removeMessages(HANDLER_REFRESH);
					}
				} catch (RemoteException e) {
				}
				break;
			default:
				break;
			}
		}

	}

}
