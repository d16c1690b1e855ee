/*
 * On a message, puts the owning detail fragment into its install-check state: phase 0, a status
 * line about checking the install package, the install, cancel, pause, unzip and verify-data
 * buttons hidden, and the verify-install button shown.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class InstallCheckHandler extends Handler {
    final GameDetailFragment owner;

    InstallCheckHandler(GameDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.downloadPhase = 0;
        owner.aboutView.showStatus("正在校验安装包...请耐心等待");

        owner.hideInstallButton();
        owner.hideCancelButton();
        owner.hidePauseButton();
        owner.hideUnzipButton();
        owner.hideVerifyDataButton();
        owner.showVerifyInstallButton();
        owner.verifyInstallButton.setAnimationEnabled(false);
    }
}
