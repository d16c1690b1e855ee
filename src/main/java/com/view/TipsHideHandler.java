package com.view;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the tip layout (8 is View.GONE) on the handler's thread.
 */
class TipsHideHandler extends Handler {
    final ManagementTips owner;

    TipsHideHandler(ManagementTips tips) {
        this.owner = tips;
    }

    @Override
    public void handleMessage(Message message) {
        owner.tipLayout.setVisibility(8);
        super.handleMessage(message);
    }
}
