package com.bravanor.kazhu.service.aidl;

parcelable DownloadBean;
