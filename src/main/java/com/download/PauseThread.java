/*
 * Tears down a task's download threads off the caller's thread. It flags them cancelled, saves
 * progress with stop set, closes files and connections, then interrupts and drops them. enqueue
 * starts it.
 */
package com.download;

class PauseThread extends Thread {
   final DownloadTask task;


   PauseThread(DownloadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      this.task.cancelThreads();
      this.task.setThreadsStopped(true);
      this.task.pauseThreads();
      this.task.cleanAndInterruptThreads();
   }
}
