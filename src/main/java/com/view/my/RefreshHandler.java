/*
 * Calls rebuildRows on the handler's thread for every message it receives, such as the one
 * LoadTask sends.
 */
package com.view.my;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
  final MyAppTabScroll scroll;

  RefreshHandler(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  @Override
  public void handleMessage(Message message) {
    scroll.rebuildRows();
    super.handleMessage(message);
  }
}
