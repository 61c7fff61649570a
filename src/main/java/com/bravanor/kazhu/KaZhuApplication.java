package com.bravanor.kazhu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.util.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KaZhuApplication extends Application {
	/** 微信开放平台的应用ID, WXEntryActivity换取token时用的同一个 */
	private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Null until onCreate runs; every static getContext() caller depends on it.
	 */
	private static KaZhuApplication mInstance = null;

	/** 图片下载器 */
	private ImageLoader mImageLoader = null;

	private IWXAPI mIWXAPI = null;

	/** 当前显示的界面, 程序退出时为null */
	private String mCurrentActivity = null;

	public static KaZhuApplication getContext() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything below that may reach getContext() or Constants.
		mInstance = this;
		// Photo copies and share images of the last run are dropped; the folders are created.
		Utils.initExternalDir(true);
		initImageLoader();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(this)))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(options).build();
		mImageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton; a new Application (as under test) replaces the
		// configuration that holds the old one.
		if (mImageLoader.isInited()) {
			mImageLoader.destroy();
		}
		mImageLoader.init(config);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Options that show the given drawable while loading, for an empty address and on failure.
	 */
	public DisplayImageOptions getDisplayImageOptions(int placeholderRes) {
		return new DisplayImageOptions.Builder().showStubImage(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Created and registered with WeChat on first use.
	 */
	public synchronized IWXAPI getIWXAPI() {
		// The method is synchronized, so two first calls still create and register only one
		// instance.
		if (mIWXAPI == null) {
			mIWXAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
			mIWXAPI.registerApp(WEIXIN_APP_ID);
		}
		return mIWXAPI;
	}

	/**
	 * 是否已登录: 退出登录后uid为0
	 */
	public boolean isLogin() {
		// A uid of 0 or below counts as logged out.
		return PreferenceManager.getUid() > 0;
	}

	/**
	 * 未登录时打开登录界面
	 * 
	 * @return 是否已登录
	 */
	public boolean checkUserLogin(Context context) {
		// On false the login screen has been opened with startActivity, not for a result. The
		// caller should drop its action and not wait for a reply.
		boolean login = isLogin();
		if (!login) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		return login;
	}

	public void setCurrentActivity(String activityName) {
		mCurrentActivity = activityName;
	}
}
