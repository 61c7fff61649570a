/*
 * Base for the app's API clients: holds two server roots, builds request URLs under them and
 * assembles the parameters every call shares. Subclasses take fresh parameters, add their own
 * fields, choose a URL builder and HttpMethod, then call request, which passes everything to
 * AsyncApiRunner.
 */
package com.bravanor.kazhu.net.api;

import android.text.TextUtils;

import com.bravanor.kazhu.AppConfigs;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiParameters;
import com.bravanor.kazhu.net.ApiRequestCallback;
import com.bravanor.kazhu.net.AsyncApiRunner;
import com.bravanor.kazhu.util.L;

public class KaZhuApi {

    /** The system properties kaqu.api.server and kaqu.api4.server point the app at another server. */
    public static final String API_SERVER = System.getProperty("kaqu.api.server", "http://api.service.example/");

    /**
     * Both roots are read once, at class initialisation, so the properties must be set before any
     * API class loads; the builders append paths with no separator, so each root needs a trailing
     * slash.
     */
    public static final String API4_SERVER = System.getProperty("kaqu.api4.server", "http://203.0.113.10:8080/KaQuService/");

    public static enum HttpMethod {
        POST, GET, DELETE, PUT
    }

    protected void request(String url, ApiParameters parms, HttpMethod method, ApiRequestCallback callback) {
        L.e("start time:" + System.currentTimeMillis());
        L.e("uel:" + url);
        AsyncApiRunner.request(url, parms, method, callback);
    }

    protected String generateUrl(String url) {
        return API_SERVER + "1.1/" + url;
    }

    protected String generate4Url(String url) {
        return API4_SERVER + url;
    }

    /**
     * Example: generate42Url("post/7.json") gives API4_SERVER + "2.3/post/7.json".
     */
    protected String generate42Url(String url) {
        return API4_SERVER + "2.3/" + url;
    }

    public static ApiParameters getApiParameters() {
        return getApiParametersWithToken();
    }

    public static ApiParameters getApiParametersWithToken() {
        ApiParameters parms = new ApiParameters();
        String token = PreferenceManager.getToken();
        // The token is added only when getToken returns a non-empty string; login_id,
        // login_version and project_type are added on every call.
        if (!TextUtils.isEmpty(token)) {
            parms.add("token", PreferenceManager.getToken());
        }
        parms.add("login_id", PreferenceManager.getLoginID());
        parms.add("login_version", AppConfigs.getVersionCode());
        parms.add("project_type", "kaqu");
        return parms;
    }
}
