/*
 * Sleeps for the application's timeoutMillis on whichever thread runs it, then posts an empty
 * message to the fragment's delayHandler; an interrupt skips the message.
 */
package com.app.detail;

class DelayedRunnable implements Runnable {

    final SoFragment owner;

    DelayedRunnable(SoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(owner.app.timeoutMillis);
            owner.delayHandler.sendMessage(owner.delayHandler.obtainMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
