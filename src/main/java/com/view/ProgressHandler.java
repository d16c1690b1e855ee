/*
 * Receives the String array from DownloadProgressView.setCompleteSize on the handler's thread,
 * keeps speeds of 30 KB or more as Integer samples, and shows the speed and time labels.
 */
package com.view;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final DownloadProgressView owner;

    ProgressHandler(DownloadProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        String[] data 	= (String[]) msg.obj;
        int speed = (int)Float.parseFloat(data[2]);
        if (speed >= 30) {
            owner.speedSamples.add(speed);
        }
        owner.setSpeedAndTime(data[0],data[1]);
    }
}
