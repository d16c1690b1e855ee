/*
 * Runs the same teardown as a queued task, then clears busy. Until busy is cleared, start and
 * pauseDownload return "wait". pauseDownload starts this thread.
 */
package com.download;

class ResumeThread extends Thread {
   final DownloadTask task;


   ResumeThread(DownloadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      this.task.cancelThreads();
      this.task.setThreadsStopped(true);
      this.task.pauseThreads();
      this.task.cleanAndInterruptThreads();
      this.task.busy = false;
   }
}
