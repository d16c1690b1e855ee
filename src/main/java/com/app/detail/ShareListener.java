package com.app.detail;

import com.download.DebugLog;
import com.view.KeyActionListener;

/**
 * Open-game button. Up returns to the carousel, confirm launches the game by its package name, and
 * the other keys do nothing.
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
        DebugLog.launchApp(page.context, page.packageName);
    }

}
