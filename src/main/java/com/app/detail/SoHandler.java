/*
 * Handler used by SoFragment as delayHandler; DelayedRunnable's message reaches it and goes to the
 * base Handler.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class SoHandler extends Handler {

    final SoFragment owner;

    SoHandler(SoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
