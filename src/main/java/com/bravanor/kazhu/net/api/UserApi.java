/*
 * Wraps the signed-in user's endpoints: collections, subscriptions, check-in, push settings, bound
 * mailboxes, profile, coupons and verification codes. Every method starts from
 * getApiParametersWithToken, adds its own fields, chooses one of the three URL builders and an
 * HTTP method, and hands the call to request; none returns a value, so results reach the caller
 * only through the callback. Because the builders point at different roots, one relative path can
 * reach two services: "user/collections/groups.json" is a GET on the 1.1 root in collectionCards
 * but a POST on the 2.3 root in GetUserCollectionsGroups. Lists are flattened into one string
 * parameter.
 */
package com.bravanor.kazhu.net.api;

import android.util.Log;

import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.util.AES;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends KaZhuApi {

    public UserApi() {
        super();
    }

    /**
     * Same paging rule as the post feeds: a count of 0 is replaced by 10, and any other value is
     * sent as is.
     */
    public void getMyPostCollections(int start, int count, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        parms.add("start", String.valueOf(start));
        if (count == 0) {
            count = 10;
        }
        parms.add("count", String.valueOf(count));
        request(generate42Url("user/collections/posts.json"), parms,HttpMethod.POST, callback);
    }

    public void getMy(String postid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generateUrl("user/pushes/posts.json"), parms, HttpMethod.GET, callback);
    }

    /**
     * checkin and haveCheckin share the path user/checkin.json on the 1.1 root; only the HTTP
     * method, POST here and GET below, tells the server which call it is.
     */
    public void checkin(ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generateUrl("user/checkin.json"), parms, HttpMethod.POST, callback);
    }

    public void haveCheckin(ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generateUrl("user/checkin.json"), parms, HttpMethod.GET, callback);
    }

    public void collectionCards(ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // Fixed window of start 0 and count 100; callers cannot page past that window through this
        // method.
        parms.add("start", "0");
        parms.add("count", "100");
        request(generateUrl("user/collections/groups.json"), parms,HttpMethod.GET, callback);
    }
    
    public void GetUserCollectionsGroups(ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // Reaches the same relative path as collectionCards but on the 2.3 root, by POST and
        // without paging fields.
        request(generate42Url("user/collections/groups.json"), parms,HttpMethod.POST, callback);
    }

    public void addCards(String hotelid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // hotelid is concatenated into the path unencoded, e.g. "5" gives
        // "user/collections/groups/add/5.json" on the 1.1 root.
        request(generateUrl("user/collections/groups/add/" + hotelid + ".json"), parms,HttpMethod.POST, callback);
    }

    public void addPostCollection(String postId, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generate42Url("user/collections/posts/add/" + postId + ".json"), parms,HttpMethod.POST, callback);
    }

    /**
     * Mirrors addPostCollection: only the path segment differs, add versus delete, and the id
     * travels in the path with no extra fields.
     */
    public void delPostCollection(String postId, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generate42Url("user/collections/posts/delete/" + postId + ".json"), parms,HttpMethod.POST, callback);
    }

    public void postReport(String title, String link, String source, String contact, String reason,
            ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // All five report fields are added in order as given, on top of the common parameters, and
        // posted to the 1.1 root.
        parms.add("title", title);
        parms.add("link", link);
        parms.add("source", source);
        parms.add("contact", contact);
        parms.add("reason", reason);
        request(generateUrl("user/report/post.json"), parms,HttpMethod.POST, callback);
    }

    public void addSubscription(String groupid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // Subscribe and unsubscribe follow the same shape as the post collection calls: the group
        // id is placed in the path under add or delete.
        request(generate42Url("user/subscriptions/groups/add/" + groupid + ".json"), parms,HttpMethod.POST, callback);
    }

    public void deleteSubscription(String groupid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        request(generate42Url("user/subscriptions/groups/delete/" + groupid + ".json"), parms,HttpMethod.POST, callback);
    }
    
    public void pushSilenceDuration(String from,String to,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // Both bounds become path segments, so from "23" and to "7" give
        // "user/setting/23/7/quiet.json"; no fields beyond the common ones are sent.
        request(generateUrl("user/setting/"+from+"/"+to+"/quiet.json"), parms, HttpMethod.POST, callback);
    }
    
    public void pushForbidden(String tag,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // tag is spliced into the path, e.g. "news" gives "user/setting/push/forbidden/news.json".
        request(generateUrl("user/setting/push/forbidden/"+tag+".json"), parms, HttpMethod.POST, callback);
    }

    public void pushBinding(String appid, String channelid, String userid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // platform is always "android"; pushUnbinding sends the same four fields, differing only
        // in the path, and both use the versionless API4_SERVER root.
        parms.add("platform", "android");
        parms.add("appid", appid);
        parms.add("channel_id", channelid);
        parms.add("user_id", userid);
        request(generate4Url("user/push/binding.json"), parms, HttpMethod.POST, callback);
    }
    
    public void pushUnbinding(String appid, String channelid, String userid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        parms.add("platform", "android");
        parms.add("appid", appid);
        parms.add("channel_id", channelid);
        parms.add("user_id", userid);
        request(generate4Url("user/push/unbinding.json"), parms, HttpMethod.POST, callback);
    }
    
    public void feedBack(String comment,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("content", comment);
        // Sends the text as content to the 1.1 root; UserFeedBack posts email and comment to the
        // same relative path on the 2.3 root.
        request(generateUrl("user/feedback.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getBindedEMails(ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // Uses the versionless root, unlike bindEmail, which posts to the 2.3 root.
        request(generate4Url("user/bindedemails.json"), parms, HttpMethod.POST, callback);
    }
    
    public void bindEmail(String email,String password,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // Sent as a JSON array of {mail, password} with the password AES-encrypted
        JSONArray jsonArr = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("mail", email);
            // The key is read from PreferenceManager on each call, so the encrypted value depends
            // on the key stored at that moment.
            json.put("password", AES.encryptString(password, PreferenceManager.getEncryption_key()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArr.put(json);
        // The array always holds exactly one object, so the server receives a one-element list
        // whose object has the keys mail and password.
        parms.add("emails", jsonArr.toString());
        // ky_app_id is added alongside the array, read from PreferenceManager at call time.
        parms.add("ky_app_id", PreferenceManager.getKy_app_id());
        request(generate42Url("user/bindedemails/add.json"), parms, HttpMethod.POST, callback);
    }
    
    public void deleteBindedEmail(String emails,String deleteAll,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        List<String> list = new ArrayList<String>();
        list.add(emails);
        // List.toString renders the single value in square brackets without quotes, so a value x
        // is sent as "[x]", unlike the quoted JSON arrays the update methods build.
        parms.add("emails", list.toString());
        Log.i("fdsfsfsafsd", list.toString());
        // deleteAll is passed through unchanged as a string.
        parms.add("deleteAll", deleteAll);
        request(generate4Url("user/bindedemails/delete.json"), parms, HttpMethod.POST, callback);
    }
    
    public void updateGroupByEmails(ArrayList<String> emails,String updateAll,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        JSONArray jsonArr = new JSONArray();
        // A null list is treated as empty, so "emails" is still sent, as "[]"; a list of "a" and
        // "b" becomes ["a","b"] with JSON quoting.
        if(emails !=null){
            for(int i=0;i<emails.size();i++){
                jsonArr.put(emails.get(i));
            }
        }
        
        parms.add("emails", jsonArr.toString());
        parms.add("updateAll", updateAll);
        request(generate4Url("user/bindedemails/update.json"), parms, HttpMethod.POST, callback);
    }
    
    public void addMultipleGroupsAndReturn(ArrayList<String> groups,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        JSONArray jsonArr = new JSONArray();
        // Same flattening as updateGroupByEmails: null becomes "[]" and every name becomes a
        // quoted array element under groups.
        if(groups !=null){
            for(int i=0;i<groups.size();i++){
                jsonArr.put(groups.get(i));
            }
        }
        
        parms.add("groups", jsonArr.toString());
        request(generate42Url("user/collections/groupsaddreturn.json"), parms, HttpMethod.POST, callback);
    }
    
    public void updateGroupByEmailsProgress(ArrayList<String> emails,String updateAll,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        JSONArray jsonArr = new JSONArray();
        if(emails !=null){
            for(int i=0;i<emails.size();i++){
                jsonArr.put(emails.get(i));
            }
        }
        parms.add("emails", jsonArr.toString());
        parms.add("updateAll", updateAll);
        // Takes the same input and sends the same fields as updateGroupByEmails; only the path
        // differs, updateprogress instead of update.
        request(generate4Url("user/bindedemails/updateprogress.json"), parms, HttpMethod.POST, callback);
    }
    
    public void updateNickname(String nickname,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("nickname", nickname);
        // nickname goes to the versionless root; UpdateUserInfo also carries a nickname but posts
        // to the 2.3 root.
        request(generate4Url("user/updatenickname.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getCouponByUser(String groupid,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("group_id", groupid);
        // getCouponByUser uses the versionless root, while the other coupon calls below use the
        // 2.3 root.
        request(generate4Url("coupon/getbyuser.json"), parms, HttpMethod.POST, callback);
    }
    
    public void contactUs(String type,String company_name,String company_link , String comment,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("type", type);
        parms.add("company_name", company_name);
        parms.add("company_link", company_link);
        parms.add("comment", comment);
        // The four contact fields are added in order, as given, and posted to the 2.3 root.
        request(generate42Url("user/contactus.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getUserCollectionsGroupsSimple(String type,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // type is the only field added beyond the common parameters.
        parms.add("type", type);
        request(generate42Url("user/collections/groups/simple.json"), parms, HttpMethod.POST, callback);
    }
    
    public void CollectionsGroupsTop(String groupid,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("group_id", groupid);
        // group_id is sent as a field, not in the path as with the add and delete group calls.
        request(generate42Url("user/collections/groups/top.json"), parms, HttpMethod.POST, callback);
    }
    
    public void UserPushChange(String type,String group_id,String status,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        // All three values go as strings, unchanged; UserPushSetting posts only the common
        // parameters to the neighbouring settings path.
        parms.add("type", type);
        parms.add("group_id", group_id);
        parms.add("status", status);
        request(generate42Url("user/push/change.json"), parms, HttpMethod.POST, callback);
    }
    
    public void UserPushSetting(ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        request(generate42Url("user/push/settings.json"), parms, HttpMethod.POST, callback);
    }
    
    public void UserFeedBack(String email,String comment,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("email", email);
        parms.add("comment", comment);
        request(generate42Url("user/feedback.json"), parms, HttpMethod.POST, callback);
    }
    
    /**
     * 用户资料修改
     * @param nickname 昵称
     * @param birthday 生日
     * @param gender 性别
     * @param address 地址
     * @param email  邮箱
     * @param mobile 手机号
     * @param code 验证码
     * @param real_name 真实姓名
     */
    public void UpdateUserInfo(String nickname,String birthday,String gender,String address
            ,String email,String mobile,String code,String real_name,ApiRequestCallback callback){
        // All eight fields are added on every call, in a fixed order that differs from the
        // parameter list: email comes before address.
        ApiParameters parms = getApiParametersWithToken();
        parms.add("nickname", nickname);
        parms.add("birthday", birthday);
        parms.add("gender", gender);
        parms.add("email", email);
        parms.add("address", address);
        parms.add("mobile", mobile);
        parms.add("code", code);
        parms.add("real_name", real_name);
        request(generate42Url("user/updateinfo.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getCouponDetail(String coupon_id,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("coupon_id", coupon_id);
        request(generate42Url("coupon/user/detail.json"), parms, HttpMethod.POST, callback);
    }
    
    public void collectCoupon(String coupon_id,String soundid,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("coupon_id", coupon_id);
        // soundid is sent next to coupon_id as given.
        parms.add("soundid", soundid);
        request(generate42Url("coupon/user/collect.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getCouponStores(String couponid,String longitude,String latitude,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        parms.add("coupon_id", couponid);
        // Coordinates are strings, passed without parsing or range checks, so their format is up
        // to the caller.
        parms.add("longitude", longitude);
        parms.add("latitude", latitude);
        
        request(generate42Url("coupon/stores.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getCouponAll(ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        
        request(generate42Url("coupon/user/all.json"), parms, HttpMethod.POST, callback);
    }
    
    public void getCode(String credential,String type,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        
        // getCode, generateAndSendCode and validCode share the credential and type pair; they
        // differ in path, and validCode adds the code to check.
        parms.add("credential", credential);
        parms.add("type", type);
        
        request(generate42Url("user/getcode.json"), parms, HttpMethod.POST, callback);
    }
    
    public void generateAndSendCode(String credential,String type,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        
        parms.add("credential", credential);
        parms.add("type", type);
        request(generate42Url("user/generateandsendcode.json"), parms, HttpMethod.POST, callback);
    }
    
    public void validCode(String credential,String type,String code,ApiRequestCallback callback){
        ApiParameters parms = getApiParametersWithToken();
        
        parms.add("credential", credential);
        parms.add("type", type);
        parms.add("code", code);
        
        request(generate42Url("user/validcode.json"), parms, HttpMethod.POST, callback);
    }
    
    
}
