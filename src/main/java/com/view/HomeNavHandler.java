package com.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs page switches on the handler's thread and records the page as the current page.
 */
class HomeNavHandler extends Handler{
    final HomeNav nav;

    HomeNavHandler(HomeNav nav){
        this.nav = nav;
    }

    @Override
    public void handleMessage(Message msg){
        nav.listener.reset();
        nav.listener.setPage(msg.what);
        nav.currentPage = msg.what;
        super.handleMessage(msg);
    }
}
