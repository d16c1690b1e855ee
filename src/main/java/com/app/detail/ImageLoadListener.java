package com.app.detail;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Receives load events for the game icon; only completion does anything, while start,
 * failure and cancel are deliberately empty.
 */
class ImageLoadListener implements ImageLoadingListener {

    final GameDetailCallback holder;


    ImageLoadListener(GameDetailCallback holder) {
        this.holder = holder;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Stores the loaded bitmap on the owner so later code can reuse it, then clears the
        // background drawable that stood in until the load finished.
        holder.owner.iconBitmap = bitmap;
        holder.owner.gameIconLayout.setBackgroundDrawable(null);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }


}
