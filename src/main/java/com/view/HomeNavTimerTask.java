/*
 * Runs on a Timer thread: records index as the nav's pending page and sends it as the message's
 * what to nav.handler, moving the page switch onto that handler's thread.
 */
package com.view;

import android.os.Message;

import com.download.DebugLog;

import java.util.TimerTask;

//通过消息通知切换到指定页面
class HomeNavTimerTask extends TimerTask {
    final HomeNav nav;
    private final int index;

    HomeNavTimerTask(HomeNav nav, int index) {
        this.nav = nav;
        this.index = index;
    }

    @Override
    public void run() {
        DebugLog.log("@@@@@@@@@@3");
        nav.pendingIndex = index;
        Message msg = new Message();
        msg.what = index;
        nav.handler.sendMessage(msg);
        DebugLog.log("@@@@@@@@@@4");
    }
}
