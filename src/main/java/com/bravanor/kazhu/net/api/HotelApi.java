/*
 * Builds the requests for hotel groups, membership cards, comments, points and point-activity
 * trades. Each method takes default fields from getApiParameters or getApiParametersWithToken and
 * adds its own. It then builds the path with one of generateUrl, generate4Url or generate42Url and
 * passes the result, with GET or POST and the callback, to the inherited request. Paged calls send
 * start as given and send count as 10 when 0 is passed. Ids go into URL paths by string
 * concatenation, and some also appear again as form fields.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.util.AES;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 卡信息
 * @ClassName HotelApi
 * @Description
 */
public class HotelApi extends KaZhuApi {

	/**
	 * lng goes out under the key "lon"; the doubles are written with String.valueOf, so 31.23
	 * becomes "31.23".
	 */
	public void searchLocation(double lat, double lng, int d, int start, int count, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();

		params.add("lat", String.valueOf(lat));
		params.add("lon", String.valueOf(lng));
		params.add("d", String.valueOf(d)); // 搜索半径
		params.add("start", String.valueOf(start));
		// A count of 0 means the default page of 10, and any other value, negative ones included,
		// is sent as it is: count 0 gives "10" and count 25 gives "25".
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/search/location.json"), params, HttpMethod.GET, listener);
	}
	
	public void searchByKey(String query, int start, int count, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		
		params.add("q", query);
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/search.json"), params, HttpMethod.GET, listener);
	}	
	
	/**
	 * 获取卡展示礼品的数据接口
	 * @param showid
	 * @param type
	 * @param start
	 * @param count
	 * @param listener
	 */
	public void show(String showid, String type, int start, int count, ApiRequestCallback listener) {
		// type and showid become path segments, so show("7", "gift", 0, 0, listener) asks for
		// hotels/show/gift/7.json with start 0 and count 10.
		ApiParameters params = getApiParametersWithToken();
		
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/show/" + type + "/" + showid + ".json"), params, HttpMethod.GET, listener);
	}

	
	
	/**
	 * 获取礼品评论数据
	 * @param group_id
	 * @param start
	 * @param count
	 * @param listener
	 */
	public void getCommentsForGroup(String group_id,int start, int count, ApiRequestCallback listener) {
		// Reads the same path that postCommentsForGroup writes to, using GET instead of POST; the
		// listing starts from getApiParameters, while posting uses the token variant.
		ApiParameters params = getApiParameters();
		
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/group/" + group_id + "/comments.json"), params, HttpMethod.GET, listener);
	}
	public void getCommentsForShow(String show_id, int start, int count, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/show/" + show_id + "/comments.json"), params, HttpMethod.GET, listener);
	}
	/**
	 * 发表礼品评论
	 * @param cotent
	 * @param show_id
	 * @param listener
	 */
	public void postCommentsForShow(String cotent, String show_id, ApiRequestCallback listener) {
		// show_id is sent both in the path and as a form field, and postCommentsForGroup does the
		// same with group_id.
		ApiParameters params = getApiParametersWithToken();
		
		params.add("content", cotent);
		params.add("show_id", show_id);
		request(generateUrl("hotels/show/" + show_id + "/comments.json"), params, HttpMethod.POST, listener);
	}
	public void postCommentsForGroup(String cotent, String group_id, ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		
		params.add("content", cotent);
		params.add("group_id", group_id);
		request(generateUrl("hotels/group/" + group_id + "/comments.json"), params, HttpMethod.POST, listener);
	}
	
	/**
	 * 根据礼品排列情况分页获取
	 */
	public void GetGroupInfoByPages(int start, int count, String sort_type, ApiRequestCallback listener) {
		// Paging here is a POST to a generate42Url address, and the sort choice is sent under the
		// key "type".
		ApiParameters params = getApiParametersWithToken();
		
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		params.add("type", sort_type);
		request(generate42Url("hotels/groups/by/all.json"), params, HttpMethod.POST, listener);
	}
	public void GetDataBrand(String group_id, ApiRequestCallback listener) {
		// GetDataBrand and GetCards differ only in endpoint: both GET with token fields and send
		// group_id as a field rather than as a path segment.
		ApiParameters params = getApiParametersWithToken();
		
		params.add("group_id", group_id);
		request(generate42Url("data/brand.json"), params, HttpMethod.GET, listener);
	}
	public void GetCards(String group_id, ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		
		params.add("group_id", group_id);
		request(generate42Url("cards/all.json"), params, HttpMethod.GET, listener);
	}

	/**
	 * 获取酒店数据
	 * @param hotelid
	 * @param listener
	 */
	public void getHotelById(long hotelid, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		// The long id is concatenated into the path, so 123 asks for hotels/group/123.json; no
		// other fields are added.
		request(generateUrl("hotels/group/" + hotelid + ".json"), params, HttpMethod.GET, listener);
	}
	
	/**
	 *  通过刷新码取得积分数据
	 * @param hotelid
	 * @param listener
	 */
	public void getGetGroupPointsWithCode(int hotelid, String code,ApiRequestCallback listener) {
		// This method and getCardRefreshCode take an int id and build the URL with generate4Url.
		ApiParameters params = getApiParametersWithToken();
		params.add("code", code);
		request(generate4Url("hotels/group/" + hotelid + "/pointswithcode.json"), params, HttpMethod.POST, listener);
	}
	/**
	 *  刷新码
	 * @param hotelid
	 * @param listener
	 */
	public void getCardRefreshCode(int hotelid,ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		request(generate4Url("hotels/group/" + hotelid + "/refreshcode.json"), params, HttpMethod.POST, listener);
	}
	
	/**
	 * 删除数据
	 * @param hotelid
	 * @param listener
	 */
	public void delHotelById(long hotelid, ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		// Deletion posts to the user collections path, user/collections/groups/delete/{id}.json,
		// with the token fields and nothing else.
		request(generate42Url("user/collections/groups/delete/" + hotelid + ".json"), params, HttpMethod.POST, listener);
	}
	
	public void cardCompare(String cards_ids, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		// ids is passed through as one string, so its separator and format are up to the caller.
		params.add("ids", cards_ids);
		request(generateUrl("hotels/cards/compare.json"), params, HttpMethod.GET, listener);
	}
	
	public void searchGroupByKey(String query, int start, int count, ApiRequestCallback listener) {
		ApiParameters params = getApiParametersWithToken();
		
		params.add("q", query);
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/groups/search.json"), params, HttpMethod.GET, listener);
	}
	
	public void syncCitiesByBrand(long groupId, long brandID, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		// brandID goes to an add overload that takes the long directly, and it is sent even when
		// 0, unlike getHotelsByBrandAndCity, which leaves out ids of 0 or below.
		params.add("brand", brandID);
		request(generateUrl("hotels/group/" + groupId + "/cities.json"), params, HttpMethod.GET, listener);
	}

	public void syncBrandsByCity(long groupId, long cityid, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		params.add("city", cityid);
		request(generateUrl("hotels/group/" + groupId + "/brands.json"), params, HttpMethod.GET, listener);
	}

	public void getHotelsByBrandAndCity(long groupid, long brandId, long cityId, int start, int count, ApiRequestCallback listener) {
		ApiParameters params = getApiParameters();
		// A brand or city id of 0 or below drops that filter: brandId 0 with cityId 5 sends only
		// city=5 plus start and count.
		if (brandId > 0)
			params.add("brand", String.valueOf(brandId));
		
		if (cityId > 0)
			params.add("city", String.valueOf(cityId));
		
		params.add("start", String.valueOf(start));
		params.add("count", String.valueOf(count == 0 ? 10 : count));
		request(generateUrl("hotels/group/" + groupid + "/by.json"), params, HttpMethod.GET, listener);
	}
	/**
	 * 获取卡注册时间，升级时间，积分等数据
	 * @param group_id
	 * @param listener
	 * */
	public void getGroupPoints(long group_id, ApiRequestCallback listener) {
		// Unlike getGetGroupPointsWithCode, this generate4Url points call starts from
		// getApiParameters rather than the token variant and adds no fields.
		ApiParameters parameters = getApiParameters();
		request(generate4Url("hotels/group/" + group_id + "/points.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 绑定卡
	 * @param username
	 * @param password
	 * @param type:会员卡类型
	 * @param group_id
	 * @param listener
	 */
	public void bindCard(String username, String password,String type, String group_id, ApiRequestCallback listener) {
		ApiParameters parameters = getApiParameters();
		parameters.add("username", username);
		// The key comes from PreferenceManager.getEncryption_key() at call time, not from the
		// literal used in AuthApi, and group_id travels only in the path.
		parameters.add("password", AES.encryptString(password, PreferenceManager.getEncryption_key()));
		parameters.add("type", type);
		parameters.add("ky_app_id", PreferenceManager.getKy_app_id());
		request(generate42Url("hotels/group/" + group_id + "/bind.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 绑定卡
	 * @param username
	 * @param password
	 * @param type:会员卡类型
	 * @param group_id
	 * @param listener
	 */
	public void bindCard(String username, String password,String type,String code, String group_id,String barcode, String qcode,String numcode,String email,String mobile, ApiRequestCallback listener) {
		// Works like the shorter bindCard but also adds code, barcode, qcode, numcode, email and
		// mobile, each without a check on its value.
		ApiParameters parameters = getApiParameters();
		parameters.add("username", username);
		parameters.add("password", AES.encryptString(password, PreferenceManager.getEncryption_key()));
		parameters.add("type", type);
		parameters.add("code", code);
		parameters.add("ky_app_id", PreferenceManager.getKy_app_id());
		parameters.add("barcode", barcode);
		parameters.add("qcode", qcode);
		parameters.add("numcode", numcode);
		parameters.add("email", email);
		parameters.add("mobile", mobile);
		request(generate42Url("hotels/group/" + group_id + "/bind.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 积分换酒店
	 */
	public void getPointsExchange(String group_id,String num,String month,String city_id,ApiRequestCallback listener) {
		// group_id is sent only as a form field here, because the path is fixed.
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("num", num);
		parameters.add("month", month);
		parameters.add("city_id", city_id);
		request(generate42Url("hotels/group/pointsexchange.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 新闻/优惠券/积分/住房数据
	 */
	public void getNewsCouponsPointsStayinfos(String group_id,ApiRequestCallback listener) {
		// group_id appears twice, in the path and as a form field, and getGroupPointsStayinfos
		// below does the same.
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		request(generate42Url("hotels/group/" + group_id + "/infos.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 积分/住房推荐数据
	 */
	public void getGroupPointsStayinfos(String group_id,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		request(generate42Url("hotels/group/" + group_id + "/pointsstayinfos.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 验证卡是否存在
	 */
	public void verifyCard(String group_id,String type,ApiRequestCallback listener) {
		// Both verifyCard overloads post to the same endpoint: Java picks this one for three
		// arguments, and the four-argument one adds the card number under "code".
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("type", type);
		request(generate42Url("hotels/group/" + group_id+"/verifycard.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 验证卡信息
	 */
	public void verifyCard(String group_id,String card_number,String type,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("code", card_number);
		parameters.add("type", type);
		request(generate42Url("hotels/group/" + group_id+"/verifycard.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 找回密码
	 */
	public void findCardPassword(String group_id, String rand, String account_type,String step,HashMap<String, String> params, ApiRequestCallback listener) {
		// ky_app_id is read from PreferenceManager here, while GroupJsLogin takes it as an
		// argument.
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("rand", rand);
		parameters.add("account_type", account_type);
		parameters.add("step", step);
		parameters.add("ky_app_id", PreferenceManager.getKy_app_id());
		if(params!=null) {
			// The map is serialized with org.json, so {no=123} becomes {"no":"123"}; key order
			// follows HashMap iteration, and a null map sends form as an empty string.
			parameters.add("form", new JSONObject(params).toString());
		}else{
			parameters.add("form","");
		}
		request(generate42Url("hotels/group/" + group_id+"/findpsw.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 更具group城市兑换城市key
	 */
	public void ExchangeGroupCity(String group_id,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		// The two exchange calls mirror each other: this one sends group_id, and ExchangeCityGroup
		// sends its city_key under "city_id".
		parameters.add("group_id", group_id);
		request(generate42Url("hotels/group/exchange/group_city.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 更具key兑换城市group
	 */
	public void ExchangeCityGroup(String city_key,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("city_id", city_key);
		request(generate42Url("hotels/group/exchange/city_group.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 里程兑换
	 * @param fromcity_id
	 * @param tocity_id
	 * @param if_return
	 * @param listener
	 */
	public void MileagesExchange(String fromcity_id,String tocity_id,String if_return,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		// The city ids are renamed to from_city_id and to_city_id, and if_return is passed as the
		// caller's string.
		parameters.add("from_city_id", fromcity_id);
		parameters.add("to_city_id", tocity_id);
		parameters.add("if_return", if_return);
		request(generate42Url("hotels/group/mileagesexchange.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 预登录
	 */
	public void GroupJsLogin(String group_id,String ky_app_id,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		// Both ky_app_id and group_id come from the caller, and group_id is in the path as well as
		// the form.
		parameters.add("ky_app_id", ky_app_id);
		request(generate42Url("hotels/group/" + group_id+"/jslogin.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 设置酒店是否可以预登录
	 */
	public void GroupJsLoginSet(String group_id,String status,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		// status is passed as given; the endpoint path carries no id, so group_id is only a form
		// field.
		parameters.add("status", status);
		request(generate42Url("hotels/group/jslogin/set.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 获取礼品活动
	 */
	public void GroupPointActCollect(String group_id,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		// All pointact calls share this shape: token fields, group_id, a generate42Url pointact
		// path and POST.
		request(generate42Url("pointact/collect.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 获取活动详情
	 * @param group_id
	 * @param pointactid
	 * @param listener
	 */
	public void GroupPointActDetail(String group_id,String pointactid,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		// Detail and GroupPointActTradeHistory send the same two fields and differ only in
		// endpoint.
		parameters.add("pointactid", pointactid);
		request(generate42Url("pointact/detail.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 获取兑换记录
	 * @param group_id
	 * @param pointactid
	 * @param listener
	 */
	public void GroupPointActTradeHistory(String group_id,String pointactid,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("pointactid", pointactid);
		request(generate42Url("pointact/tradehistory.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 获取兑换礼品说明
	 * @param group_id
	 * @param listener
	 */
	public void GroupPointActIntro(String group_id,ApiRequestCallback listener) {
		ApiParameters parameters = getApiParametersWithToken();
		// Sends only group_id to the intro endpoint, with no activity id.
		parameters.add("group_id", group_id);
		request(generate42Url("pointact/intro.json"), parameters, HttpMethod.POST, listener);
	}
	/**
	 * 礼品兑换
	 * @param group_id
	 * @param pointactid
	 * @param tradetype
	 * @param tradepoint
	 * @param listener
	 */
	public void GroupPointActTrade(String group_id,String pointactid,String tradetype,String tradepoint,String soundid,ApiRequestCallback listener) {
		// The trade posts all five values as given, soundid included.
		ApiParameters parameters = getApiParametersWithToken();
		parameters.add("group_id", group_id);
		parameters.add("pointactid", pointactid);
		parameters.add("tradetype", tradetype);
		parameters.add("tradepoint", tradepoint);
		parameters.add("soundid", soundid);
		request(generate42Url("pointact/trade.json"), parameters, HttpMethod.POST, listener);
	}
}
