package com.app;

/**
 * Run on a worker thread so the sleep does not block the UI; the message then reaches the start
 * page handler.
 */
class DelayedMessageSender implements Runnable {
   final MainActivity activity;

   DelayedMessageSender(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      try {
         Thread.sleep(this.activity.app.timeoutMillis);
         this.activity.startPageHandler.sendMessage(this.activity.startPageHandler.obtainMessage());
      } catch (InterruptedException e) {
         // If interrupted, the start page message is never sent.
         e.printStackTrace();
      }

   }
}
