package com.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts a message, so view changes happen in the handler.
 */
class TipsTimerTask extends TimerTask {
    final ManagementTips owner;

    TipsTimerTask(ManagementTips tips) {
        this.owner = tips;
    }

    @Override
    public void run() {
        Message message = new Message();
        owner.handler.sendMessage(message);
    }
}
