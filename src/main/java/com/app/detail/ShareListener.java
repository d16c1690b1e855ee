package com.app.detail;

import com.download.DebugLog;
import com.view.KeyActionListener;

/**
 * Share button. Up returns to the carousel, confirm shares the current order id, and the other
 * keys do nothing.
 */
class ShareListener implements KeyActionListener {

    final GameDetailFragment page;


    ShareListener(GameDetailFragment page) {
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
        DebugLog.launchApp(page.context, page.orderId);
    }

}
