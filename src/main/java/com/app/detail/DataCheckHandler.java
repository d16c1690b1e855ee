/*
 * On a message, puts the owning detail fragment into its data-check state: phase 0, a status line
 * about checking the data package, the install, cancel, pause, unzip and verify-install buttons
 * hidden, and a verify-data button shown.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class DataCheckHandler extends Handler {
    final GameDetailFragment owner;

    DataCheckHandler(GameDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.downloadPhase = 0;
        owner.aboutView.showStatus("正在校验数据包...请耐心等待");

        owner.hideInstallButton();
        owner.hideCancelButton();
        owner.hidePauseButton();
        owner.hideUnzipButton();
        owner.hideVerifyInstallButton();
        owner.showVerifyDataButton();
        owner.verifyDataButton.setAnimationEnabled(false);
    }
}
