/*
 * Shows the launch screen, can cross-fade it into a previously downloaded image, and then sends
 * the user to the wizard, the login screen or the main screen. onCreate decides whether a cached
 * image is usable, and the fade animations chain into antoLogin. antoLogin either replays the
 * saved credentials through AuthApi or opens LoginActivity. Server replies pass through
 * AuthCallback into storeSession, which writes update, binding, token and profile data to
 * PreferenceManager. storeSession may also start the image download service, whose result a later
 * launch reads back through getLoadUrl and getSaveImageFinish.
 */
package com.bravanor.kazhu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.bravanor.kaqu.R;
import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.CheckUpdate;
import com.bravanor.kazhu.net.json.NewAuthUser;
import com.bravanor.kazhu.util.StringUtil;
import com.bravanor.kazhu.util.Utils;

import java.io.File;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SplashActivity extends BaseActivity {
	public static boolean isError;
	private RelativeLayout splash_relative;
	/**
	 * Fade animations loaded in onCreate; alphaout hides the default splash, and when it ends
	 * alphain reveals the cached image and then triggers the login step.
	 */
	Animation alphain;
	Animation alphaout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alphain = AnimationUtils.loadAnimation(mContext,
				R.anim.hundradalphafirstpage);
		alphaout = AnimationUtils.loadAnimation(mContext,
				R.anim.zeroalphafirstpage);
		setContentView(R.layout.activity_splash);
		splash_relative = (RelativeLayout) findViewById(R.id.splash_relative);
		// The cached image is used only when a URL has been saved and its download was marked
		// finished; otherwise login starts straight away after the delay inside antoLogin.
		if (PreferenceManager.getLoadUrl() == null
				|| !PreferenceManager.getSaveImageFinish()) {
			Log.i("1111111111111", "444444");
			antoLogin();
		} else {
			Log.i("1111111111111", "11111111");
			File file = null;
			// The file name is the MD5 of the URL bytes, so the same URL always maps to the same
			// file; without mounted external storage the app's data directory is used, otherwise
			// the KaQu folder on external storage.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file = new File(
						"/data/data/com.bravanor.kaqu/"
								+ StringUtil.getMD5(PreferenceManager
										.getLoadUrl().getBytes()));
			} else {
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/KaQu/"
						+ StringUtil.getMD5(PreferenceManager.getLoadUrl()
								.getBytes()));
			}
			if (file.exists()) {
				Log.i("1111111111111", "22222222222222");
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of four, halving the memory of a
				// full-screen background; the purgeable flags let the system reclaim the pixel
				// data.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opt);
				// After 2000 ms the default splash fades out; the listeners below then swap in the
				// image and fade it in, so the user sees the image only after the first 2 s.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						splash_relative.startAnimation(alphaout);
					}
				}, 2000);
				alphaout.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onAnimationEnd(Animation animation) {
						// The background is swapped only once the view is fully faded out, so the
						// change itself is not visible.
						splash_relative.setBackgroundDrawable(new BitmapDrawable(
								bmp));
						splash_relative.startAnimation(alphain);
					}
				});
				alphain.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Login starts only after the image has faded in, and antoLogin then waits
						// another 2000 ms.
						antoLogin();
					}
				});
			} else {
				Log.i("1111111111111", "3333333");
				antoLogin();
			}
		}
	}

	/**
	 * Waits 2000 ms, then opens WizzardActivity when the stored version differs from the current
	 * version code. Otherwise it replays the saved credentials, or opens LoginActivity after a
	 * further 100 ms; a replayed login is completed in AuthCallback.
	 */
	private void antoLogin() {
		long start = System.currentTimeMillis();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				// 检测是否是第一次开，向导页面
				if (PreferenceManager.getVersion() != Utils.getVerCode()) {
					Intent wizzardIntent = new Intent(mContext,
							WizzardActivity.class);
					startActivity(wizzardIntent);
				} else {
					// Automatic login needs a non-empty name and password and a name other than
					// the 体验账号 trial name; for example, a saved name with an empty password gives
					// false and the login screen opens instead.
					boolean islogin = (!"".equals(PreferenceManager
							.getLoginName()))
							&& (!"".equals(PreferenceManager
									.getLoginPassword()))
							&& (!"体验账号".equals(PreferenceManager
									.getLoginName()));
					if (islogin) {
						String client = "Android";
						AuthApi authApi = new AuthApi();
						String loginType = "general";
						// The callback type "userlogin" tells AuthCallback not to overwrite the
						// saved password with the one in the reply.
						authApi.UserLogin(PreferenceManager.getLoginName(),
								PreferenceManager.getLoginPassword(),
								loginType, client,
								PreferenceManager.getKy_app_id(),
								new AuthCallback("userlogin"));
					} else {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent loginIntent = new Intent(mContext,
										LoginActivity.class);
								startActivity(loginIntent);
								finish();
							}
						}, 100);
					}
				}
			}
		}, 2000);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 登录成功，跳转页面
	 */
	private void onLoginSuccess() {
		// 启动推送
		if (PreferenceManager.isOpenPush()) {
			// Push registration happens only when the user enabled it; the key is read from the
			// application meta-data entry api_key.
			PushManager.startWork(getApplicationContext(),
					0, Utils
							.getApplicationMeta("api_key").toString());
		}
		// finish removes the splash from the back stack, so Back from the main screen does not
		// return to it.
		Intent intent = new Intent(mContext, KazhuActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Stores a login or register reply: update info, third-party bindings and profile data, and
	 * starts the image download when the URL changed.
	 */
	static void storeSession(Context context, NewAuthUser response) {
		CheckUpdate mCheckupdate = response.getAppversion(); // 更新数据
		if (mCheckupdate != null) {
			String myversion = Utils.getVerName();
			// Debug builds carry a suffix; keeping the first three characters turns "1.2-debug"
			// into "1.2" so parseFloat accepts it.
			if (myversion.contains("-debug")) {
				myversion = myversion.substring(0, 3);
			}
			float currentVerson = Float.parseFloat(myversion);
			float version = mCheckupdate.getVersion();
			// Only a newer server version is recorded; for example, server 1.3 against local 1.2
			// stores the URL and content and raises the NeedUpdate counter from 0 to 1.
			if (version > currentVerson) {
				PreferenceManager.setUpdateVersion(version);
				PreferenceManager.setUpdateUrl(mCheckupdate.getUrl());
				PreferenceManager.setUpdateContent(mCheckupdate
						.getContent());
				int needupdate = PreferenceManager.getNeedUpdate();
				PreferenceManager.setNeedUpdate(++needupdate);
			}
		}
		int size = response.getBindPlatforms().size();
		if (size > 0) {
			String qqkey = "";
			String qqnickname = "";
			String qqtoken = "";
			String qqopen_id = "";
			String qqexpire = "";
			String key = "";
			String nickname = "";
			String token = "";
			String open_id = "";
			String expire = "";
			String wxkey = "";
			String wxnickname = "";
			String wxtoken = "";
			String wxrefreshtoken = "";
			String wxopen_id = "";
			String wxexpire = "";
			List<NewAuthUser.BindPlatform> mplats = response.getBindPlatforms();
			int uid = (int) response.getId();
			// Each binding fills the qq_connect slots, the weixin slots or the generic slots by
			// platform name; if a reply holds two bindings of the same kind the later one wins,
			// and kinds with no binding stay empty.
			for (NewAuthUser.BindPlatform mplat : mplats) {
				if (mplat.getPlatform().equals("qq_connect")) {
					qqkey = mplat.getPlatform();
					qqnickname = mplat.getNickname();
					qqtoken = mplat.getAccesstoken();
					qqopen_id = mplat.getOpen_id();
					qqexpire = mplat.getExpire_in();
				} else if (mplat.getPlatform().equals("weixin")) {
					wxkey = mplat.getPlatform();
					wxnickname = mplat.getNickname();
					wxtoken = mplat.getAccesstoken();
					wxrefreshtoken = mplat.getRefreshtoken();
					wxopen_id = mplat.getOpen_id();
					wxexpire = mplat.getExpire_in();
				} else {
					key = mplat.getPlatform();
					nickname = mplat.getNickname();
					token = mplat.getAccesstoken();
					open_id = mplat.getOpen_id();
					expire = mplat.getExpire_in();
				}
			}
			ThirdLoginDao.updateThirdLogin(uid, qqkey, qqnickname,
					qqtoken, qqopen_id, qqexpire, key, nickname, token,
					open_id, expire, wxkey, wxnickname, wxtoken,
					wxrefreshtoken, wxopen_id, wxexpire);
		} else {
			// With no bindings, every third-party field for this user is cleared by passing empty
			// strings.
			ThirdLoginDao.updateThirdLogin((int) response.getId(), "", "",
					"", "", "", "", "", "", "", "", "", "", "", "", "", "");
		}

		PreferenceManager.setUid((int) response.getId());
		PreferenceManager.setToken(response.getToken());
		PreferenceManager.setTokenExpiry(response.getExpire());
		PreferenceManager.setLoginName(response.getName());
		// The key and encryption values are overwritten only when the reply carries a non-empty
		// value, so a reply without them keeps the stored ones.
		if (response.getKy_app_id() != null
				&& !response.getKy_app_id().equals("")) {
			PreferenceManager.setKy_app_id(response.getKy_app_id());
		}
		if (response.getEncryption_key() != null
				&& !response.getEncryption_key().equals("")) {
			PreferenceManager
					.setEncryption_key(response.getEncryption_key());
		}
		// The download service starts when the URL is new, after marking the image unfinished so
		// the splash ignores the old file. It also starts when the URL is unchanged but the
		// previous download never finished.
		if (response.getUrl() != null && !response.getUrl().equals("")) {
			if (response.getUrl().equals(PreferenceManager.getLoadUrl())) {
				if (!PreferenceManager.getSaveImageFinish()) {
					PreferenceManager.setSaveImageFinish(false);
					PreferenceManager.setLoadUrl(response.getUrl());
					Intent intent = new Intent();
					intent.setAction("com.bravanor.kazhu.service.DOWNIMAGESERVICE");
					intent.setPackage("com.bravanor.kaqu");
					context.startService(intent);
				}
			} else {
				PreferenceManager.setSaveImageFinish(false);
				PreferenceManager.setLoadUrl(response.getUrl());
				Intent intent = new Intent();
				intent.setAction("com.bravanor.kazhu.service.DOWNIMAGESERVICE");
				intent.setPackage("com.bravanor.kaqu");
				context.startService(intent);
			}
		}
		PreferenceManager.setLoginDisplayName(response.getDisplayName());
		PreferenceManager.setLoginIconUrl(response.getIconUrl());
		PreferenceManager.setLoginUserGender(response.getGender());
		PreferenceManager.setLoginUserBirth(response.getBirthday());
		PreferenceManager.setLoginUserTel(response.getTel());
		PreferenceManager.setLoginUserRealName(response.getReal_name());
		PreferenceManager.setLoginCoinAmount(response.getCoinAmount());
		PreferenceManager.setCouponAmount(response.getCouponAmount());
		PreferenceManager.setLoginID(response.getLogin_id());
		// Only the exact value "N" hides the import option; null or any other value shows it.
		if ("N".equals(response.getImportShow())) {
			PreferenceManager.setImportShow(false);
		} else {
			PreferenceManager.setImportShow(true);
		}
	}

	/**
	 * Handles the login reply; type "userlogin" marks the automatic replay from antoLogin, where
	 * the saved password is kept.
	 */
	class AuthCallback extends ApiRequestImpl<NewAuthUser> {
		private String type = null;

		public AuthCallback(String type) {
			this.type = type;

		}

		@Override
		public TypeReference<NewAuthUser> getTypeReference() {
			return new TypeReference<NewAuthUser>() {
			};
		}

		@Override
		public void onSuccess(NewAuthUser response) {
			storeSession(mContext, response);
			if (!type.equals("userlogin")) {
				PreferenceManager.setLoginPassword(response.getPassword());
			}
			showToast("欢迎回来！");
			onLoginSuccess();
		}

		@Override
		public void onFailed(String message, int errorType) {
			// A failed login still enters the main screen when a token from an earlier session is
			// stored; otherwise the saved ky_app_id is cleared and the user is sent to
			// LoginActivity.
			if (!TextUtils.isEmpty(PreferenceManager.getToken())) {
				onLoginSuccess();
			} else {
				PreferenceManager.setKy_app_id("");
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivity(loginIntent);
				finish();
			}
		}
	}
}
