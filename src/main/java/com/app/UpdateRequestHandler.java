package com.app;

import b.a.a.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

import com.download.DebugLog;

/**
 * Fetches upgrade info; failures only log, so no upgrade prompt appears.
 */
class UpdateRequestHandler extends com.b.a.a.k {
   final MainActivity activity;

   UpdateRequestHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(int statusCode, e_2[] headers, String responseString, Throwable error) {
      DebugLog.log("更新请求-网络请求异常-1");
   }

   @Override
   public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
      DebugLog.log("更新请求-网络请求异常-0");
      this.activity.app.saveLog("MainActivity@INFO:" + throwable.toString());
   }

   @Override
   public void a(int statusCode, e_2[] headers, JSONObject response) {
      try {
         JSONObject upgrade = response.getJSONObject("upgrade");
         // upgradeView also needs onHide to decide when to show.
         this.activity.upgradeView.setUpgradeInfo(upgrade);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
