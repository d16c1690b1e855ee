package com.app;

import android.view.View;

import com.download.DebugLog;

/**
 * Runs while unzipPolling holds; 100 or more in Progress[1] stops it.
 */
class ProgressRefresher implements Runnable {
   final MainActivity activity;

   ProgressRefresher(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // unzipPolling is read once per pass, so a stop takes effect after the current one-second
      // sleep.
      while(this.activity.unzipPolling) {
         int[] Progress = DebugLog.getUnzipProgress();
         // A destroyed game fragment is skipped, but polling continues for the My tab.
         if(!this.activity.gameFragment.isDestroyed) {
            this.activity.gameFragment.onUnzipProgress(Progress[0], Progress[1]);
         }

         // Only a visible tab 6 gets updates.
         if(this.activity.containers[6].getVisibility() == View.VISIBLE) {
            this.activity.myFragment.onProgress(Progress[0], Progress[1]);
         }

         // The reading that reaches 100 has already been sent to both views before polling stops.
         if(Progress[1] >= 100) {
            this.activity.stopUnzipPolling();
         }

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
