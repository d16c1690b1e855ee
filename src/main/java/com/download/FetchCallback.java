package com.download;

/**
 * Callback for server fetch requests; it keeps the handler that issued the request.
 */
class FetchCallback extends com.b.a.a.k {
   final TaskHandler handler;


   FetchCallback(TaskHandler handler) {
      this.handler = handler;
   }
}
