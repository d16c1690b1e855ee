/*
 * Receives the upgrade check response and passes its "upgrade" object to the upgrade view for
 * parsing. Failures are only logged, and the second failure overload also reports the throwable. A
 * response without "upgrade" is printed and ignored, and nothing here retries.
 */
package com.app;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import com.download.DebugLog;

class UpdateRequestHandler extends JsonHttpResponseHandler {
   final MainActivity activity;

   UpdateRequestHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
      // The log text is Chinese for an update network error; -1 and -0 mark the two overloads.
      DebugLog.log("更新请求-网络请求异常-1");
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
      DebugLog.log("更新请求-网络请求异常-0");
      this.activity.app.reportError("MainActivity@INFO:" + throwable.toString());
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
      try {
         JSONObject upgrade = response.getJSONObject("upgrade");
         this.activity.upgradeView.parseUpdateInfo(upgrade);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
