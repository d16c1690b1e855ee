/*
 * Waits three seconds, then calls startDownload only if restartScheduled is still set. An enqueue,
 * pause or start that clears the flag during the wait therefore cancels the restart. An interrupt
 * during the sleep prints the trace and skips the restart.
 */
package com.download;

class RestartThread extends Thread {
   final DownloadTask task;


   RestartThread(DownloadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      try {
         Thread.sleep(3000L);
         if(this.task.restartScheduled) {
            DebugLog.log("3秒到了－重启");
            this.task.startDownload();
         } else {
            DebugLog.log("3秒到了－当是在被改变过了，不做任何操作了");
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }
}
