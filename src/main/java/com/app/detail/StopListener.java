/*
 * Key handler for the pause button. Confirm asks the download service to pause this game. Only on
 * an "ok" reply does it swap pause for continue, freeze the progress display and set the phase to
 * 0. Right moves to the cancel button.
 */
package com.app.detail;

import android.widget.Toast;

import com.download.DebugLog;
import com.view.KeyActionListener;
import com.view.ToastHelper;

class StopListener implements KeyActionListener {

    final GameDetailFragment page;


    StopListener(GameDetailFragment page) {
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
        // While a start set by the download button is still pending, the request never reaches the
        // download service.
        if (page.startPending) {
            ToastHelper.makeToast(page.context, "您反应太快，程序跟不上了，请慢点", Toast.LENGTH_LONG);
        } else {
            String message = page.app.downloadService.pause(page.gameIdValue);

            if (message.equals("ok")) {
                page.showContinueButton();
                page.continueButton.setAnimationEnabled(false);
                page.hidePauseButton();
                page.aboutView.pause();
                page.downloadPhase = 0;
                DebugLog.log("Stop");
            } else {
                // Any reply other than "ok" leaves the buttons and progress as they were.
                DebugLog.log("操作太快");
            }
        }
    }

}
