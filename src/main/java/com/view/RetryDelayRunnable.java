/*
 * Runs on a separate thread, waits 500 ms and then posts a message so that RetryHandler retries
 * the load; an interrupt ends it with no retry.
 */
package com.view;

class RetryDelayRunnable implements Runnable {
    final LazyImageView owner;

    RetryDelayRunnable(LazyImageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
            owner.retryHandler.sendMessage(owner.retryHandler.obtainMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
