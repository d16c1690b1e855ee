/*
 * Key handler for the download button. Confirm first settles payment for charged games, using one
 * locally stored NewBill row per game to keep order numbers and paid state. Only when the game is
 * free, owned or already paid does it switch the page into download mode. The real start is then
 * scheduled 300 ms later through a Timer.
 */
package com.app.detail;

import com.activeandroid.query.Select;
import com.app.model.NewBill;
import com.view.KeyActionListener;

import java.util.Timer;

class DownloadStartListener implements KeyActionListener {

    final GameDetailFragment page;


    DownloadStartListener(GameDetailFragment page) {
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
        // b decides whether the download starts, and it stays true for any game whose isCharge is
        // not 1.
        boolean b = true;

        // charged games open the pay view until the stored order is paid
        if (page.isCharge == 1) {
            if (!page.hasOwnedGame()) {
                NewBill localBill = (NewBill) new Select().from(NewBill.class)
                        .where("game_id = ?", page.gameIdValue).executeSingle();

                // With no stored bill, the pay view opens and returns an order number, which a new
                // row keeps so that a later order-state reply can mark the game paid.
                if (localBill == null) {
                    String orderNumber = page.payView.show(page.gameIdValue);
                    localBill = new NewBill();
                    localBill.gameId = page.gameIdValue;
                    localBill.orderNumber = orderNumber;
                    localBill.save();
                    b = false;
                } else {
                    if (localBill.isPaid) {
                        b = true;
                    } else {
                        String orderNumber = page.payView.show(page.gameIdValue);
                        if (localBill.orderNumber != null) {
                            // Each further unpaid attempt appends the new order number after an @
                            // separator, e.g. "A" then "A@B", so every order for the game stays on
                            // one row.
                            localBill.orderNumber += "@" + orderNumber;
                        } else {
                            localBill.orderNumber = orderNumber;
                        }
                        localBill.save();
                        b = false;
                    }
                }
            } else {
                b = true;
            }
        }


        if (b) {
            page.downloadButton.setText("正在启动下载...");
            page.paused = true;
            page.coverFlow.hide();
            page.mainContainerTip.hideTip();
            page.hideDownloadButton();
            page.showAboutView();
            page.showPauseButton();
            page.pauseButton.setAnimationEnabled(false);
            page.showCancelButton();
            page.hideStarsAndAbout();
            page.aboutView.startCalculating();
            page.downloadPhase = 1;
            // startPending stays true until the real start completes elsewhere. Until then, pause
            // and delete refuse input and show a "too fast" toast.
            page.startPending = true;
            // DelayedStartTask posts to readyHandler after 300 ms and then cancels this Timer, so
            // each confirm creates and ends one Timer thread.
            Timer t = new Timer();

            t.schedule(new DelayedStartTask(this, t), 300L);
        }
    }

}
