/*
 * Key handler for UpgradeView's update button. Right sets the button pair to the centerX and
 * finishX positions. Ok switches the view into a locked downloading mode, removes any earlier
 * DownloadTask row for the same game_id, builds a DownloadInfo from the view's upgrade fields and
 * hands it to the view's callback for recording.
 */
package com.view;

import android.view.View;

import com.activeandroid.query.Select;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.app.model.DownloadTask;

class UpgradeDownloadCallback implements KeyActionListener {
    final UpgradeView upgradeView;

    UpgradeDownloadCallback(UpgradeView upgradeView) {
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
        upgradeView.nextUpdateButton.setAnimationEnabled(false);
        upgradeView.updateButton.setX(upgradeView.centerX);
        upgradeView.nextUpdateButton.setX(upgradeView.finishX);
    }

    @Override
    public void confirm() {

        //不能关闭界面，不能退出
        upgradeView.mustUpdate      = true;
        upgradeView.tipText         = "下 载 中 ， 不 要 关 闭 啦 ， 很 快";
        // Focus is taken so the view's own key handling receives the keys that follow.
        upgradeView.setFocusable(true);
        upgradeView.setFocusableInTouchMode(true);
        upgradeView.requestFocus();
        upgradeView.requestFocusFromTouch();

        upgradeView.progressView.setVisibility(View.VISIBLE);
        // Sets the progress view's speed baseline and shows its calculating labels.
        upgradeView.progressView.startCalculating();
        upgradeView.nextUpdateButton.setVisibility(View.GONE);
        upgradeView.updateButton.setVisibility(View.GONE);

        // Any earlier record with this game_id is deleted before the new DownloadInfo is passed
        // on; executeSingle yields null when no row matches.
        DownloadTask record = new Select().from(DownloadTask.class).where("game_id = ?",upgradeView.downloadId).executeSingle();
        if(record!=null){
            DebugLog.log("更新前删除以前的更新记录，确保万无一失！");
            DebugLog.deleteDownloadTask(record);
        }

        DownloadInfo downloader = new DownloadInfo(upgradeView.app);
        downloader.gameName 			= "sampleapp";
        downloader.gameId   			= upgradeView.downloadId;
        downloader.gameIcon 	    	= "";
        downloader.apkUrls              = upgradeView.downLinks;
        downloader.dataUrls             = upgradeView.dataDownLinks;
        downloader.dataSize             = upgradeView.dataFileSize;
        downloader.versionCode 		    = upgradeView.versionCode;
        downloader.versionName 		    = upgradeView.versionName;
        // baseName is this app's own package name.
        downloader.baseName = upgradeView.context.getPackageName();
        downloader.source   = "Upgrade";
        downloader.apkSize  = upgradeView.fileSize;
        downloader.dataSize = 0;
        downloader.apkMd5 = upgradeView.md5Apk;

        // Kept on the view; UpgradeInstallCallback later reads its apk path to install it.
        upgradeView.downloader                   = downloader;
        upgradeView.callback.onRecord(upgradeView.downloader);
    }
}
