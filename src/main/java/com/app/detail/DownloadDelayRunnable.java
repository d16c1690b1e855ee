package com.app.detail;

/**
 * Waits app.timeoutMillis, then posts to the detail fragment's pendingHandler; if interrupted,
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
			this.fragment.pendingHandler.sendMessage(this.fragment.pendingHandler.obtainMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    } 
}
