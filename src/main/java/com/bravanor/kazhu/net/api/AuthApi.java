/*
 * Builds the authentication and account requests: third-party token sign-in for three platforms,
 * account login, registration and password reset with verification codes, and binding of a
 * third-party login. Each method starts from getApiParameters, adds its form fields and passes
 * URL, fields, HTTP method and callback to the inherited request. All of them POST except
 * getWeiXinToken. Passwords are not sent as typed but as the output of AES.encryptString.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.AppConfigs;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.util.AES;

/**
 * 认证类接口
 * @ClassName AuthApi
 * @Description
 */
public class AuthApi extends KaZhuApi {

	public void tokenSina(String token, String expire, String clientId,String ky_app_id, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		
		// The platform value is what separates the three token methods, which all post to
		// auth/token.json; tokenQQ and tokenWeiXin also send open_id, but this one does not.
		params.add("platform", "weibo");
		params.add("access_token", token);
		params.add("expires_in", expire);
		params.add("client_id", AppConfigs.getVersionCode());
		params.add("ky_app_id", ky_app_id);
		request(generate42Url("auth/token.json"), params, HttpMethod.POST, listener);
	}
	public void tokenQQ(String token, String expire, String clientId,String open_id,String ky_app_id, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("platform", "qq_connect");
		params.add("access_token", token);
		params.add("expires_in", expire);
		params.add("client_id", AppConfigs.getVersionCode());
		params.add("open_id", open_id);
		params.add("ky_app_id", ky_app_id);
		request(generate42Url("auth/token.json"), params, HttpMethod.POST, listener);
	}
	public void tokenWeiXin(String token, String expire, String clientId,String open_id,String ky_app_id, ApiRequestCallback listener) {
		// Sends the same fields as tokenQQ and differs only in the platform value.
		ApiParameters params = getApiParameters();
		params.add("platform", "weixin");
		params.add("access_token", token);
		params.add("expires_in", expire);
		params.add("client_id", AppConfigs.getVersionCode());
		params.add("open_id", open_id);
		params.add("ky_app_id", ky_app_id);
		request(generate42Url("auth/token.json"), params, HttpMethod.POST, listener);
	}
	public void getWeiXinToken(String code, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		// Unlike the other methods, this GETs the Weixin OAuth access_token endpoint directly
		// instead of a generate42Url address, with code concatenated into the query string; the
		// default parameters are passed along as well.
		request("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="+code+"&grant_type=authorization_code", params, HttpMethod.GET, listener);
	}
	public void UserLogin(String username, String password, String type, String client_id,String ky_app_id,ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("username", username);
		// The same key literal is repeated in UserRegister and UserFindPsw, whereas
		// HotelApi.bindCard takes its key from PreferenceManager instead.
		params.add("password", AES.encryptString(password, "YOUR_AES_KEY"));
		params.add("type", type);
		params.add("client_id", AppConfigs.getVersionCode());
		params.add("ky_app_id", ky_app_id);
		request(generate42Url("user/login.json"), params, HttpMethod.POST, listener);
	}
	public void UserRegisterGetCode(String credential, String type, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("credential", credential);
		params.add("type", type);
		// Both code-request methods build their URL with generate4Url, while login, register and
		// password reset use generate42Url.
		request(generate4Url("user/registergetcode.json"), params, HttpMethod.POST,
				listener);
	}
	public void UserRegister(String credential, String type, String code, String password, String client_id,String ky_app_id,ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("credential", credential);
		params.add("type", type);
		params.add("code", code);
		params.add("client_id", AppConfigs.getVersionCode());
		params.add("password", AES.encryptString(password, "YOUR_AES_KEY"));
		params.add("ky_app_id", ky_app_id);
		request(generate42Url("user/register.json"), params, HttpMethod.POST, listener);
	}
	public void UserFindPswGetCode(String credential, String type, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("credential", credential);
		params.add("type", type);
		request(generate4Url("user/findpswgetcode.json"), params, HttpMethod.POST, listener);
	}
	public void UserFindPsw(String credential, String type, String code, String password, ApiRequestCallback listener) {
		// Unlike registration, the password reset sends no client_id or ky_app_id.
		ApiParameters params = getApiParameters();
		params.add("credential", credential);
		params.add("type", type);
		params.add("code", code);
		params.add("password", AES.encryptString(password, "YOUR_AES_KEY"));
		request(generate42Url("user/findpsw.json"), params, HttpMethod.POST, listener);
	}
	/**
	 * 绑定同步登陆状态
	 * @param platform：weibo,qq_connect,weixin
	 * @param access_token：登陆源返回的access_token
	 * @param expires_in：登陆源返回的过期时间
	 * @param client_id：获取设备唯一标识
	 * @param open_id：登陆源返回的open_id
	 * @param refresh_token：登陆源返回的refresh_token，微信使用
	 * @param listener：回调
	 */
	public void Auth_Bind(String platform, String access_token, String expires_in, String client_id, String open_id, String refresh_token, ApiRequestCallback listener) {
		ApiParameters parameters = getApiParameters();
		parameters.add("platform", platform);
		parameters.add("access_token", access_token);
		parameters.add("expires_in", expires_in);
		parameters.add("client_id", client_id);
		parameters.add("open_id", open_id);
		parameters.add("refresh_token", refresh_token);
		// Posts to auth/tokenbind.json rather than auth/token.json, passes each argument as given
		// and sends no ky_app_id.
		request(generate42Url("auth/tokenbind.json"), parameters, HttpMethod.POST, listener);
	}
	
}
