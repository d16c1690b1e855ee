/*
 * Handles messages whose obj is a link and asks the server to fetch each link at most once per
 * task. It searches fetchedLinks linearly with equals. A link not seen before is added to the list
 * and passed to the task's fetcher with a FetchCallback. All lookups run on this handler's looper
 * thread, so checks of the list never interleave with each other.
 */
package com.download;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
   final DownloadTask task;


   TaskHandler(DownloadTask task) {
      this.task = task;
   }

   @Override
   public void handleMessage(Message message) {
      int size = this.task.fetchedLinks.size();
      int index = 0;

      boolean alreadyFetched;
      while(true) {
         if(index < size) {
            // equals is called on the stored string, so an obj that is not an equal String never
            // counts as fetched.
            if(!((String)this.task.fetchedLinks.get(index)).equals(message.obj)) {
               ++index;
               continue;
            }

            alreadyFetched = true;
            break;
         }

         alreadyFetched = false;
         break;
      }

      if(!alreadyFetched) {
         this.task.fetchedLinks.add(message.obj);
         DebugLog.log("告诉服务器，去抓取链接" + message.obj);
         this.task.fetcher.request((String)message.obj, null, new FetchCallback(this));
      }

   }
}
