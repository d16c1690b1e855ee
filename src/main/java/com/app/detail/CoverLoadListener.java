/*
 * Handles the completion of one screenshot load for slot index. The bitmap is stored only while
 * the page is alive and not paused, and only while imageUrls still holds that very URL string
 * object for the slot; otherwise it is recycled at once. When five loads have been counted, the
 * carousel is shown with all stored bitmaps.
 */
package com.app.detail;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.download.DebugLog;

class CoverLoadListener extends SimpleImageLoadingListener {

    final GameDetailFragment page;
    private final int index;


    CoverLoadListener(GameDetailFragment page, int index) {
        this.page = page;
        this.index = index;
    }


    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        if (!(page.isDestroyed) && page.imageUrls[index] == url && !(page.paused)) {
            page.screenshotBitmaps[index] = bitmap;
            page.loadedImageCount++;
            DebugLog.log("loadBum" + page.loadedImageCount);
            if (page.loadedImageCount >= 5) {
                page.coverFlow.show(page.screenshotBitmaps, page.imageNames, page.gifUrls.clone(), page.imageDirection);
                page.mainContainerTip.hideTip();
            }
        } else {
            bitmap.recycle();
        }
    }

}
