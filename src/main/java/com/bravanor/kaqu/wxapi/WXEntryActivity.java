/*
 * Receives the SDK's callback intent and turns the response into user feedback. For a successful
 * type-1 response, the auth code is exchanged over an HTTP GET for access-token JSON. That JSON is
 * broadcast within this package as "weixinlogin" or "weixinbind", depending on
 * LoginActivity.isWeiXinLogin. Other outcomes show a toast chosen from errCode and response type,
 * and the activity then finishes.
 */
package com.bravanor.kaqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.KaZhuApplication;
import com.bravanor.kazhu.activity.LoginActivity;
import com.bravanor.kazhu.util.WebUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = KaZhuApplication.getContext().getIWXAPI();
		// Passing this activity as the event handler makes the SDK deliver the result to onReq or
		// onResp.
		api.handleIntent(getIntent(), this);
	}
		
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		String code = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Type 2 gets its own success text and type 1 carries an auth code; other successful
			// types only break out of the switch.
			if(resp.getType() == 2){
				result = R.string.errcode_success;
				break;
			}
			if(resp.getType() == 1){
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				code = sendResp.code;
				// An empty code skips the request, but the activity still finishes without a
				// toast.
				if(!"".equals(code)){
					String url = System.getProperty("kaqu.weixin.server", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
									+"&code="+ code +"&grant_type=authorization_code";
					try {
						// The body arrives through the callback; a null or empty body shows a
						// failure toast, and anything else is broadcast with the package set so
						// only this app receives it.
						WebUtils.doGet(url, new HashMap(), "UTF-8",new WebUtils.httpBackInterface() {
							
							@Override
							public void returnResule(String str) {
								if((str==null)||("".equals(str))){
									Toast.makeText(WXEntryActivity.this, "获取授权信息失败", Toast.LENGTH_LONG).show();
								} else {
									Intent intentCity = null;
									if(LoginActivity.isWeiXinLogin) {
										//如果登录，就发送广播
										intentCity = new Intent("weixinlogin");
										intentCity.setPackage(WXEntryActivity.this.getPackageName());
										intentCity.putExtra("jsonweixin", str);
										WXEntryActivity.this.sendBroadcast(intentCity);
									} else {
										//如果绑定的话，就发送广播
										intentCity = new Intent("weixinbind");
										intentCity.setPackage(WXEntryActivity.this.getPackageName());
										intentCity.putExtra("jsonweixin", str);
										WXEntryActivity.this.sendBroadcast(intentCity);
									}
									
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(WXEntryActivity.this, "获取授权信息失败", Toast.LENGTH_LONG).show();
					}
				}
				// Finishes and returns right after issuing the request, skipping the shared toast
				// at the end.
				this.finish();
				return;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Cancel and deny each pick a type-2 text, or a login text for every other type.
			if(resp.getType() == 2){
				result = R.string.errcode_cancel;
				break;
			}
			result = R.string.errcode_login_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(resp.getType() == 2){
				result = R.string.errcode_deny;
				break;
			}
			result = R.string.errcode_login_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Log.i("weixin-------code", code);
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		this.finish();
	}
}
