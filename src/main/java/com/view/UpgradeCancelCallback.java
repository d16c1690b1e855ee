/*
 * Key handler for UpgradeView's cancel button: Left turns off the update button's animation and
 * moves both buttons to the view's leftX and nextX positions, Ok dismisses the view, and other
 * keys do nothing.
 */
package com.view;

class UpgradeCancelCallback implements KeyActionListener {
    final UpgradeView upgradeView;

    UpgradeCancelCallback(UpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    @Override
    public void moveUp() {

    }

    @Override
    public void moveDown() {

    }

    @Override
    public void moveLeft() {
        upgradeView.updateButton.setAnimationEnabled(false);
        upgradeView.updateButton.setX(upgradeView.leftX);
        upgradeView.nextUpdateButton.setX(upgradeView.nextX);
    }

    @Override
    public void moveRight() {

    }

    @Override
    public void confirm() {
        upgradeView.dismiss();
    }
}
