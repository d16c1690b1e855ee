/*
 * Key handler for the install button after a download. Confirm installs the APK directly when the
 * game has no data package or it is already unzipped. Otherwise it reports the unzip start to the
 * page listener and extracts the package on a separate thread, which installs when done.
 */
package com.app.detail;

import com.download.DebugLog;
import com.view.KeyActionListener;

class UnzipListener implements KeyActionListener {

    final GameDetailFragment page;


    UnzipListener(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void moveDown() {

    }


    @Override
    public void moveUp() {
        page.focusCoverFlow();
    }


    @Override
    public void moveLeft() {
    }


    @Override
    public void moveRight() {

    }


    @Override
    public void confirm() {
        if (page.downloadInfo.dataSize == 0 || page.downloadInfo.dataUnzipped) {
            DebugLog.installApk(page.context, page.downloadInfo.getApkPath());
        } else {
            try {
                // If onUnzipStart throws, the extraction thread is never started and only a log
                // line is written.
                page.listener.onUnzipStart(page.downloadInfo.gameId);
                new UnzipThread(this).start();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLog.log("解压失败");
            }
        }
    }

}
