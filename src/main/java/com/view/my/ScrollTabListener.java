/*
 * Links the uninstall grid to MyAppContainer: a finished load and a reload request reach the outer
 * listener, and edge moves switch tabs.
 */
package com.view.my;

class ScrollTabListener implements TabSelectionListener {
  final MyAppContainer container;

  ScrollTabListener(MyAppContainer container) {
    this.container = container;
  }

  @Override
  public void onRefresh() {
    container.listener.onPrevious();
  }

  @Override
  public void onReload() {
    container.listener.onRefresh();
  }

  @Override
  public void onPrevious() {
    container.selectPrevious();
  }

  @Override
  public void onNext() {
    container.selectNext();
  }
}
