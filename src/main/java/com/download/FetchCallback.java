/*
 * JSON response handler that keeps the TaskHandler that issued the fetch request; it overrides no
 * callbacks.
 */
package com.download;

import com.loopj.android.http.JsonHttpResponseHandler;

class FetchCallback extends JsonHttpResponseHandler {
   final TaskHandler handler;


   FetchCallback(TaskHandler handler) {
      this.handler = handler;
   }
}
