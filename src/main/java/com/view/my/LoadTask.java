/*
 * On its own thread, measures and sorts app sizes, then sends an empty message so the handler
 * rebuilds the rows.
 */
package com.view.my;

import android.os.Message;

class LoadTask
        implements Runnable {
  final MyAppTabScroll scroll;

  LoadTask(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  @Override
  public void run() {
    scroll.loadAppSizes();
    scroll.handler.sendMessage(new Message());
  }
}
