/*
 * Progress listener for the icon image load whose callback is empty, so progress updates are
 * received and dropped.
 */
package com.app.detail;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageProgressListener implements ImageLoadingProgressListener {

    final GameDetailCallback holder;


    ImageProgressListener(GameDetailCallback holder) {
        this.holder = holder;
    }


    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }


}
