package com.view;

/**
 * Handles the skip button: Left swaps focus back to the update button, Ok dismisses the panel.
 */
class UpgradeCancelCallback implements PanelListener {
    final UpgradeView upgradeView;

    UpgradeCancelCallback(UpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    @Override
    public void onLeft() {
        upgradeView.updateButton.setAnimationEnabled(false);
        upgradeView.updateButton.setX(upgradeView.leftX);
        upgradeView.nextUpdateButton.setX(upgradeView.nextX);
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onOk() {
        upgradeView.dismiss();
    }
}
