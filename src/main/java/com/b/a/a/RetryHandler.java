/*
 * Decides whether the HTTP client should retry a request that failed with an IOException. The
 * static block fills two sets of exception classes. retryRequest checks the attempt count, then
 * matches the exception against those sets through containsInstanceOf. Before allowing a retry it
 * sleeps for the configured interval on the calling thread.
 */
package com.b.a.a;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.protocol.ExecutionContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {
   private static final HashSet retriableExceptions;
   private static final HashSet nonRetriableExceptions;
   private final int maxRetries;
   private final int retryIntervalMs;


   public RetryHandler(int maxRetries, int retryIntervalMs) {
      this.maxRetries = maxRetries;
      this.retryIntervalMs = retryIntervalMs;
   }

   @Override
   public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
      // A missing HTTP_REQ_SENT attribute counts the same as a request that was not sent.
      Boolean sentAttribute = (Boolean)context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
      boolean requestSent;
      if(sentAttribute != null && sentAttribute.booleanValue()) {
         requestSent = true;
      } else {
         requestSent = false;
      }

      boolean retry;
      // With maxRetries 3, calls with executionCount 1 to 3 may retry, and a call with 4 stops.
      if(executionCount > this.maxRetries) {
         retry = false;
      } else {
         // A match in the retriable set wins, even for a class that is also in the non-retriable
         // set. Otherwise a non-retriable match stops the retries. Every other exception ends with
         // retry true, whether or not the request was sent.
         decision: {
            if(!this.containsInstanceOf(retriableExceptions, exception)) {
               if(this.containsInstanceOf(nonRetriableExceptions, exception)) {
                  retry = false;
                  break decision;
               }

               if(!requestSent) {
                  retry = true;
                  break decision;
               }
            }

            retry = true;
         }
      }

      boolean result = false;
      // Even when the exception allows a retry, the result is false, with no sleep, unless the
      // context holds HTTP_REQUEST.
      if(!retry || context.getAttribute(ExecutionContext.HTTP_REQUEST) != null) {
         if(retry) {
            SystemClock.sleep(this.retryIntervalMs);
         } else {
            exception.printStackTrace();
         }

         result = retry;
      }

      return result;
   }

   /**
    * Matching uses Class.isInstance, so subclasses match too: ConnectException extends
    * SocketException and is therefore retriable. An empty set returns false.
    */
   protected boolean containsInstanceOf(HashSet set, Throwable error) {
      boolean found = false;
      search: {
         Iterator iterator = set.iterator();

         while(true) {
            if(iterator.hasNext()) {
               if(!((Class)iterator.next()).isInstance(error)) {
                  continue;
               }

               found = true;
               break search;
            }

            return found;
         }
      }

      return found;
   }

   static {
      HashSet retriable = new HashSet();
      retriable.add(NoHttpResponseException.class);
      retriable.add(UnknownHostException.class);
      retriable.add(SocketException.class);
      retriableExceptions = retriable;
      HashSet nonRetriable = new HashSet();
      nonRetriable.add(InterruptedIOException.class);
      nonRetriable.add(SSLException.class);
      nonRetriableExceptions = nonRetriable;
   }
}
