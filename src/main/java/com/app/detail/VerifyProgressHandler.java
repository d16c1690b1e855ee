/*
 * Shows data-check progress from msg.what. Below 100 it reveals the verify button and status if
 * they are transparent, replaces a visible install button and shows the percent; 100 or more shows
 * the completion label.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class VerifyProgressHandler extends Handler {
	final GameDetailFragment fragment;

	VerifyProgressHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what >= 100) {
			fragment.verifyDataButton.setText("数据包校验完成");
		} else {
			if (fragment.verifyDataButton.getAlpha() == 0) {
				fragment.showVerifyDataButton();
				fragment.aboutView.showStatus("正在校验数据包...请耐心等待");
			}
			if (fragment.installButton.getAlpha() == 1) {
				fragment.hideInstallButton();
				if (fragment.installButton.focused) {
					fragment.verifyDataButton.setAnimationEnabled(false);
				}
			}
			fragment.verifyDataButton.setText("校验数据包：" + msg.what + "%");
		}
	}
}
