/*
 * Background delay for a failed first-page load: sleeps app.timeoutMillis rather than the fixed
 * 1500 ms used for load-more, then posts to refreshHandler; an interrupt skips the post.
 */
package com.app.detail;

class ScreeningRefreshRunnable implements Runnable {
	final ScreeningFragment fragment;
	ScreeningRefreshRunnable(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
		try {
			Thread.sleep(this.fragment.app.timeoutMillis);
			this.fragment.refreshHandler.sendMessage(this.fragment.refreshHandler.obtainMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }	
}
