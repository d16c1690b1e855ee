/*
 * Turns an unzip percentage carried in msg.what into button text. Below 100 it reveals the unzip
 * button and status line if they are still transparent, replaces a visible install button and
 * shows the percent; at 100 or more it shows the final label.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

import com.download.DebugLog;

class UnzipProgressHandler extends Handler {
	final GameDetailFragment fragment;

	UnzipProgressHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what >= 100) {
			fragment.unzipButton.setText("准备安装，请勿操作");
		} else {
			if (fragment.unzipButton.getAlpha() == 0) {
				DebugLog.log("UnZipProgress3:" + fragment.gameIdValue);
				fragment.showUnzipButton();
				
				fragment.aboutView.showStatus("下载完成，正在解压游戏数据包...请勿操作");
			}
			if (fragment.installButton.getAlpha() == 1) {
				fragment.hideInstallButton();
				if (fragment.installButton.focused) {
					fragment.unzipButton.setAnimationEnabled(false);
				}
			}
			fragment.unzipButton.setText("数据包解压中：" + msg.what + "%");
		}
	}
}
