package com.view;

/**
 * Panel state while the show choice is active. Only left and confirm act here.
 */
class TipShowState implements KeyActionListener {
    final TipView tipView;

    TipShowState(TipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void moveLeft() {
        // Focuses the left item without its scale animation and puts both items back in place.
        // This mirrors TipHideState.moveRight.
        tipView.uninstallButton.setAnimationEnabled(false);
        tipView.uninstallButton.setX(tipView.app.gapTiny);
        tipView.closeButton.setX(tipView.app.gapTiny * 3 + tipView.halfButtonWidth - tipView.app.borderWidth);
    }

    @Override
    public void moveRight() {
    }

    @Override
    public void confirm() {
        tipView.listener.start();
    }

    @Override
    public void moveDown() {}
    @Override
    public void moveUp() {}
}
