package com.app.detail;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires once from the Timer thread and posts an empty message to readyHandler so the download
 * starts through that handler, then cancels its Timer, which ends the Timer's thread.
 */
class DelayedStartTask extends TimerTask {

    final DownloadStartListener owner;
    final Timer timer;


    DelayedStartTask(DownloadStartListener owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }


    @Override
    public void run() {
        owner.page.readyHandler.sendMessage(new Message());
        timer.cancel();
    }

}
