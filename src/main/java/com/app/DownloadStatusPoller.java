package com.app;

import android.os.Message;

/**
 * Endless loop with no exit; start it once, on a thread of its own.
 */
class DownloadStatusPoller implements Runnable {
   final MainActivity activity;

   DownloadStatusPoller(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // posts the download status to the UI once a second, for as long as the app runs
      while(true) {
         // Skipped until the download manager exists; polling still continues.
         if(this.activity.app.downloadService != null) {
            Message msg = Message.obtain();
            // The status travels in msg.obj to the UI-thread handler.
            msg.obj = this.activity.app.downloadService.getRunningTasks();
            this.activity.mapUpdateHandler.sendMessage(msg);
         }

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
