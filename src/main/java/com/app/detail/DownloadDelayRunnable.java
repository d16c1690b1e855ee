package com.app.detail;

/**
 * Waits app.timeoutMillis, then posts to the detail fragment's retryHandler; if interrupted,
 * nothing is posted.
 */
class DownloadDelayRunnable implements Runnable {
	
	final GameDetailFragment fragment;
	DownloadDelayRunnable(GameDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
    public void run() {
		try {
			Thread.sleep(this.fragment.app.timeoutMillis);
			this.fragment.retryHandler.sendMessage(this.fragment.retryHandler.obtainMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    } 
}
