/*
 * Handler that reacts to any message by resetting the detail fragment's downloadPhase to 0 and
 * showing an unzipping status. It hides the install, cancel, pause and both verify buttons, then
 * shows the unzip button with its animation off.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class DownloadDoneHandler extends Handler {
	final GameDetailFragment fragment;
	DownloadDoneHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.fragment.downloadPhase = 0;
		this.fragment.aboutView.showStatus("下载完成，正在解压游戏数据包...");
		this.fragment.hideInstallButton();
		this.fragment.hideCancelButton();
		this.fragment.hidePauseButton();
		this.fragment.hideVerifyInstallButton();
		this.fragment.hideVerifyDataButton();
		this.fragment.showUnzipButton();
		this.fragment.unzipButton.setAnimationEnabled(false);
	}
}
