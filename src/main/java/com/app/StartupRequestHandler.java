/*
 * Parses the startup config and spreads it over MainActivity and the app: a compatibility filter
 * built from OS versions and TV models, game classes for the screening panel, the download and
 * score sort names, nav game-class lists keyed by display type, index and pay data, the about
 * image URL and the single-thread model list. Order matters: jsonByType and downloadAndScore are
 * filled before homeNav.notifyListener reruns a deferred setPage, which then opens the Ranking or
 * Control panel.
 */
package com.app;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.download.CompatibilityFilter;
import com.download.DebugLog;

/**
 * Handles the startup config request; both failure paths and a malformed config fall back to the
 * background task.
 */
class StartupRequestHandler extends JsonHttpResponseHandler {
   final MainActivity activity;

   StartupRequestHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
      // The log text is Chinese for a startup network error; the suffix -1 here and -0 in the
      // other overload show which failure path ran.
      DebugLog.log("启动请求-网络请求异常-1");
      this.activity.startBackgroundTask();
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
      DebugLog.log("启动请求-网络请求异常-0");
      // Only this overload sends the error to reportError, as throwable.toString() after a
      // "MainActivity@INFO:" prefix.
      this.activity.app.reportError("MainActivity@INFO:" + throwable.toString());
      this.activity.startBackgroundTask();
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
      try {
         // Set before parsing; a missing key clears it again and the start config is asked anew.
         this.activity.configLoaded = true;
         // A missing key throws JSONException and jumps to the catch, but values set before it
         // stay; for example, a missing "indexData" still leaves jsonByType filled and
         // notifyListener possibly already run.
         JSONArray osVersions = response.getJSONArray("osVersion");
         JSONArray tvModels = response.getJSONArray("tvMode");
         this.activity.app.dbHelper = new CompatibilityFilter(osVersions, tvModels, this.activity.app);
         this.activity.gameClasses = response.getJSONArray("gameClass");
         this.activity.screeningPanel.load(this.activity.gameClasses);
         JSONObject downloadAndScoreJson = response.getJSONObject("downloadAndScore");
         this.activity.downloadAndScore.put("name", downloadAndScoreJson.getString("name"));
         this.activity.downloadAndScore.put("download", downloadAndScoreJson.getString("download"));
         this.activity.downloadAndScore.put("score", downloadAndScoreJson.getString("score"));
         JSONObject navGameClass = response.getJSONObject("navGameClass");
         this.activity.jsonByType.put("ScoreRanking", navGameClass.getJSONArray("scoreRanking"));
         this.activity.jsonByType.put("Ranking", navGameClass.getJSONArray("ranking"));
         this.activity.jsonByType.put("Bar", navGameClass.getJSONArray("bar"));
         this.activity.jsonByType.put("Control", navGameClass.getJSONArray("control"));
         // Reruns the nav page that setPage deferred for indices 2 and 3, now that configLoaded is
         // true and the panel data exists.
         if(this.activity.navRefreshPending) {
            this.activity.homeNav.notifyListener();
         }

         this.activity.indexFragment.setData(response.getJSONObject("indexData"));
         this.activity.gameFragment.bindGameData(response.getJSONObject("payData"));
         this.activity.loadUpdatePage();
         this.activity.app.aboutImgUrl = response.getString("aboutImgUrl");
         this.activity.app.singleThreadModel = response.getJSONArray("singleThreadModel");
      } catch (JSONException e) {
         e.printStackTrace();
         // Reset to false so setPage defers indices 2 and 3 again.
         this.activity.configLoaded = false;
         this.activity.startBackgroundTask();
      }

   }
}
