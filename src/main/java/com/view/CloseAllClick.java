package com.view;

/**
 * The notice's full-width close button. Only confirm acts here: it closes the tip.
 */
class CloseAllClick implements KeyActionListener {
    final TipView tipView;

    CloseAllClick(TipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void moveLeft() {}
    @Override
    public void moveRight() {}

    @Override
    public void confirm() {
        // Confirm closes the tip through the listener's start call. The four direction keys do
        // nothing.
        tipView.listener.start();
    }

    @Override
    public void moveDown() {}
    @Override
    public void moveUp() {}
}
