/*
 * Lists download jobs in rows of the adapter_download layout, each with a title, a subtitle and a
 * progress bar. The progress value also carries the status: below 0 means waiting to start, 0 to
 * 100 is percent done, 101 selects the download_cannot_create_file message, and any higher value a
 * general failure message, both in red. setNotifications replaces the list and refreshes the rows.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.service.aidl.DownloadBean;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private List<DownloadBean> mDownloadBeans = null;
	private LayoutInflater mInflater = null;
	
	public DownloadAdapter(Context context, List<DownloadBean> notifications) {
		mContext = context;
		mDownloadBeans = notifications;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setNotifications(List<DownloadBean> notifications) {
		mDownloadBeans = notifications;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDownloadBeans == null ? 0 : mDownloadBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadBean bean = mDownloadBeans.get(position);
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.adapter_download, null);
			hodler.title = (TextView) convertView.findViewById(R.id.tv_title);
			hodler.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
			hodler.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		hodler.title.setText(bean.getName());
		// Color and text are reset on every bind, so a recycled row that showed a red error goes
		// back to gray with the file path before the status checks below.
		hodler.subTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
		hodler.subTitle.setText(bean.getPath());
		
		int progress = bean.getProgress();
		if (progress < 0) {
			hodler.subTitle.setText(R.string.download_waiting_begin);
		} else if (progress > 100) {
			hodler.subTitle.setTextColor(Color.RED);
			switch (progress) {
			case 101:
				hodler.subTitle.setText(R.string.download_cannot_create_file);
				break;
			default:
				hodler.subTitle.setText(R.string.download_failed);
				break;
			}
		} else {
			// Only this branch sets the progress bar and appends the percentage: for progress 42
			// the title becomes the name followed by "(42%)".
			hodler.progressbar.setProgress(bean.getProgress());
			hodler.title.setText(bean.getName() + "(" + progress + "%)");
		}
		return convertView;
	}

	class ViewHodler {
		TextView title;
		TextView subTitle;
		ProgressBar progressbar;
	}
}
