package com.bravanor.kazhu.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download of DownloadService: the file's name, where it is saved, and its progress, which
 * doubles as its status: below 0 waiting, 0-100 percent (100 done), 101 the file could not be
 * created, above 101 the download failed.
 */
public class DownloadBean implements Parcelable {

	public static final int PROGRESS_WAITING = -1;
	/**
	 * DownloadService treats everything from 100 up as finished and only values above 100 as
	 * restartable, so new failure codes must stay above 100.
	 */
	public static final int PROGRESS_COMPLETED = 100;
	public static final int PROGRESS_CANNOT_CREATE_FILE = 101;
	public static final int PROGRESS_FAILED = 102;

	private String name;
	private String path;
	private int progress;

	public DownloadBean(String name, String path, int progress) {
		this.name = name;
		this.path = path;
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		// Order must match createFromParcel: name, path, progress.
		dest.writeInt(progress);
	}

	public static final Parcelable.Creator<DownloadBean> CREATOR = new Parcelable.Creator<DownloadBean>() {

		@Override
		public DownloadBean createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads follow the write order.
			return new DownloadBean(source.readString(), source.readString(), source.readInt());
		}

		@Override
		public DownloadBean[] newArray(int size) {
			return new DownloadBean[size];
		}
	};
}
