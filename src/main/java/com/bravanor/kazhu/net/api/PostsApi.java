/*
 * Builds the post feed, search, detail and comment requests, all against the 2.3 root of
 * API4_SERVER. Each method starts from the shared common parameters, adds its own paging or
 * content fields and hands off to request; results come back only through the callback.
 */
package com.bravanor.kazhu.net.api;

import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;

public class PostsApi extends KaZhuApi {

    public PostsApi() {
        super();
    }

    public void getPosts(int start, int count, ApiRequestCallback callback) {
        ApiParameters parms = getApiParameters();
        parms.add("start", String.valueOf(start));
        // A count of 0 becomes 10, so getPosts(20, 0, cb) sends start=20 and count=10; negative
        // counts pass through unchanged.
        if (count == 0) {
            count = 10;
        }
        parms.add("count", String.valueOf(count));
        request(generate42Url("posts/all.json"), parms,HttpMethod.POST, callback);
    }
    
    public void getPostsTwoTag(int start, int count,String tagone,String tagtwo, ApiRequestCallback callback) {
        ApiParameters parms = getApiParameters();
        parms.add("start", String.valueOf(start));
        if (count == 0) {
            count = 10;
        }
        parms.add("count", String.valueOf(count));
        parms.add("tag_one", tagone);
        parms.add("tag_two", tagtwo);
        request(generate42Url("posts/mult/tags.json"), parms,HttpMethod.POST, callback);
    }
    
    public void getSearchHots(ApiRequestCallback callback) {
        ApiParameters parms = getApiParameters();
        request(generate42Url("posts/search/hot.json"), parms,HttpMethod.GET, callback);
    }

    /**
     * The id is concatenated into the path as given, so "42" yields ".../2.3/post/42.json"; no
     * encoding is applied.
     */
    public void getPostById(String id, ApiRequestCallback callback) {
        ApiParameters parms = getApiParameters();
        request(generate42Url("post/" + id + ".json"), parms,HttpMethod.POST, callback);
    }

    public void getPostComments(String postid, int start, int count,String search_id, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        parms.add("start", String.valueOf(start));
        if (count == 0) {
            count = 10;
        }
        parms.add("count", String.valueOf(count));
        // The caller's search_id goes out under the key search_time.
        parms.add("search_time", search_id);
        request(generate42Url("post/" + postid + "/comments.json"), parms,HttpMethod.POST, callback);
    }

    public void postComments(String comment, String postid, ApiRequestCallback callback) {
        ApiParameters parms = getApiParametersWithToken();
        // postid travels twice: in the path and as post_id.
        parms.add("post_id", postid);
        parms.add("content", comment);
        request(generate42Url("post/" + postid + "/comment/add.json"), parms, HttpMethod.POST, callback);
    }
    
}
