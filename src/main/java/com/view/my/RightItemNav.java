/*
 * Navigation for a right-column cell: Right leaves the grid through the tab listener, Left moves
 * one cell back, and Up and Down move a row.
 */
package com.view.my;

class RightItemNav implements ItemNavListener {
  final MyAppTabScroll scroll;

  RightItemNav(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  @Override
  public void onBack() {
    scroll.moveSelection(-1, false);
  }

  @Override
  public void onRight() {
    scroll.listener.onNext();
  }

  @Override
  public void onDown() {
    scroll.moveSelection(3, false);
  }

  @Override
  public void onUp() {
    scroll.moveSelection(-3, false);
  }
}
