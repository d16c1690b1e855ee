/*
 * Retries a LazyImageView load on the handler's thread, only while the view is neither released
 * nor recycled, no load is pending or shown, and fewer than three retries have run.
 */
package com.view;

import android.os.Handler;
import android.os.Message;

import com.download.DebugLog;

class RetryHandler extends Handler {
    final LazyImageView owner;

    RetryHandler(LazyImageView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if ((!owner.released) && (!owner.recycled) && (!owner.loading) && (!owner.loadPending) && (owner.retryCount < 3)) {
            DebugLog.log("图片重新加载" + owner.retryCount);
            owner.retryCount = (1 + owner.retryCount);
            owner.startLoad();
        }
    }
}
