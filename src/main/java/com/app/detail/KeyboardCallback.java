package com.app.detail;

import com.view.KeyActionListener;

/**
 * Unzip and verify buttons. They only show the progress of work the download service does on its
 * own, so confirm does nothing; Up returns to the carousel.
 */
class KeyboardCallback implements KeyActionListener {

    final GameDetailFragment page;


    KeyboardCallback(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void moveDown() {
    }


    @Override
    public void moveUp() {
        // Up is the only key with an effect: it hands focus back to the cover flow. Every other
        // key, confirm included, does nothing.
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
    }

}
