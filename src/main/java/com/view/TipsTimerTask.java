/*
 * Runs once on the Timer thread: it posts an empty message to the tips handler, which hides the
 * tip, and then cancels its own timer.
 */
package com.view;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

class TipsTimerTask extends TimerTask {
    final ManagementTips owner;
    final Timer timer;

    TipsTimerTask(ManagementTips tips, Timer timer) {
        this.owner = tips;
        this.timer = timer;
    }

    @Override
    public void run() {
        Message message = new Message();
        owner.handler.sendMessage(message);
        timer.cancel();
    }
}
