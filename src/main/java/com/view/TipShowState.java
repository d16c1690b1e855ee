package com.view;

/**
 * Panel state while the show choice is active. Only left and confirm act here.
 */
class TipShowState implements PanelListener {
    final TipView tipView;

    TipShowState(TipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void moveLeft() {
        // Removes the highlight from the left item and shifts both items left by app.iconSize.
        // This mirrors TipHideState.moveRight.
        tipView.leftItem.setHighlighted(false);
        tipView.leftItem.setX(tipView.app.gapTiny);
        tipView.rightItem.setX(tipView.app.gapTiny * 3 + tipView.leftWidth - tipView.app.iconSize);
    }

    @Override
    public void moveRight() {
    }

    @Override
    public void confirm() {
        tipView.listener.onShowConfirmed();
    }

    @Override
    public void moveDown() {}
    @Override
    public void moveUp() {}
}
