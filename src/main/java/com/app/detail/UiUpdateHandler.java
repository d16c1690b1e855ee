/*
 * Handler whose every message, whatever it holds, makes the page reload its game info on the
 * handler's thread.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class UiUpdateHandler extends Handler {

    final GameDetailFragment page;


    UiUpdateHandler(GameDetailFragment page) {
        this.page = page;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        page.loadGameInfo();
    }

}
