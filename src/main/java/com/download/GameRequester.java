/*
 * Builds GET URLs for the store server by appending version, SDK, model and display fields,
 * encoded once in the constructor from CustomApplication. Each request is sent through one shared
 * AsyncHttpClient with a 10-second timeout, and the caller's handler receives the response.
 */
package com.download;

import com.app.CustomApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

/**
 * 请求器：为请求地址拼接公共参数后发出请求
 */
public class GameRequester {

    private AsyncHttpClient httpClient;
    private String extraParams = ""; // 用来拼加请求url

    private CustomApplication app;

    private String encodedSdk;

    private String encodedModel;

    private String encodedDisplay;

    private int appVersion;

    public GameRequester(CustomApplication app) {
        this.app = app;

        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10000);

        this.encodedModel = URLEncoder.encode(app.modelName);
        this.encodedSdk = URLEncoder.encode(app.sdkVersion);
        this.encodedDisplay = URLEncoder.encode(app.displayName);
        this.appVersion = app.getVersionCode();
    }

    private String buildUrl(String param) {
        String prefix = "http://www.gamestore.example";

        // Plain http is used only when app.useHttpImages is true; a set store.url system property
        // replaces either prefix.
        if (!this.app.useHttpImages) {
            prefix = "https://www.gamestore.example";
        }
        prefix = System.getProperty("store.url", prefix); // e.g. the stand-in in stubs/store

        // param is joined straight after the prefix and the common fields begin with "&", so it
        // must carry its path and an opening query, such as "/list?page=1".
        String url = prefix + param + "&version=" + appVersion + "&sdk=" + encodedSdk + "&model=" + encodedModel + "&display=" + encodedDisplay
                + extraParams;
        DebugLog.log(url);
        return url;
    }

    public void request(String param, RequestParams params, ResponseHandlerInterface responseHandler) {
        httpClient.get(buildUrl(param), params, responseHandler);
    }

}
