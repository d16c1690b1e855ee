package com.view;

/**
 * Panel state while the hide choice is active. Only right and confirm act here.
 */
class TipHideState implements PanelListener {
    final TipView tipView; 

    TipHideState(TipView tipView) {
        this.tipView = tipView;
    }
	
    @Override
    public void moveLeft() {

    }

    @Override
    public void moveRight() {
        // Removes the highlight from the right item and moves both items back by app.iconSize,
        // undoing the positions set in TipShowState.moveLeft.
        tipView.rightItem.setHighlighted(false);
        tipView.leftItem.setX(tipView.app.gapTiny - tipView.app.iconSize);
        tipView.rightItem.setX(tipView.app.gapTiny * 3 + tipView.leftWidth - tipView.app.iconSize * 2);
    }

    @Override
    public void confirm() {
        tipView.listener.onHideConfirmed();
    }

    @Override
    public void moveDown() {}
    @Override
    public void moveUp() {} 
}
