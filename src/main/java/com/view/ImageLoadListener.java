/*
 * Finishes a LazyImageView load. On success it shows the bitmap, unless the view was released in
 * the meantime, in which case the bitmap is recycled at once. On failure it starts the delayed
 * retry and reports the URL.
 */
package com.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final LazyImageView owner;

    ImageLoadListener(LazyImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        owner.bitmap = loadedBitmap;
        if (!owner.released) {
            // After release the ImageView is detached, so it is re-added and laid out at the
            // stored width and height before the bitmap is set.
            if (owner.recycled) {
                owner.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                owner.addView(owner.imageView);
                owner.imageView.layout(0, 0, owner.width, owner.height);
            }
            owner.imageView.setImageBitmap(loadedBitmap);
            owner.recycled = false;
            // Marks an image as shown, which makes startLoad do nothing until release clears the
            // flag.
            owner.loading = true;
        } else {
            if ((owner.bitmap != null) && (!owner.bitmap.isRecycled())) {
                owner.bitmap.recycle();
                owner.bitmap = null;
            }
            owner.loading = false;
        }
        // Cleared on both paths so that a later startLoad can run.
        owner.loadPending = false;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        owner.loadPending = false;
        new Thread(owner.retryRunnable).start();
        owner.app.reportError("ImageWanp:" + owner.imageUrl);
    }
}
