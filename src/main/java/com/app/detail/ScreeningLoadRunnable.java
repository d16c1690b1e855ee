/*
 * Background delay for a failed load-more: sleeps a fixed 1500 ms, then posts to loadHandler; an
 * interrupt skips the post.
 */
package com.app.detail;

class ScreeningLoadRunnable implements Runnable {
	final ScreeningFragment fragment;
	ScreeningLoadRunnable(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
		try {
			Thread.sleep(1500);
			this.fragment.loadHandler.sendMessage(this.fragment.loadHandler.obtainMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }	
}
