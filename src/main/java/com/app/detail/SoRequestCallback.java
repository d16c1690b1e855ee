/*
 * Receives SoFragment.loadSo's search reply. Failures are only logged, and the JSON-error form is
 * also reported to the application. On success the items are filtered, cached with the count of
 * removed entries, and drawn only if the query has not changed meanwhile.
 */
package com.app.detail;

import android.view.View;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.download.DebugLog;

class SoRequestCallback extends JsonHttpResponseHandler {

    final SoFragment owner;

    SoRequestCallback(SoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DebugLog.log("搜索-网络请求异常-1");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        DebugLog.log("搜索-网络请求异常-0");
        owner.app.reportError("SoFragment@INFO:" + throwable.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            DebugLog.log("搜索-网络记载完成");
            // The cache entry is stored under the key echoed by the server; lastKey takes it only
            // when the results are drawn.
            String key = response.getString("key");
            JSONArray resultArray = response.getJSONObject("result").getJSONArray("items");
            int originalSize = resultArray.length();

            // The compatibility filter returns the items that are kept, so the difference from
            // originalSize is what was removed.
            JSONArray filteredArray = owner.app.dbHelper.filterByCompatibility(resultArray, 0, 1);

            // e.g. 12 items received and 9 kept gives 3, which setItems takes as the top empty
            // space.
            int emptySize = originalSize - filteredArray.length();
            owner.resultsByKey.put(key, filteredArray);

            owner.resultOffsets.put(key, emptySize);
            // A reply for an older key still fills the cache, so typing that key again is served
            // without a request.
            if (owner.currentKey.equals(key)) {
                owner.lastKey = key;
                owner.demoImage.setVisibility(View.GONE);
                owner.soScroll.show();
                owner.soScroll.setItems(filteredArray, emptySize);
            } else {
                DebugLog.log("搜索-网络加载完成-不过内容过时了");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
