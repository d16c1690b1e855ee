package com.download;

/**
 * Waits a moment after a start, then clears busy so that pause or start calls are accepted again.
 */
class WorkerThread extends Thread {
   final DownloadTask task;


   WorkerThread(DownloadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      try {
         // This one-second wait is how long busy stays set. An interrupt cuts it short, and busy
         // is cleared either way.
         Thread.sleep(1000L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      this.task.busy = false;
   }
}
