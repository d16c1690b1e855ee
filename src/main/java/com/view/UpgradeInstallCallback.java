package com.view;

import com.download.DebugLog;

/**
 * Ok installs the downloaded apk from the first storage path; the file name must match the name
 * the downloader wrote.
 */
class UpgradeInstallCallback implements PanelListener {
    final UpgradeView upgradeView;

    UpgradeInstallCallback(UpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onOk() {
        String packageName  = "com.gugugame.gugu";
        // Produces e.g. com.gugugame.gugu-1.2.apk for versionName "1.2".
        String apkName = packageName+"-"+upgradeView.versionName+".apk";
        String path = (String) upgradeView.app.storagePaths.get(0)+upgradeView.app.apkDirName+"/"+apkName;
        DebugLog.installApk(upgradeView.context,path);
    }
}
