package com.view;

import com.download.DebugLog;

/**
 * Ok installs the downloaded apk from the path the downloader wrote it to.
 */
class UpgradeInstallCallback implements KeyActionListener {
    final UpgradeView upgradeView;

    UpgradeInstallCallback(UpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    @Override
    public void moveUp() {

    }

    @Override
    public void moveDown() {

    }

    @Override
    public void moveLeft() {

    }

    @Override
    public void moveRight() {

    }

    @Override
    public void confirm() {
        DebugLog.installApk(upgradeView.context,upgradeView.downloader.getApkPath());
    }
}
