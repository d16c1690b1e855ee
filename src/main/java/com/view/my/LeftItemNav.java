/*
 * Navigation for a left-column cell: Left leaves the grid through the tab listener, Right moves
 * one cell, and Up and Down move a row of three.
 */
package com.view.my;

class LeftItemNav implements ItemNavListener {
  final MyAppTabScroll scroll;

  LeftItemNav(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  @Override
  public void onBack() {
    scroll.listener.onPrevious();
  }

  @Override
  public void onRight() {
    scroll.moveSelection(1, false);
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
