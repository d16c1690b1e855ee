/*
 * On a message, puts the owning detail fragment into its download-finished state: phase 0, a
 * status line asking the user to install, a log entry, the cancel, pause, unzip and both verify
 * buttons hidden, and the install button shown.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

import com.download.DebugLog;

class DownloadCompleteHandler extends Handler {
    final GameDetailFragment owner;

    DownloadCompleteHandler(GameDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.downloadPhase = 0;
        owner.aboutView.showStatus("下载完成，请单击“立即安装”");
        DebugLog.log("GameActivity下载完成");

        owner.hideCancelButton();
        owner.hidePauseButton();
        owner.hideUnzipButton();
        owner.hideVerifyInstallButton();
        owner.hideVerifyDataButton();
        owner.showInstallButton();
        owner.installButton.setAnimationEnabled(false);
    }
}
