package com.view;

/**
 * Panel state while the hide choice is active. Only right and confirm act here.
 */
class TipHideState implements KeyActionListener {
    final TipView tipView; 

    TipHideState(TipView tipView) {
        this.tipView = tipView;
    }
	
    @Override
    public void moveLeft() {

    }

    @Override
    public void moveRight() {
        // Focuses the right item without its scale animation and shifts both items left by app.borderWidth,
        // undoing the positions set in TipShowState.moveLeft.
        tipView.closeButton.setAnimationEnabled(false);
        tipView.uninstallButton.setX(tipView.app.gapTiny - tipView.app.borderWidth);
        tipView.closeButton.setX(tipView.app.gapTiny * 3 + tipView.halfButtonWidth - tipView.app.borderWidth * 2);
    }

    @Override
    public void confirm() {
        tipView.listener.stop();
    }

    @Override
    public void moveDown() {}
    @Override
    public void moveUp() {} 
}
