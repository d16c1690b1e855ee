package com.view.my;

import com.download.DebugLog;
import com.view.KeyActionListener;

/**
 * Keys on an item's uninstall button act as they do on the item itself.
 */
class UninstallButtonListener implements KeyActionListener {
  final AppItemView item;

  UninstallButtonListener(AppItemView item) {
    this.item = item;
  }

  @Override
  public void moveDown() {
    item.listener.onDown();
  }

  @Override
  public void moveUp() {
    item.listener.onUp();
  }

  @Override
  public void moveLeft() {
    // Left acts as back on the item, not as a step left.
    item.listener.onBack();
  }

  @Override
  public void moveRight() {
    item.listener.onRight();
  }

  @Override
  public void confirm() {
    // Once the item is marked uninstalled, OK sends no further uninstall prompt.
    if (!item.uninstalled) {
      DebugLog.uninstallApp(item.getContext(), item.packageName);
    }
  }
}
