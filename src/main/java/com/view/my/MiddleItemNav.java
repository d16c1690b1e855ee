/*
 * Navigation for a middle-column cell: every direction stays inside the grid, moving one cell
 * sideways or three cells (one row) up or down.
 */
package com.view.my;

class MiddleItemNav implements ItemNavListener {
  final MyAppTabScroll scroll;

  MiddleItemNav(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  @Override
  public void onBack() {
    scroll.moveSelection(-1, false);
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
