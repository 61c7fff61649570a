/*
 * Signs the user in with an account and password, with a fixed experience account, or through QQ,
 * Weibo or WeChat authorization. Every path ends in an AuthApi call with an AuthCallback tagged
 * with the login type. On success the callback stores the session, saves a password, records the
 * experience flag and posts HANDLER_LOGIN_SUCCESS; onLoginSuccess then starts push if enabled and
 * either opens the main screen or returns RESULT_OK. WeChat results come back through the
 * "weixinlogin" broadcast, and the static flags and screen list are shared with other screens.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.NewAuthUser;
import com.bravanor.kazhu.net.json.TencentAuth;
import com.bravanor.kazhu.net.json.WeiXinAuth;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * 登录界面：帐号密码登录、体验帐号登录，以及QQ、微博、微信登录。
 * 登录成功后保存会话，并回到主界面。
 */
public class LoginActivity extends BaseAuthActivity {
	/** 体验帐号登录时为true，会员操作只显示提示 */
	public static boolean isExperienceLogin = false;
	/** 为true时，WXEntryActivity把微信授权结果以"weixinlogin"广播给登录界面，否则按绑定处理 */
	public static boolean isWeiXinLogin = false;
	/** 登录、注册流程中打开的界面，注册成功后一起关闭 */
	public static List<Activity> LoginActivityList = new ArrayList<Activity>();

	/**
	 * Action handled by weixinLoginReceiver, which reads the WeChat auth JSON from the
	 * "jsonweixin" extra.
	 */
	public static final String ACTION_WEIXINLOGIN = "weixinlogin";

	/** 体验帐号：SplashActivity不会自动登录这个帐号 */
	private static final String EXPERIENCE_NAME = "体验账号";
	private static final String EXPERIENCE_PASSWORD = "123456";

	/** 登录方式，决定保存哪个密码 */
	private static final String TYPE_USER = "userlogin";
	/**
	 * Only TYPE_USER saves the typed password; TYPE_EXPERIENCE also sets the experience flag, and
	 * the other types save the password the server returns.
	 */
	private static final String TYPE_EXPERIENCE = "experience";
	private static final String TYPE_QQ = "qq";
	private static final String TYPE_WEIBO = "weibo";
	private static final String TYPE_WEIXIN = "weixin";

	/**
	 * HANDLER_SHOW_PROGRESS opens the login dialog; HANDLER_LOGIN_SUCCESS runs onLoginSuccess
	 * through the handler.
	 */
	private static final int HANDLER_SHOW_PROGRESS = 1;
	private static final int HANDLER_LOGIN_SUCCESS = 2;

	private EditText mEtUsername;
	private EditText mEtPassword;
	private ProgressDialog mProgressDialog = null;
	private AuthHandler mHandler = null;
	private AuthApi mAuthApi = null;
	/**
	 * Typed password kept from onLogin so AuthCallback can save it once the server accepts it.
	 */
	private String mPassword = "";

	/**
	 * Kept in fields so onActivityResult can pass the Weibo client's reply to the SSO handler.
	 */
	private WeiboAuth mWeiboAuth = null;
	private SsoHandler mWeiboSsoHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new AuthHandler();
		mAuthApi = new AuthApi();
		// 退出登录时清除了体验标记，这里与保存的状态一致
		isExperienceLogin = PreferenceManager.getIsExperience();
		LoginActivityList.add(this);
		// Registered here and unregistered in onDestroy, so a WeChat result that arrives while the
		// WeChat app is in front still reaches this screen.
		registerReceiver(weixinLoginReceiver, new IntentFilter(ACTION_WEIXINLOGIN));
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		// 体验帐号不回填
		if (!EXPERIENCE_NAME.equals(PreferenceManager.getLoginName())) {
			mEtUsername.setText(PreferenceManager.getLoginName());
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(weixinLoginReceiver);
		// Clears the WeChat flag so a later authorization is not routed here as a login once this
		// screen is gone.
		isWeiXinLogin = false;
		LoginActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 微博客户端授权的结果交给SsoHandler
		if (mWeiboSsoHandler != null) {
			mWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onCancel(View v) {
		finish();
	}

	/**
	 * 帐号密码登录
	 */
	public void onLogin(View v) {
		Utils.hideSoftInput(v);
		String username = mEtUsername.getText().toString().trim();
		String password = mEtPassword.getText().toString();
		// The username is trimmed but the password is not, so spaces in a password are kept.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showToast("帐号/密码 不能为空！");
			return;
		}
		mPassword = password;
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
		mAuthApi.UserLogin(username, password, "general", "Android",
				PreferenceManager.getKy_app_id(), new AuthCallback(TYPE_USER));
	}

	/**
	 * 体验帐号登录
	 */
	public void onExperience(View v) {
		// No input is read; the fixed experience account is sent with the stored app id.
		mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
		mAuthApi.UserLogin(EXPERIENCE_NAME, EXPERIENCE_PASSWORD, "general",
				"Android", PreferenceManager.getKy_app_id(), new AuthCallback(
						TYPE_EXPERIENCE));
	}

	public void onRegist(View v) {
		Intent intent = new Intent(mContext, RegistActivity.class);
		startActivity(intent);
	}

	/**
	 * 忘记密码：注册界面以重置模式打开，发送验证码后进入密码重置
	 */
	public void onForgetPassword(View v) {
		Intent intent = new Intent(mContext, RegistActivity.class);
		intent.putExtra(RegistActivity.EXTRA_RESET_PASSWORD, true);
		startActivity(intent);
	}

	public void onLoginQQ(View v) {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				KaZhuApplication.getContext());
		tencent.login(mContext, "get_simple_userinfo", new QQLoginListener());
	}

	public void onLoginWeibo(View v) {
		mWeiboAuth = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", null);
		// 装有微博客户端时用客户端授权，否则用网页授权
		if (Utils.haveInstallApp("com.sina.weibo")) {
			mWeiboSsoHandler = new SsoHandler(this, mWeiboAuth);
			mWeiboSsoHandler.authorize(new WeiboLoginListener());
		} else {
			mWeiboAuth.anthorize(new WeiboLoginListener());
		}
	}

	public void onLoginWeixin(View v) {
		// The client check comes before the flag, so isWeiXinLogin is only set when a request is
		// actually sent.
		if (!KaZhuApplication.getContext().getIWXAPI().isWXAppInstalled()) {
			showToast("请先安装微信");
			return;
		}
		// WXEntryActivity读这个标记，把授权结果作为登录广播回来
		isWeiXinLogin = true;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "kaqu";
		KaZhuApplication.getContext().getIWXAPI().sendReq(req);
	}

	private BroadcastReceiver weixinLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_WEIXINLOGIN.equals(intent.getAction())) {
				// Cleared before parsing, so the flag covers a single reply even when parsing
				// fails.
				isWeiXinLogin = false;
				try {
					// A parse error lands in the catch and shows a failure toast instead of
					// sending a request.
					WeiXinAuth weixinAuth = mObjectMapper.readValue(
							intent.getStringExtra("jsonweixin"), WeiXinAuth.class);
					mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
					mAuthApi.tokenWeiXin(weixinAuth.getToken(),
							weixinAuth.getExpiresIn(), "Android",
							weixinAuth.getOpenid(), PreferenceManager.getKy_app_id(),
							new AuthCallback(TYPE_WEIXIN));
				} catch (Exception e) {
					L.d("weixin login:" + e.getMessage());
					showToast("微信登录失败");
				}
			}
		}
	};

	/**
	 * QQ授权结果
	 */
	class QQLoginListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			try {
				// The QQ response JSON is read again into TencentAuth; its expiry is sent to the
				// server as a string.
				TencentAuth auth = mObjectMapper.readValue(response.toString(),
						TencentAuth.class);
				mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
				mAuthApi.tokenQQ(auth.getAccessToken(),
						String.valueOf(auth.getExpiresIn()), "Android",
						auth.getOpenId(), PreferenceManager.getKy_app_id(),
						new AuthCallback(TYPE_QQ));
			} catch (Exception e) {
				L.d("qq login:" + e.getMessage());
				showToast("QQ登录失败");
			}
		}

		/**
		 * Cancelling does nothing: no dialog was opened and no request is sent.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			L.d("qq login onError:" + e.errorDetail);
			showToast("QQ登录失败");
		}
	}

	/**
	 * 微博授权结果
	 */
	class WeiboLoginListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			// The Weibo token and expiry go straight from the bundle to the server; unlike QQ and
			// WeChat, no openid is sent.
			mAuthApi.tokenSina(values.getString("access_token"),
					values.getString("expires_in"), "Android",
					PreferenceManager.getKy_app_id(), new AuthCallback(TYPE_WEIBO));
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast("微博登录失败");
		}
	}

	/**
	 * 登录应答：保存会话。帐号登录保存输入的密码，其他方式保存服务器返回的帐号密码，
	 * 以便下次启动时自动登录。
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
			SplashActivity.storeSession(mContext, response);
			if (TYPE_USER.equals(type)) {
				PreferenceManager.setLoginPassword(mPassword);
			} else {
				PreferenceManager.setLoginPassword(response.getPassword());
			}
			// Set on every success, so an account login after an experience login clears the flag,
			// and it is saved for the next start.
			isExperienceLogin = TYPE_EXPERIENCE.equals(type);
			PreferenceManager.setIsExperience(isExperienceLogin);
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			showToast("登录成功");
			mHandler.sendEmptyMessage(HANDLER_LOGIN_SUCCESS);
		}

		@Override
		public void onFailed(String message, int errorType) {
			// A failed login clears the stored app id, so the next attempt sends an empty one.
			PreferenceManager.setKy_app_id("");
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// 0为服务器的回复（如密码错误），显示服务器的提示
			if (errorType == 0) {
				if (TextUtils.isEmpty(message)) {
					message = "登录失败，请稍后再试！";
				}
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	/**
	 * 登录成功：启动推送；界面之下没有别的界面时（从启动页或退出登录进来）打开主界面，
	 * 否则带着RESULT_OK回到打开登录的界面。
	 */
	private void onLoginSuccess() {
		if (PreferenceManager.isOpenPush()) {
			// Push starts only when enabled in the settings, using the api_key from the
			// application's meta-data.
			PushManager.startWork(getApplicationContext(), 0, Utils
					.getApplicationMeta("api_key").toString());
		}
		setResult(RESULT_OK);
		if (isTaskRoot()) {
			Intent intent = new Intent(mContext, KazhuActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@SuppressLint("HandlerLeak")
	class AuthHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESS:
				// Reuses a dialog that is already showing, so a second request while one is open
				// does not stack dialogs.
				if (mProgressDialog == null || !mProgressDialog.isShowing()) {
					mProgressDialog = ProgressUtils.showProgressDialog(mContext,
							"正在登录…", false);
				}
				break;
			case HANDLER_LOGIN_SUCCESS:
				onLoginSuccess();
				break;
			default:
				break;
			}
		}
	}
}
