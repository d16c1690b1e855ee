/*
 * Holds one ImageView that the application's image loader fills asynchronously. startLoad requests
 * an image only when none is pending or shown, and ImageLoadListener stores and shows the result.
 * On failure, RetryDelayRunnable waits 500 ms and then messages RetryHandler, which calls
 * startLoad again. release recycles the bitmap and detaches the ImageView. The released and
 * recycled flags then tell later callbacks whether to discard a late bitmap or re-attach the view.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

public class LazyImageView extends FrameLayout{

    private Context context;
    ImageView imageView;
    CustomApplication app;
    String imageUrl;
    Bitmap bitmap = null;
    /**
     * True once an image is shown, not while a request is running; loadPending covers the running
     * request.
     */
    Boolean loading = false;
    Boolean loadPending = false;
    Boolean recycled = false;
    Boolean released = false;
    /**
     * Number of retries made so far; RetryHandler stops once it reaches 3.
     */
    int retryCount = 0;
    int width = 0;
    int height = 0;
    private int sizeOffset = 0;

    Runnable retryRunnable = new RetryDelayRunnable(this);

    /**
     * Created together with the view, so its messages are handled on the thread that built the
     * view.
     */
    Handler retryHandler = new RetryHandler(this);

    public LazyImageView(final Context context,final int width,final int height,final int state) {
        super(context);
        this.context = context;
        this.app = (CustomApplication) context.getApplicationContext();
        this.imageView = new ImageView(this.context);
        this.width = width;
        this.height = height;
        final FrameLayout.LayoutParams params = new LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(imageView);
        // A state of 0 or 1 picks a placeholder background; any other value leaves none.
        if (state == 0) {
            setBackgroundResource(R.drawable.img_load);
        } else if (state == 1) {
            setBackgroundResource(R.drawable.ico_load);
        }
    }

    public void clearBackground(){
        setBackgroundResource(0);
    }

    public void buildImageUrl(final String imgPath){
        // With enableSizeOffset on, a 200x100 view requests a 201x101 image.
        this.imageUrl = app.buildImageUrl(this.width+sizeOffset,this.height+sizeOffset,imgPath,"webp");
    }

    public void enableSizeOffset(){
        this.sizeOffset = 1;
    }

    public void setImageUrl(final String imageUrl){
        this.imageUrl = imageUrl;
    }

    public void startLoad(){
        this.released = false;
        if (!loading && !loadPending) {
            loadPending = true;
            app.imageLoader.loadImage(this.imageUrl, new ImageLoadListener(this));
        }
    }

    @Override
    protected void onFinishInflate() {
    }

    public void release() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            DebugLog.log("释放图片");
            this.removeView(imageView);
            this.imageView.setImageBitmap(null);
            this.bitmap.recycle();
            this.bitmap = null;
            this.invalidate();
            this.recycled = true;
        }
        this.released = true;
        this.loading = false;
    }
}
