/*
 * Background delay for RareFragment: sleeps app.timeoutMillis, then posts to delayHandler so that
 * fetchRareData runs again; an interrupt posts nothing.
 */
package com.app.detail;

class RareDelayRunnable implements Runnable {
	final RareFragment fragment;
	RareDelayRunnable(RareFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
		try {
			Thread.sleep(this.fragment.app.timeoutMillis);
			this.fragment.delayHandler.sendMessage(this.fragment.delayHandler.obtainMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }	
}
