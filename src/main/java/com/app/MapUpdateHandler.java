/*
 * Takes a progress Map from msg.obj and hands it to each view able to show it. These are the game
 * list while it is not destroyed, the personal list while its container is visible, and the
 * upgrade view while visible.
 */
package com.app;

import android.os.Handler;
import android.view.View;

import java.util.Map;

class MapUpdateHandler extends Handler {

	final MainActivity activity;

	MapUpdateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(android.os.Message inputMessage) {
		Map map = (Map) inputMessage.obj;
		// 时时刷新正在游戏列表中等待下载的进度
		if (activity.gameFragment.isDestroyed == false) {
			activity.gameFragment.updateDownloadSize(map);
		}
		if (activity.containers[6].getVisibility() == View.VISIBLE) {
			activity.myFragment.setCompleteSize(map);
		}
		if (activity.upgradeView.visible) {
			activity.upgradeView.setCompleteSize(map);
		}
	}
}
