/*
 * Background extraction of a game's data package. It makes sure Android/obb and Android/data exist
 * on the first storage path, unzips the package into Android there and deletes the archive. It
 * then saves the unzipped state on the task, notifies the listener and starts the APK install.
 */
package com.app.detail;

import com.download.DebugLog;

import java.io.File;

class UnzipThread extends Thread {

    final UnzipListener owner;


    UnzipThread(UnzipListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // Storage paths are scanned only when the list is empty, and the first entry is the target
        // for every step below.
        if(owner.page.app.storagePaths.size()==0){
            owner.page.app.scanStoragePaths();
        }

        DebugLog.ensureDirectory(owner.page.app.storagePaths.get(0)+"/Android/obb");
        DebugLog.ensureDirectory(owner.page.app.storagePaths.get(0)+"/Android/data");

        DebugLog.log("有数据包，解压数据包"+owner.page.app.storagePaths.get(0));
        File file = new File(owner.page.downloadInfo.getDataPath());
        try {
            // Any exception stops the chain at that step; a failed unzip leaves the archive in
            // place and both unzipped flags unset.
            DebugLog.unzip(file, owner.page.app.storagePaths.get(0) + "/Android", owner.page.downloadInfo.dataSize, owner.page.downloadInfo.gameId);
            DebugLog.deleteRecursive(file);
            DebugLog.log("解压数据包完成");
            owner.page.downloadTask.dataIsUnzip = true;
            owner.page.downloadTask.save();
            owner.page.listener.onUnzipDone(owner.page.downloadInfo.gameId);
            DebugLog.installApk(owner.page.context, owner.page.downloadInfo.getApkPath());
            owner.page.downloadInfo.dataUnzipped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
