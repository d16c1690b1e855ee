/*
 * Key handler for the delete button during a download. Confirm resets the page to its pre-download
 * layout with the download button active, zeroes the phase and progress, then deletes the game's
 * download on a background thread. Left goes to the pause or continue button, whichever is shown.
 */
package com.app.detail;

import android.widget.Toast;

import com.view.KeyActionListener;
import com.view.ToastHelper;

class DeleteFileListener implements KeyActionListener {

    final GameDetailFragment page;


    DeleteFileListener(GameDetailFragment page) {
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
        if (page.pauseShown) {
            page.pauseButton.setAnimationEnabled(false);
        } else {
            page.continueButton.setAnimationEnabled(false);
        }
    }


    @Override
    public void moveRight() {
    }


    @Override
    public void confirm() {
        // startPending is set when a download start is queued and not yet completed, and deleting
        // is refused with a toast until then.
        if (page.startPending) {
            ToastHelper.makeToast(page.context, "您反应太快，程序跟不上了，请慢点", Toast.LENGTH_LONG);
        } else {
            page.showStarsAndAbout();
            page.hideCancelButton();
            page.hideAboutView();

            if (page.pauseShown) {
                page.hidePauseButton();
            } else {
                page.hideContinueButton();
            }

            page.showDownloadButton();
            page.downloadButton.setAnimationEnabled(false);
            page.aboutView.resetProgress();
            page.downloadPhase = 0;
            (new Thread(new DeleteFileTask(this))).start();
            ToastHelper.makeToast(page.getActivity(), "对应文件已删除，节省空间", Toast.LENGTH_LONG);
        }
    }

}
