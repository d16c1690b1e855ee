package com.app;

import android.view.View;

import com.download.DebugLog;

/**
 * Polls the zip MD5 progress every 500 ms while zipMd5Polling is true and pushes it to the visible
 * views.
 */
class RefreshRunnable implements Runnable {

	final MainActivity activity;

	RefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (activity.zipMd5Polling) {
			
			int [] progress = DebugLog.getHashProgress();
			
			// 时时刷新正在游戏列表中下载进度
			if (activity.gameFragment.isDestroyed == false) {
				activity.gameFragment.onVerifyProgress(progress[0], progress[1]);
			}
			if (activity.containers[6].getVisibility() == View.VISIBLE) {
				activity.myFragment.onZipProgress(progress[0], progress[1]);
			}
			
			//检测是否完成
			if(progress[1] >= 100){
				activity.stopZipMd5Polling();
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
