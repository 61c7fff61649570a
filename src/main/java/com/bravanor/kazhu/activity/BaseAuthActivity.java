/*
 * Binds QQ, Weibo and WeChat accounts to the signed-in user. Each login method stores a
 * LoginListener and starts that platform's OAuth flow through its SDK. The nested callbacks then
 * fetch profile data and post the token to AuthApi.Auth_Bind with an AuthBindCallBack. On success,
 * that callback rewrites the current uid's ThirdLogin row for the bound platform and notifies the
 * matching listener. WeChat auth data arrives instead as an ACTION_WEIXINBIND broadcast, caught by
 * wxbindReceiver between onCreate and onDestroy. The flows share the token fields and one progress
 * dialog, which is shown by posting HANDLER_SHOW_PROGRESS to LoginHandler and dismissed on success
 * or on each failure path.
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
import android.util.Log;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.db.dao.ThirdLoginDao;
import com.bravanor.kazhu.db.entity.ThirdLogin;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.AuthApi;
import com.bravanor.kazhu.net.json.AccessToken;
import com.bravanor.kazhu.net.json.NewAuthUser;
import com.bravanor.kazhu.net.json.TencentAuth;
import com.bravanor.kazhu.net.json.TencentGetSimpleUserInfo;
import com.bravanor.kazhu.net.json.WeiXinAuth;
import com.bravanor.kazhu.net.json.WeiboGetUid;
import com.bravanor.kazhu.net.json.WeiboUserShow;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAuthActivity extends BaseActivity implements KazhuActivity.ActivityResultCallback {
	/**
	 * Senders of this action must put the WeChat auth JSON in the "jsonweixin" extra, which is
	 * what wxbindReceiver parses.
	 */
	public static final String ACTION_WEIXINBIND = "weixinbind";
	
	/**
	 * The only message LoginHandler acts on; msg.obj, when set, is taken as the dialog text.
	 */
	private static final int HANDLER_SHOW_PROGRESS  = 0x0002;
    
    /**
     * One dialog shared by every flow; LoginHandler replaces it when none is showing, and the
     * dismiss calls receive this field.
     */
    private ProgressDialog mProgressDialog = null;
    private LoginHandler mHandler = null;
    protected ObjectMapper mObjectMapper = null;
    private Tencent mTencent;
    /**
     * Holds the token from whichever QQ or Weibo authorization completed last; the flow's later
     * steps read it back instead of receiving it as an argument.
     */
    private AccessToken mAccessToken;
    private WeiboAuth mWeibo;
    private SsoHandler mSsoHandler;
    /**
     * Built from mAccessToken in WeiboAuthCallback; the uid request, the user-show request and the
     * Weibo bind call all read it.
     */
    private Oauth2AccessToken mOauth2AccessToken = null;
    public TencentGetSimpleUserInfo qqUserShow;
    private WeiboUserShow weiboUserShow;
    private ObjectMapper objectMapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A Handler created without a Looper attaches to the calling thread's looper, here the
		// main thread, so show requests posted from SDK callbacks touch the dialog on the UI
		// thread.
		mHandler = new LoginHandler();
		mObjectMapper = new ObjectMapper();
		// Hands this activity to KazhuActivity as an ActivityResultCallback.
		KazhuActivity.regiestActivityResult(this);
		objectMapper =new ObjectMapper();
		// onDestroy unregisters this same receiver instance; Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		mContext.registerReceiver(wxbindReceiver, new IntentFilter(ACTION_WEIXINBIND));
		// Created once and reused by loginWeibo for both the SSO path and the web-dialog path.
		mWeibo = new WeiboAuth(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page label, so each visible period of
		// the screen is recorded.
		TCAgent.onPageStart(this, "第三方登录");
	}
	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, "第三方登录");
	}
	@Override
    public void onDestroy() {
    	mContext.unregisterReceiver(wxbindReceiver);
    	super.onDestroy();
    }
	private BroadcastReceiver wxbindReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Shows the dialog before parsing; AuthBindCallBack dismisses it when the bind request
			// returns.
			mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
			if (ACTION_WEIXINBIND.equals(intent.getAction())) {
				WeiXinAuth weixinAuth;
				// In Jackson, JsonParseException and JsonMappingException both extend IOException,
				// so they must be caught before the IOException clause.
				try {
					weixinAuth = mObjectMapper.readValue(intent.getStringExtra("jsonweixin"), WeiXinAuth.class);
					Log.i("weixinAuth", "weixin auth received");
					// Binds with platform "weixin" and an empty refresh token; the "weixin" branch
					// of AuthBindCallBack then writes the wx columns and calls mWeixinListener.
					new AuthApi().Auth_Bind("weixin", weixinAuth.getToken(), weixinAuth.getExpiresIn(), "Android", weixinAuth.getOpenid(), "", new AuthBindCallBack());
				} catch (JsonParseException e) {
					Log.i("weixinAuth", e.toString());
				} catch (JsonMappingException e) {
					Log.i("weixinAuth", e.toString());
				} catch (IOException e) {
					Log.i("weixinAuth", e.toString());
					e.printStackTrace();
				}
			}
		}
	};
	private LoginListener mQQListener = null;
	private LoginListener mWeiboListener = null;
	private LoginListener mWeixinListener = null;
	
	/**
	 * Creates a Tencent instance on each call and requests the "get_simple_userinfo" scope. The
	 * login result goes to TencentAuthCallback, which then uses mTencent again, so this call must
	 * come before that callback.
	 */
	public void loginQQ(LoginListener listener) {
		mQQListener = listener;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", KaZhuApplication.getContext());
        mTencent.login(mContext, "get_simple_userinfo", new TencentAuthCallback());
	}
	
	/**
	 * With the Weibo client installed, authorization goes through SsoHandler and returns via
	 * onActivityResult. Otherwise the web dialog from mWeibo is used. Both paths report to
	 * WeiboAuthCallback.
	 */
	public void loginWeibo(LoginListener listener) {
		mWeiboListener = listener;

		// 判断是否安装微博客户端
		if (Utils.haveInstallApp("com.sina.weibo")) {
			L.d("support weibo sso login");
			mSsoHandler = new SsoHandler(this, mWeibo);  
			mSsoHandler.authorize(new WeiboAuthCallback());
		} else {
			L.d("not support weibo sso login");
			mWeibo.anthorize(new WeiboAuthCallback());
		}
	}
	
	/**
	 * Only stores the listener; it is called when a bind started by wxbindReceiver succeeds with
	 * platform "weixin".
	 */
	public void loginWeixin(LoginListener listener) {
		mWeixinListener = listener;
	}
	
	/**
	 * 微博客户端授权（SSO）的结果回到发起授权的界面，交给resultCallback。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result so the Weibo SSO reply reaches mSsoHandler through resultCallback.
		super.onActivityResult(requestCode, resultCode, data);
		resultCallback(requestCode, resultCode, data);
	}

	@Override
	public void resultCallback(int requestCode, int resultCode, Intent data) {
		L.e("resultCallback requestCode:" + requestCode + "#resultCode:" + resultCode);
		
		// Only a RESULT_OK result with request code 32973 reaches the SSO handler; any other
		// result code or request code is ignored here.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 32973: // 微博登录
				// Stays null when loginWeibo took the web path, since only the SSO branch creates
				// it.
				if( mSsoHandler != null ){  
		            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);  
		        }  
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * If a dialog is already showing, only its text is changed. Otherwise a new dialog is created,
	 * and an empty text falls back to R.string.loading. For example, sendEmptyMessage leaves obj
	 * null, TextUtils.isEmpty(null) is true, and the dialog shows the loading string.
	 */
	@SuppressLint("HandlerLeak")
    class LoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_PROGRESS:
                    String message = (String) msg.obj;
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    	mProgressDialog.setMessage(message);
                    } else {
                    	if(TextUtils.isEmpty(message)) {
                            message = mContext.getString(R.string.loading);
                        }
                        mProgressDialog = ProgressUtils.showProgressDialog(mContext, message, false);
                    }
                    break;
                default:
                	break;
            }
        }
    }
	
	/**
	 * Chooses which columns to rewrite from response.getPlatform(): "qq_connect" goes to the qq
	 * set, "weixin" to the wx set, and any other value, such as the "weibo" bind, to the
	 * unprefixed set. updateThirdLogin takes all three sets at once, so the two sets not being
	 * bound are copied unchanged from the current row.
	 */
	class AuthBindCallBack extends ApiRequestImpl<NewAuthUser.BindPlatform>{

		@Override
		public void onSuccess(NewAuthUser.BindPlatform response) {
			// Reads the existing row for the current uid so the other platforms' columns can be
			// written back as they are.
			ThirdLogin thridLogin = ThirdLoginDao.getThirdLogin(PreferenceManager.getUid());
			if (response.getPlatform().equals("qq_connect")) {
				ThirdLoginDao.updateThirdLogin(
						PreferenceManager.getUid(),
						response.getPlatform(), response.getNickname(), response.getAccesstoken(),
						response.getOpen_id(), response.getExpire_in(),
						thridLogin.getKey(), thridLogin.getNickname(), thridLogin.getToken(),
						thridLogin.getOpen_id(), thridLogin.getExpire(),

						thridLogin.getWxkey(), thridLogin.getWxnickname(),
						thridLogin.getWxtoken(), thridLogin.getWxrefreshtoken(),
						thridLogin.getWxopen_id(), thridLogin.getWxexpire());
				if (mQQListener != null) {
					mQQListener.onComplete();
				}
			} else if (response.getPlatform().equals("weixin")){
				// The WeChat refresh-token column is written as an empty string on every WeChat
				// bind.
				ThirdLoginDao.updateThirdLogin(
						PreferenceManager.getUid(),
						thridLogin.getQqkey(), thridLogin.getQqnickname(), thridLogin.getQqtoken(),
						thridLogin.getQqopen_id(), thridLogin.getQqexpire(),
						
						thridLogin.getKey(), thridLogin.getNickname(), thridLogin.getToken(),
						thridLogin.getOpen_id(), thridLogin.getExpire(),

						response.getPlatform(), response.getNickname(),
						response.getAccesstoken(), "",
						response.getOpen_id(), response.getExpire_in());
				if (mWeixinListener != null) {
					mWeixinListener.onComplete();
				}
			} else {
				ThirdLoginDao.updateThirdLogin(
						PreferenceManager.getUid(),
						thridLogin.getQqkey(), thridLogin.getQqnickname(), thridLogin.getQqtoken(),
						thridLogin.getQqopen_id(), thridLogin.getQqexpire(),
						
						response.getPlatform(), response.getNickname(), response.getAccesstoken(),
						response.getOpen_id(), response.getExpire_in(),

						thridLogin.getWxkey(), thridLogin.getWxnickname(),
						thridLogin.getWxtoken(), thridLogin.getWxrefreshtoken(),
						thridLogin.getWxopen_id(), thridLogin.getWxexpire());
				if (mWeiboListener != null) {
					mWeiboListener.onComplete();
				}
			}
			// Dismissed only after the row update and the listener call.
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
		}

		@Override
		public void onFailed(String errorMsg, int code) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			if(code == 0) {
				if(TextUtils.isEmpty(errorMsg)) {
					errorMsg = "绑定失败";
				}
			} else {
				errorMsg = "请检查您的网络";
			}
			showToast(errorMsg);
			
		}

		@Override
		public TypeReference<NewAuthUser.BindPlatform> getTypeReference() {
			// The anonymous subclass keeps the generic type at runtime so the response can be
			// parsed into BindPlatform.
			return new TypeReference<NewAuthUser.BindPlatform>(){};
		}
		
		
	}
	
	/**
     * QQ登录
     * 
     */
    class TencentAuthCallback implements IUiListener {

        @Override
        public void onComplete(JSONObject response) {
            // Closes any old dialog and posts a fresh show request, so a dialog stays up through
            // the user-info and bind steps.
            try {
                ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
                mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
                ObjectMapper mapper = new ObjectMapper();
                L.i("tencent response received");
                TencentAuth auth = (TencentAuth) mapper.readValue(response.toString(), new TypeReference<TencentAuth>(){});
               
                // expires_in is stored as a String because AccessToken takes it that way;
                // Auth_Bind later receives it unchanged.
                mAccessToken = new AccessToken(auth.getAccessToken(), String.valueOf(auth.getExpiresIn()));
                mAccessToken.setOpenid(auth.getOpenId());
                
                // Runs asynchronously; the result goes to TencentGetSimpleUserInfoCallback, which
                // performs the bind.
                mTencent.requestAsync("user/get_simple_userinfo", null, "GET", new TencentGetSimpleUserInfoCallback(), null);
            } catch(Exception e) {
                L.d("JsonWapper:" +e.getMessage());
				// Any parse or request exception ends in authQQFrailed, so the listener gets
				// onFailed and the dialog closes.
				authQQFrailed(null);
            }

        }

        @Override
        public void onCancel() {
            // Cancelling only logs; neither the listener nor the dialog is touched.
            L.d("onCancel");
        }

        @Override
        public void onError(UiError e) {
            L.d("onError:" +e.errorDetail);
			authQQFrailed(null);
        }
        
    }
    
    /**
     * 获取QQ昵称头像
     */
    class TencentGetSimpleUserInfoCallback implements IRequestListener {

        @Override
        public void onComplete(JSONObject response, Object state) {
            L.i("TencentGetSimpleUserInfoCallback response:" + response);
            try {
				// A parse failure here skips the bind entirely and reports the failure through
				// authQQFrailed.
				qqUserShow = objectMapper.readValue(response.toString(), new TypeReference<TencentGetSimpleUserInfo>(){});
				// Uses the token, expiry and openid that TencentAuthCallback stored in
				// mAccessToken.
				new AuthApi().Auth_Bind("qq_connect", mAccessToken.getToken(), mAccessToken.getExpiresIn(), "Android", mAccessToken.getOpenid(), mAccessToken.getRefreshToken(), new AuthBindCallBack());
			} catch (Exception e) {
				authQQFrailed(null);
			}
        }

        @Override
        public void onIOException(IOException e, Object state) {
            // Each SDK error callback in this class has the same result: log the message, close
            // the dialog and call mQQListener.onFailed once.
            L.d("onIOException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            L.d("onMalformedURLException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onJSONException(JSONException e, Object state) {
            L.d("onJSONException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
            L.d("onConnectTimeoutException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
            L.d("onSocketTimeoutException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
            L.d("onNetworkUnavailableException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onHttpStatusException(HttpStatusException e, Object state) {
            L.d("onHttpStatusException:" +e.getMessage());
            authQQFrailed(null);
        }

        @Override
        public void onUnknowException(Exception e, Object state) {
            L.d("onUnknowException:" +e.getMessage());
            authQQFrailed(null);
        }
        
    }
    
    /**
     * 微博登录
     *  
     */
    class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
            
            // The SDK returns both values as strings in the bundle.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            
            mAccessToken = new AccessToken(token, expires_in);
            
            L.i("onComplete : token received");
            
            mOauth2AccessToken = new Oauth2AccessToken();
            mOauth2AccessToken.setToken(mAccessToken.getToken());
            // expires_in must be a decimal string such as "3600"; Long.parseLong throws
            // NumberFormatException for anything else.
            mOauth2AccessToken.setExpiresTime(Long.parseLong(mAccessToken.getExpiresIn()));
            // Starts a chain: uid lookup, then user show in WeiboUserShowCallback, then the bind
            // call.
            new AccountAPI(mOauth2AccessToken).getUid(new WeiboUidCallback());
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {
        	// SDK errors close the dialog and call mWeiboListener.onFailed.
        	authWeiboFrailed(null);
        }
    }
    
    /**
     * 获取微博UID
     */
    class WeiboUidCallback implements RequestListener{

        @Override
        public void onComplete(String response) {
            try {
                // The uid from this response is passed to UsersAPI.show; a parse failure stops the
                // chain and reports failure.
                WeiboGetUid weiboGetUid = mObjectMapper.readValue(response, new TypeReference<WeiboGetUid>(){});
                new UsersAPI(mOauth2AccessToken).show(weiboGetUid.getUid(), new WeiboUserShowCallback());
            } catch(Exception e) {
                authWeiboFrailed(null);
            }
        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
        	// A uid lookup is read only as a string, so a binary reply is treated as a failure.
        	authWeiboFrailed(null);

        }

        @Override
        public void onError(WeiboException e) {
        	authWeiboFrailed(null);
			
		}

        @Override
        public void onIOException(IOException e) {
        	authWeiboFrailed(null);
			
		}
        
    }
    
    /**
     * 获取用户个人信息
     */
    class WeiboUserShowCallback implements RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                L.i("weibo response:" + response);
                // The profile is stored in weiboUserShow before binding. The bind sends the expiry
                // as the decimal form of getExpiresTime() and an empty open_id.
                weiboUserShow = mObjectMapper.readValue(response, new TypeReference<WeiboUserShow>(){});
                new AuthApi().Auth_Bind("weibo", mOauth2AccessToken.getToken(), Long.toString(mOauth2AccessToken.getExpiresTime()), "Android", "",mOauth2AccessToken.getRefreshToken(), new AuthBindCallBack());
            } catch(Exception e) {
                authWeiboFrailed(null);
            }
        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
        	// A binary reply to the user-show request is also handled as a failure.
        	authWeiboFrailed(null);
        }

        @Override
        public void onIOException(IOException e) {
            L.d("onIOException:" +e.getMessage());
        	authWeiboFrailed(null);
        }

        @Override
        public void onError(WeiboException e) {
            L.d("onError:" +e.getMessage());
        	authWeiboFrailed(null);
        }
    }
    
    /**
     * Shared by every Weibo failure path: closes the dialog, then calls onFailed if a listener was
     * set.
     */
    private void authWeiboFrailed(String msg) {
    	ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
        if(mWeiboListener != null) {
        	mWeiboListener.onFailed();
        }
	}
    /**
     * Same as authWeiboFrailed, but for the QQ flow and mQQListener.
     */
    private void authQQFrailed(String msg) {
    	ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
        if(mQQListener != null) {
        	mQQListener.onFailed();
        }
	}
    
	/**
	 * onComplete runs only after a successful bind and local row update. onFailed runs on SDK,
	 * parse or request errors in the QQ and Weibo flows.
	 */
	interface LoginListener {
		public void onComplete();
		public void onFailed();
	}
	
}
