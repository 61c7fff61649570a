/*
 * Shows the system settings screen: the bound Weibo, QQ and WeChat nicknames, an email binding
 * entry, cache clearing and an update check. onClick starts third-party login flows or API calls.
 * Their listeners and callbacks post message codes to LoginHandler, which reads the current user's
 * ThirdLogin record or the update response and updates the rows on the handler's thread. Update
 * results pass through the mCheckupdate field, which CheckUpdateCallback sets before it posts
 * HANDLER_REFRESH_UPDATE. Each bind and the email entry need a logged-in user; otherwise a toast
 * asks the user to log in.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.db.entity.ThirdLogin;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AppApi;
import com.bravanor.kazhu.net.json.CheckUpdate;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.Utils;
import com.bravanor.kazhu.widget.TextValueLayout;
import com.bravanor.kazhu.widget.UpdateDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

public class SysSettingsActivity extends BaseAuthActivity implements View.OnClickListener{
	
	/**
	 * Message codes that LoginHandler.handleMessage switches on; they must stay distinct from each
	 * other.
	 */
	public static final int HANDLER_REFRESH_WEIBO = 3;
	public static final int HANDLER_REFRESH_QQ = 4;
	public static final int HANDLER_REFRESH_WEIXIN = 5;
	public static final int HANDLER_REFRESH_UPDATE = 6;
	public static final int HANDLER_SHOW_UPDATE = 1;
	
	private static final int REQUEST_DOWNLOAD = 2;	//下载请求
	
	private TextValueLayout mLayoutWeibo;
	private TextValueLayout mLayoutQQ;
	private TextValueLayout mLayoutWeixin;
	private TextValueLayout mLayoutClearCache;
	private TextValueLayout mLayoutCheckUpdate;
	/**
	 * Created in onCreate, so it is bound to the looper of the thread that creates the activity;
	 * handleMessage therefore runs there and can update the views.
	 */
	private LoginHandler mHandler = null;
	private ImageButton mBtnCancel = null;
	
	/**
	 * Last check-update response, written by CheckUpdateCallback.onSuccess and read when
	 * HANDLER_REFRESH_UPDATE is handled; null until a check succeeds.
	 */
	private CheckUpdate mCheckupdate = null;
	private AlertDialog mUpdateDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews posts refresh messages to mHandler, so the handler has to exist before
		// initViews runs.
		mHandler = new LoginHandler();
		KazhuActivity.regiestActivityResult(this);
		setContentView(R.layout.fragment_sys_setting);
	}

	@Override
	protected void initViews() {
		mLayoutWeibo = (TextValueLayout)findViewById(R.id.tl_weibo);
		mLayoutWeibo.setOnClickListener(this);
		
		mLayoutQQ = (TextValueLayout)findViewById(R.id.tl_qq);
		mLayoutQQ.setOnClickListener(this);
		
		mLayoutWeixin = (TextValueLayout)findViewById(R.id.tl_weixin);
		mLayoutWeixin.setOnClickListener(this);
		
		findViewById(R.id.tl_email).setOnClickListener(this);
		
		mLayoutClearCache = (TextValueLayout)findViewById(R.id.tl_clear_cache);
		mLayoutClearCache.setOnClickListener(this);
		
		mLayoutCheckUpdate = (TextValueLayout)findViewById(R.id.tl_check_update);
		mLayoutCheckUpdate.setOnClickListener(this);
		
		// Fill the three bind rows from the stored ThirdLogin record as soon as the views exist.
		mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIBO);
		mHandler.sendEmptyMessage(HANDLER_REFRESH_QQ);
		mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIXIN);
		
		mBtnCancel = (ImageButton)findViewById(R.id.btn_left);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tl_weibo:
			if(KaZhuApplication.getContext().isLogin()){
				// Both outcomes re-read the stored record, so the row shows the result whether or
				// not the bind worked.
				loginWeibo(new LoginListener() {
					@Override
					public void onFailed() {
						mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIBO);
					}
					@Override
					public void onComplete() {
						mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIBO);
					}
				});
			}else{
				showToast("请您先登录");
			}
			break;
		case R.id.tl_qq:
			if(KaZhuApplication.getContext().isLogin()){
				loginQQ(new LoginListener() {
					@Override
					public void onFailed() {
						L.e("failed");
						mHandler.sendEmptyMessage(HANDLER_REFRESH_QQ);
					}
					@Override
					public void onComplete() {
						L.e("onComplete");
						mHandler.sendEmptyMessage(HANDLER_REFRESH_QQ);
					}
				});
			}else{
				showToast("请您先登录");
			}
			break;
		case R.id.tl_weixin:
			if(KaZhuApplication.getContext().isLogin()){
				// Asks the WeChat app, through the shared IWXAPI, for authorization with the
				// user-info scope; loginWeixin then registers the listener that refreshes the row.
				SendAuth.Req req = new SendAuth.Req(); 
				req.scope = "snsapi_userinfo"; 
				req.state = "kaqu"; 
				KaZhuApplication.getContext().getIWXAPI().sendReq(req);
				loginWeixin(new LoginListener() {
					@Override
					public void onFailed() {
						mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIXIN);
					}
					@Override
					public void onComplete() {
						mHandler.sendEmptyMessage(HANDLER_REFRESH_WEIXIN);
					}
				});
			}else{
				showToast("请您先登录");
			}
			break;
		case R.id.tl_email:
			// 绑定的邮箱：列出、删除、添加
			if(KaZhuApplication.getContext().isLogin()){
				startActivity(new Intent(mContext, BindedEmailActivity.class));
			}else{
				showToast("请您先登录");
			}
			break;
		case R.id.tl_clear_cache:
			size = 0;
			// Deletes each top-level entry of the app cache directory, then clears the image
			// loader's memory and disk caches.
			for(File cacheFile : mContext.getCacheDir().listFiles()){
				L.e("cacheFile:"+cacheFile.getAbsolutePath());
				cacheFile.delete();
				size += cacheFile.length();
			}
			KaZhuApplication.getContext().getImageLoader().clearMemoryCache();
			KaZhuApplication.getContext().getImageLoader().clearDiscCache();
			showToast(R.string.my_clear_cache_success);
			break;
		case R.id.tl_check_update:
			// The result arrives in CheckUpdateCallback, which hands it to LoginHandler.
			new AppApi().checkUpdate(new CheckUpdateCallback());
			break;
		}
	}
	
	int size = 0;
	class CheckUpdateCallback extends ApiRequestImpl<CheckUpdate> {

		@Override
		public TypeReference<CheckUpdate> getTypeReference() {
			// The anonymous subclass keeps the generic type CheckUpdate at runtime, so the Jackson
			// parser can build that class from the response.
			return new TypeReference<CheckUpdate>() {};
		}

		@Override
		public void onSuccess(CheckUpdate response) {
			// Stored before the message is posted, because handling HANDLER_REFRESH_UPDATE reads
			// mCheckupdate.
			mCheckupdate = response;
			mHandler.sendEmptyMessage(HANDLER_REFRESH_UPDATE);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// errorType 0 keeps the server message and falls back to the failed-check string when
			// it is empty; any other errorType shows the network hint instead.
			if(errorType == 0){
				if(TextUtils.isEmpty(message)){
					message = getString(R.string.my_check_update_failed);
				}
			}else{
				message = "请检查您的网络";
			}
			showToast(message);
		}

	}
	
	/**
	 * The inner handler holds a reference to the activity; the lint warning about that is
	 * suppressed.
	 */
	@SuppressLint("HandlerLeak")
	class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_WEIBO:
				// 刷新我的界面
				ThirdLogin weibo = ThirdLoginDao.getThirdLogin(
						PreferenceManager.getUid());
				if (weibo != null&&!weibo.getKey().equals("")) {
					try {
						
						// Even with a key stored, the nickname shows only while a user is logged
						// in.
						if(KaZhuApplication.getContext().isLogin()){
							mLayoutWeibo.setValue(weibo.getNickname());
						}else{
							mLayoutWeibo.setValue(getString(R.string.my_share_no_bind));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mLayoutWeibo.setValue(getString(R.string.my_share_no_bind));
						// The fallback paths re-attach the click listener so the row can still
						// start a bind.
						mLayoutWeibo.setOnClickListener(SysSettingsActivity.this);
					}
				}else{
					mLayoutWeibo.setValue(getString(R.string.my_share_no_bind));
					mLayoutWeibo.setOnClickListener(SysSettingsActivity.this);
				}
				break;
			case HANDLER_REFRESH_QQ:
				// 刷新我的界面
				ThirdLogin qq = ThirdLoginDao.getThirdLogin(
						PreferenceManager.getUid());
				// Same rules as Weibo, using the QQ key and nickname fields.
				if (qq != null&&!qq.getQqkey().equals("")) {
					try {
						if(KaZhuApplication.getContext().isLogin()){
							mLayoutQQ.setValue(qq.getQqnickname());
						}else{
							mLayoutQQ.setValue(getString(R.string.my_share_no_bind));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mLayoutQQ.setValue(getString(R.string.my_share_no_bind));
						mLayoutQQ.setOnClickListener(SysSettingsActivity.this);
					}
				}else{
					mLayoutQQ.setValue(getString(R.string.my_share_no_bind));
					mLayoutQQ.setOnClickListener(SysSettingsActivity.this);
				}
				break;
			case HANDLER_REFRESH_WEIXIN:
				//刷新我的界面
				LoginActivity.isWeiXinLogin = false;
				ThirdLogin weixin = ThirdLoginDao.getThirdLogin(PreferenceManager.getUid());
				if(weixin != null&&!weixin.getWxkey().equals("")){
					try{
						if(KaZhuApplication.getContext().isLogin()){
							mLayoutWeixin.setValue(weixin.getWxnickname());
						}else{
							mLayoutWeixin.setValue(getString(R.string.my_share_no_bind));
						}
					}catch (Exception e){
						e.printStackTrace();
						mLayoutWeixin.setValue(getString(R.string.my_share_no_bind));
						mLayoutWeixin.setOnClickListener(SysSettingsActivity.this);
					}
				}else{
					mLayoutWeixin.setValue(getString(R.string.my_share_no_bind));
					mLayoutWeixin.setOnClickListener(SysSettingsActivity.this);
				}
				break;
			case HANDLER_REFRESH_UPDATE:
				String currentVersionStr = Utils.getVerName();
				// A debug build name keeps only its first three characters so that it parses as a
				// float, e.g. "1.2-debug" becomes "1.2", giving 1.2f.
				if(currentVersionStr.contains("-debug")){
					currentVersionStr = currentVersionStr.substring(0, 3);
				}
				float currentVersion = Float.parseFloat(currentVersionStr);
				// With a fresh response, a newer version (e.g. 1.5 against 1.2) is saved in
				// preferences, shown in orange and followed by HANDLER_SHOW_UPDATE; an equal or
				// older one gives the up-to-date toast.
				if(null != mCheckupdate){
					float versionFloat = mCheckupdate.getVersion();
					if(versionFloat > currentVersion){
						PreferenceManager.setUpdateVersion(versionFloat);
						mLayoutCheckUpdate.getValueView().setTextColor(getResources().getColor(R.color.orange));
						currentVersionStr = String.valueOf(versionFloat);
						mHandler.sendEmptyMessage(HANDLER_SHOW_UPDATE);
					}else{
						showToast(R.string.my_check_update_newst);
					}
				}else{
					// Without a response, a newer version saved by an earlier check still marks
					// the row orange, with no dialog or toast.
					float versionFloat = PreferenceManager.getUpdateVersion();
					if(versionFloat > currentVersion){
						mLayoutCheckUpdate.getValueView().setTextColor(getResources().getColor(R.color.orange));
						currentVersionStr = String.valueOf(versionFloat);
					}
				}
				// The row shows the newer version when one was found, otherwise the installed
				// version.
				mLayoutCheckUpdate.setValue(currentVersionStr);
				break;
			case HANDLER_SHOW_UPDATE:
				UpdateDialog dialog = new UpdateDialog(mContext);
				dialog.show();
				break;
			}
		}

	}


	@Override
	public void onResume(){
		super.onResume();
		// Page start and page end use the same page name so the analytics agent can pair them.
		TCAgent.onPageStart(this, "系统设置");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		TCAgent.onPageEnd(this, "系统设置");
	}

}
