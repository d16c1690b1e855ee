/*
 * Key handler for the continue button. Confirm asks the page listener whether this download may
 * resume, and if so restarts the progress display, sets phase 1 and swaps continue for pause.
 * Right moves to the cancel button.
 */
package com.app.detail;

import com.download.DebugLog;
import com.view.KeyActionListener;

class ObbCopyListener implements KeyActionListener {

    final GameDetailFragment page;


    ObbCopyListener(GameDetailFragment page) {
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
        page.cancelButton.setAnimationEnabled(false);
    }


    @Override
    public void confirm() {
        if (page.listener.canDownload(page.downloadInfo)) {
            page.aboutView.startCalculating();
            page.downloadPhase = 1;
            page.showPauseButton();
            page.pauseButton.setAnimationEnabled(false);
            page.hideContinueButton();
            page.lineUpWaiting = false;
        } else {
            // When the resume is refused nothing changes on screen; only this log line is written.
            DebugLog.log("不要急。。。。。。。。。。。。。。。。。。");
        }
    }

}
