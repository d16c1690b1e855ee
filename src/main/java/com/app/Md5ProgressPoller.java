package com.app;

import android.view.View;

import com.download.DebugLog;

/**
 * Same pattern as ProgressRefresher for the apk MD5 check, driven by apkMd5Polling.
 */
class Md5ProgressPoller implements Runnable {
   final MainActivity activity;

   Md5ProgressPoller(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // apkMd5Polling is read only before each pass, so after stopApkMd5Polling the loop ends once
      // the current one-second sleep finishes.
      while(this.activity.apkMd5Polling) {
         // Progress[1] reaching 100 ends polling; both values go to the views unchanged.
         int[] Progress = DebugLog.getHashProgress();
         if(!this.activity.gameFragment.isDestroyed) {
            this.activity.gameFragment.onApkVerifyProgress(Progress[0], Progress[1]);
            DebugLog.log("GameFragment.GetMd5Progress(Progress[0], Progress[1])" + Progress[0] + "@" + Progress[1]);
         }

         // Index 6 is the My tab that switchTab(6) shows, so its fragment is updated only while
         // visible.
         if(this.activity.containers[6].getVisibility() == View.VISIBLE) {
            this.activity.myFragment.onMd5Progress(Progress[0], Progress[1]);
         }

         // The reading that reaches 100 has already gone to both views before polling stops.
         if(Progress[1] >= 100) {
            this.activity.stopApkMd5Polling();
         }

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
