/*
 * Handles the message that TipsTimerTask posts and sets the tip layout to GONE, so the timer
 * thread never changes the view itself.
 */
package com.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the tip layout on the handler's thread.
 */
class TipsHideHandler extends Handler {
    final ManagementTips owner;

    TipsHideHandler(ManagementTips tips) {
        this.owner = tips;
    }

    @Override
    public void handleMessage(Message message) {
        owner.tipLayout.setVisibility(View.GONE);
        super.handleMessage(message);
    }
}
