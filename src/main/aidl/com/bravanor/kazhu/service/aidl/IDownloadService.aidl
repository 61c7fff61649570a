// The download service (DownloadService) that DownloadActivity binds: downloads APK files and
// lists them with their progress.
package com.bravanor.kazhu.service.aidl;

import com.bravanor.kazhu.service.aidl.DownloadBean;

interface IDownloadService {
	void addDowload(String url);
	List<DownloadBean> getAllDownload();
	boolean isAllCompleted();
}
