package com.app.detail;

import android.os.Message;

import java.util.TimerTask;

/**
 * Fires once from the Timer thread and posts an empty message to readyHandler so the download
 * starts through that handler.
 */
class DelayedStartTask extends TimerTask {

    final DownloadStartListener owner;


    DelayedStartTask(DownloadStartListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.page.readyHandler.sendMessage(new Message());
    }

}
