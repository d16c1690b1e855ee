/*
 * Full-screen browser for five screenshot pages laid side by side in one wide strip and scrolled
 * sideways by key presses. onFinishInflate builds the five page frames. On its first call, show
 * sizes and places them and loads the chosen page first; LoadOtherImg then fetches the rest one at
 * a time, each completion starting the next, in the order LoadOrder set. Pages with a GIF URL get
 * a VideoWanp instead of a fetched bitmap. Goto and the two overflow bounces share IsRunning so
 * only one strip animation runs at once, and reset must rebuild the image views after recycle.
 */
package com.view.gamePage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.view.LoadingDot;

public class ImageBrows extends FrameLayout {
    private Context Context;
    private CustomApplication app;
    private float widthPixels, heightPixels;
    private int ImgDirection; //1横向，否则纵向
    /**
     * ImgProportion multiplies whichever side is fixed to get the other: width to height for
     * horizontal images, height to width otherwise.
     */
    private float ImgWidth, ImgHeight, ImgProportion = 0f;
    private FrameLayout ImageWanp;
    private ImageView ScreenshotBrowserMaskLeft,ScreenshotBrowserMaskRight;
    public boolean IsShow = false;
    /**
     * Set on the first show to 10% of screen width; it also enters the page step used by Goto and
     * the bounce distance.
     */
    private float marginLeft;
    /**
     * After show this is the caller's own array object, so recycle frees and clears the caller's
     * bitmaps too.
     */
    private Bitmap[] BitmapArrRender = new Bitmap[5];
    Bitmap[] BitmapArr = new Bitmap[5];
    public boolean isDestroy = false  ;
    ImageView[] ImageViewArr = new ImageView[5];
    LoadingDot[] LoadingDotArr = new LoadingDot[5];
    VideoWanp[] VideoWanpArr = new VideoWanp[5];
    private FrameLayout[] FrameLayoutArr = new FrameLayout[5];
    String[] GifUrlArr , bigUrlArr ;
    /**
     * Set while a strip animation runs; Goto and both overflow methods do nothing while it is
     * true, so key presses during an animation are dropped.
     */
    Boolean IsRunning = false;
    /**
     * Page index passed to show; Goto never moves it, so Hide returns the starting page, not the
     * current one.
     */
    int ShowIndex ;
    int NowIndex ;
    /**
     * Slot of the latest background fetch, read by that fetch's listener when it completes.
     */
    int NowLoadIndex ;
    /**
     * Priority list of slots for LoadOtherImg, filled by LoadOrder.
     */
    private int[] LoadOrderArr = new int[5] ;
    Boolean[] Load = new Boolean[5];
    private Boolean FirstShow = true ;
    public ImageBrows(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.Context = context;
        this.app = (CustomApplication) Context.getApplicationContext();
        this.widthPixels = this.app.screenWidth;
        this.heightPixels = this.app.screenHeight;
        // A Boolean array starts out holding nulls, so each flag is set to false before
        // LoadOtherImg unboxes it.
        for ( int i = 0 ; i < 5 ; i++ ){
            Load[i] = false ;
        }
    }

    /**
     * Needs onFinishInflate to have filled FrameLayoutArr; it puts fresh image views into the
     * frames that recycle emptied and clears the load flags, so the next show lays everything out
     * again.
     */
    public void reset(){
        FirstShow = true ;
        isDestroy = false  ;
        ImageViewArr = new ImageView[5];
        VideoWanpArr = new VideoWanp[5];
        BitmapArrRender = new Bitmap[5];
        BitmapArr = new Bitmap[5];
        for ( int i = 0 ; i < 5 ; i++ ){
            Load[i] = false ;
        }
        for (int i = 0 ; i < 5 ;i++){
            ImageViewArr[i] = new ImageView(Context);
            FrameLayoutArr[i].addView(ImageViewArr[i]);
        }
    }
    /**
     * Maps the starting page to the order in which the other slots load, e.g. 1 gives 2,1,0,3,4;
     * any index outside 0 to 4 leaves the previous order in place.
     */
    public void LoadOrder( int Index ){
        if ( Index == 0 ){
            LoadOrderArr[0] = 0 ;
            LoadOrderArr[1] = 1 ;
            LoadOrderArr[2] = 2 ;
            LoadOrderArr[3] = 3 ;
            LoadOrderArr[4] = 4 ;
        }else if ( Index == 1 ){
            LoadOrderArr[0] = 2 ;
            LoadOrderArr[1] = 1 ;
            LoadOrderArr[2] = 0 ;
            LoadOrderArr[3] = 3 ;
            LoadOrderArr[4] = 4 ;
        }else if ( Index == 2 ){
            LoadOrderArr[0] = 3 ;
            LoadOrderArr[1] = 1 ;
            LoadOrderArr[2] = 2 ;
            LoadOrderArr[3] = 4 ;
            LoadOrderArr[4] = 0 ;
        }else if ( Index == 3 ){
            LoadOrderArr[0] = 4 ;
            LoadOrderArr[1] = 2 ;
            LoadOrderArr[2] = 1 ;
            LoadOrderArr[3] = 3 ;
            LoadOrderArr[4] = 0 ;
        }else if ( Index == 4 ){
            LoadOrderArr[0] = 3 ;
            LoadOrderArr[1] = 2 ;
            LoadOrderArr[2] = 1 ;
            LoadOrderArr[3] = 0 ;
            LoadOrderArr[4] = 4 ;
        }
    }
    /**
     * Only the first call after construction or reset does layout, URL rewriting and loading;
     * later calls just jump to _Index and become visible.
     */
    public void show( String[] _UrlArr, String[] _GifUrlArr , int _Index, Bitmap[] _BitmapArrLoadIng , int _ImgDirection ) {
        IsShow = true;

        LoadOrder( _Index );
        ImgProportion = (float)app.aspectRatio;
        bigUrlArr =  _UrlArr;
        GifUrlArr = _GifUrlArr;
        NowIndex = _Index;    ShowIndex = _Index;
        BitmapArrRender = _BitmapArrLoadIng;
        ImgDirection = _ImgDirection;

        if(FirstShow){
            //第一次显示
            FirstShow = false ;
            // Example on a 1920-wide screen: marginLeft is 192, so a horizontal image is 1920 -
            // 384 = 1536 wide and 1536 * ImgProportion high, centred vertically.
            marginLeft = (float) (widthPixels * 0.1);
            FrameLayout.LayoutParams params;
            if (ImgDirection == 1) {
                ImgWidth = (int) (widthPixels - marginLeft * 2);
                ImgHeight = (int) (ImgWidth * ImgProportion);
                float marginTop = (heightPixels - ImgHeight) / 2;
                params = new FrameLayout.LayoutParams((int) ImgWidth, (int) ImgHeight);
                params.setMargins(0, (int) marginTop, 0, 0);
            } else {
                // Vertical images take the full screen height, and the left margin centres them
                // within the width left after both side margins.
                ImgHeight = (int) heightPixels;
                ImgWidth = (int) (ImgHeight * ImgProportion);
                float marginTop = (heightPixels - ImgHeight) / 2;
                params = new FrameLayout.LayoutParams((int) ImgWidth, (int) ImgHeight);
                params.setMargins((int) ((widthPixels - marginLeft * 2 - ImgWidth) / 2), (int) marginTop, 0, 0);
            }

            //在显示大图之前给图片地址加上尺寸和webp格式,Gif不用
            int urlArrLength = bigUrlArr.length;
            // bigUrlArr is the caller's array, so its elements are replaced in place with the
            // sized webp URLs built for ImgWidth and ImgHeight.
            for (int i = 0; i <urlArrLength; i++) {
                bigUrlArr[i] = app.buildImageUrl((int)ImgWidth,(int)ImgHeight,bigUrlArr[i],"webp") ;
            }

            // Example with screenHeight 1080 and width 1920: DotMargin 27, DotWidth 135,
            // DotMarginLeft (1920 - 384 - 135) / 2 = 700.
            int DotMargin = app.screenHeight/40 ;
            int DotWidth = DotMargin * 5 ;
            int DotMarginLeft = (int) ((widthPixels - marginLeft*2 - DotWidth)/2) ;
            float DotMarginTop = (heightPixels - DotMargin) / 2 ;
            for ( int i = 0 ; i < 5 ;i++ ){
                LoadingDotArr[i].configure(DotWidth,DotMargin,"sky");
                LoadingDotArr[i].setX(DotMarginLeft);
                LoadingDotArr[i].setY(DotMarginTop);
                ImageViewArr[i].setLayoutParams(params);
                float left;
                if( i == 0 ){
                    left = marginLeft ;
                }else{
                    // Puts page i at marginLeft plus i page steps. With width 1920 the step is
                    // 1920 - 192 - 112.94 = 1615.06, so page 1 sits at 1807.06 and page 2 at
                    // 3422.1, matching the offsets Goto scrolls to.
                    left = (float)(widthPixels*i - marginLeft/1.7*i - marginLeft*(i-1) ) ;
                }
                FrameLayoutArr[i].setTranslationX(left);
                LoadingDotArr[i].show();
                // Pages with a GIF URL get a VideoWanp over a hidden image view that holds the
                // caller's placeholder bitmap.
                if ( _GifUrlArr[i] != null && _GifUrlArr[i].length()>0 ){
                    VideoWanpArr[i] = new VideoWanp(Context);
                    VideoWanpArr[i].setSize(ImgWidth, ImgHeight,i,false);
                    FrameLayoutArr[i].addView(VideoWanpArr[i]);
                    VideoWanpArr[i].setLayoutParams(params);
                    ImageViewArr[i].setVisibility(View.INVISIBLE);
                    ImageViewArr[i].setImageBitmap(BitmapArrRender[i]);
                }
            }
            setVisibility(View.VISIBLE);
            // A zero-duration Goto places the strip on the starting page without a visible slide.
            Goto(NowIndex,0);
            // Status 2 starts the background loads at once; status 1 waits for the VideoWanp
            // callback, which marks the slot loaded and hides the dot before loading the rest. The
            // callback's return value reports whether the loaded slot is still the current page.
            if ( _GifUrlArr[_Index] != null && _GifUrlArr[_Index].length()>0 ){
                int Status = VideoWanpArr[NowIndex].Start(_GifUrlArr[_Index]);
                if ( Status == 2 ){
                    DebugLog.log("Gif已有，直接显示1");
                    LoadOtherImg() ;
                }else if ( Status == 1 ){
                    DebugLog.log("Gif加载中，不要急");
                    VideoWanpArr[NowIndex].SetVideoWanpCallBack(new VideoWanp.VideoWanpCallBack() {
                        @Override
                        public boolean onLoadOver(int index) {
                            Load[index] = true;
                            LoadingDotArr[ShowIndex].hide();
                            if ( !isDestroy ){
                                LoadOtherImg() ;
                            }
                            if ( NowIndex == index &&  !isDestroy ){
                                return true ;
                            }else{
                                return false;
                            }
                        }
                    });
                }
            }else{
                //开始加载大图
                app.imageLoader.loadImage(bigUrlArr[_Index],new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only a result whose URL still matches the starting page's URL is shown;
                        // after recycle or a URL change it is only logged.
                        if( !isDestroy && imageUri.equals(bigUrlArr[ShowIndex])){
                            BitmapArr[ShowIndex] = loadedImage;
                            ImageViewArr[ShowIndex].setVisibility(View.VISIBLE);
                            ImageViewArr[ShowIndex].setImageBitmap(BitmapArr[ShowIndex]);
                            Load[ShowIndex] = true ;
                            LoadingDotArr[ShowIndex].hide();
                            LoadOtherImg() ;
                        }else{
                            DebugLog.log("大图已加载完成，但是过时了");
                        }
                    }
                });
            }
        }else{
            // Later calls skip loading entirely and rely on the bitmaps and videos kept from the
            // first show.
            Goto( NowIndex,0);
            setVisibility(View.VISIBLE);
        }


    }

    //加载其余图片
    final void LoadOtherImg(){
        // Starts the fetch for the first slot in LoadOrderArr that is not loaded and has no GIF
        // URL. Its completion calls this method again, so the slots load one after another until
        // none is left.
        for ( int i = 0 ; i < 5 ; i++ ){
            int slot = LoadOrderArr[i] ;
            if ( !Load[slot] && ( GifUrlArr[slot] == null || GifUrlArr[slot].length() <= 0 ) ){
                NowLoadIndex = slot ;
                app.imageLoader.loadImage(bigUrlArr[slot],new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The listener reads NowLoadIndex when it completes, not the slot it
                        // started with; the URL comparison shows the bitmap only when they still
                        // agree.
                        if( !isDestroy && imageUri.equals(bigUrlArr[NowLoadIndex])){
                            BitmapArr[NowLoadIndex] = loadedImage;
                            ImageViewArr[NowLoadIndex].setImageBitmap(BitmapArr[NowLoadIndex]);
                            ImageViewArr[NowLoadIndex].setVisibility(View.VISIBLE);
                            Load[NowLoadIndex] = true ;
                            LoadingDotArr[NowLoadIndex].hide();
                            LoadOtherImg() ;
                        }else{
                            DebugLog.log("大图已加载完成，但是过时了");
                        }
                    }
                });
                // Only one fetch starts per call; the chain continues from the completion
                // listener.
                break;
            }
        }
    }

    //滚动到指定页面

    private void Goto( int i ,long duration){
        // DeleteIndex is the page being left: its image view is shown again for animated moves and
        // its video is recycled before the strip slides.
        if (!IsRunning) {
            IsRunning = true;
            int DeleteIndex = NowIndex ;
            if ( duration != 0 ){
                ImageViewArr[DeleteIndex].setVisibility(View.VISIBLE);
            }
            if ( VideoWanpArr[DeleteIndex] != null  ){
                VideoWanpArr[DeleteIndex].recycle();
            }
            NowIndex = i ;
            // Strip offset for page k is minus k page steps, e.g. with width 1920 the step
            // truncates to 1615, so page 2 sits at x = -3230.
            int left = -(int) (widthPixels - marginLeft - marginLeft / 1.7) * DeleteIndex ;
            ObjectAnimator translationObjectAnimatorX = ObjectAnimator.ofFloat(ImageWanp, "x", left, (int) -(widthPixels - marginLeft - marginLeft / 1.7) * NowIndex);

            translationObjectAnimatorX.setDuration(duration);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(translationObjectAnimatorX);

            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    IsRunning = false;
                    // On arrival at a GIF page the image view is hidden and the dot shown while
                    // the video starts; focus is requested back on this view.
                    if ( VideoWanpArr[NowIndex] != null ){
                        ImageViewArr[NowIndex].setVisibility(View.INVISIBLE);
                        LoadingDotArr[NowIndex].show();
                        int Status = VideoWanpArr[NowIndex].Start(GifUrlArr[NowIndex]);
                        requestFocus();
                        if ( Status == 2 ){
                            DebugLog.log("Gif已有，直接显示");
                            LoadOtherImg() ;
                        }else if ( Status == 1 ){
                            DebugLog.log("Gif加载中，不要急");
                            VideoWanpArr[NowIndex].SetVideoWanpCallBack(new VideoWanp.VideoWanpCallBack() {
                                @Override
                                public boolean onLoadOver(int index) {
                                    if ( !isDestroy ){
                                        LoadOtherImg() ;
                                    }
                                    if ( NowIndex == index &&  !isDestroy ){
                                        // The image view and dot are updated only when the loaded
                                        // video is still the current page; otherwise the callback
                                        // returns false.
                                        ImageViewArr[index].setVisibility(View.INVISIBLE);
                                        LoadingDotArr[index].hide();
                                        return true ;
                                    }else{
                                        return false;
                                    }
                                }
                            });
                        }
                    }
                }
            });
            EventTracker.onEvent(Context, "NextOrPrevGameDetailsBigImage");
        }
    }

    //左边溢出

    private void LeftOverflow(){
        // Bounces the strip at the first page: out by marginLeft / 2 (96 px at width 1920) in 150
        // ms, then back to 0 in 150 ms.
        if (!IsRunning) {
            IsRunning = true;

            float left = 0 ;
            ObjectAnimator translationObjectAnimatorX = ObjectAnimator.ofFloat(ImageWanp, "x", left, marginLeft / 2);
            translationObjectAnimatorX.setDuration(150);

            left = marginLeft / 2 ;
            ObjectAnimator translationObjectAnimatorX2 = ObjectAnimator.ofFloat(ImageWanp, "x", left, 0);
            translationObjectAnimatorX2.setDuration(150);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(translationObjectAnimatorX).before(translationObjectAnimatorX2);

            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    IsRunning = false;
                }
            });
        }
    }
    //右边溢出
    private void RightOverflow(){
        // Same bounce at the last page, measured from page 4's offset, -4 page steps, and moving
        // further left by marginLeft / 2 before returning.
        if (!IsRunning) {
            IsRunning = true;

            float left = (int) -(widthPixels - marginLeft - marginLeft / 1.7) * 4 ;
            ObjectAnimator translationObjectAnimatorX = ObjectAnimator.ofFloat(ImageWanp, "x", left, (int) -(widthPixels - marginLeft - marginLeft / 1.7) * 4  -marginLeft / 2);
            translationObjectAnimatorX.setDuration(150);

            left = (int) -(widthPixels - marginLeft - marginLeft / 1.7) * 4 - marginLeft / 2 ;
            ObjectAnimator translationObjectAnimatorX2 = ObjectAnimator.ofFloat(ImageWanp, "x", left, (int) -(widthPixels - marginLeft - marginLeft / 1.7) * 4 );
            translationObjectAnimatorX2.setDuration(150);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(translationObjectAnimatorX).before(translationObjectAnimatorX2);

            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    IsRunning = false;
                }
            });
        }
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
        // The strip is made five screens wide, one per page, and the masks cover 10% of the screen
        // on each side.
        ImageWanp = findViewById(R.id.image_wanp);

        FrameLayout.LayoutParams ImageWanpParams = new FrameLayout.LayoutParams((int)widthPixels*5, (int)heightPixels);
        ImageWanp.setLayoutParams(ImageWanpParams);

        ScreenshotBrowserMaskLeft = findViewById(R.id.screenshot_browser_mask_left);
        ScreenshotBrowserMaskRight = findViewById(R.id.screenshot_browser_mask_right);

        int maskWidth = (int)((int)widthPixels * 0.1);
        FrameLayout.LayoutParams ScreenshotBrowserMaskLeftParams = new FrameLayout.LayoutParams(maskWidth, (int)heightPixels);
        FrameLayout.LayoutParams ScreenshotBrowserMaskRightParams = new FrameLayout.LayoutParams(maskWidth, (int)heightPixels);
        ScreenshotBrowserMaskRightParams.setMargins((int)(widthPixels-maskWidth), 0, 0, 0);
        ScreenshotBrowserMaskLeft.setLayoutParams(ScreenshotBrowserMaskLeftParams);
        ScreenshotBrowserMaskRight.setLayoutParams(ScreenshotBrowserMaskRightParams);

        //创建5个页面
        for ( int i = 0 ; i < 5 ; i++ ){
            FrameLayoutArr[i] = new FrameLayout(Context);
            ImageViewArr[i] = new ImageView(Context);
            LoadingDotArr[i] = new LoadingDot(Context);
            FrameLayoutArr[i].addView(LoadingDotArr[i]);
            FrameLayoutArr[i].addView(ImageViewArr[i]);
            ImageWanp.addView(FrameLayoutArr[i]);
        }
    }
    /**
     * Right moves to the next page or bounces at page 4; Left moves to the previous page or
     * bounces at page 0. Both keys are reported handled even when the move is dropped because an
     * animation is running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ( DebugLog.keyCodeName(keyCode) == "Right" ){
            DebugLog.log("右键了") ;
            if ( NowIndex+1 < 5 ){
                Goto(NowIndex+1,300) ;
            }else{
                RightOverflow();
            }
            handled = true;
        }else if ( DebugLog.keyCodeName(keyCode) == "Left" ){
            DebugLog.log("右键了") ;
            if ( NowIndex-1 >= 0 ){
                Goto(NowIndex-1,300) ;
            }else{
                LeftOverflow();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Stops every page's video and returns the page index show started from.
     */
    public int Hide(){
        IsShow = false;
        setVisibility(View.GONE);
        for ( int i = 0 ; i < 5 ; i++ ){
            if (VideoWanpArr[i] != null ){
                VideoWanpArr[i].recycle();
            }
        }
        return ShowIndex ;
    }
    /**
     * Frees views and bitmaps and leaves both bitmap arrays null, so reset must run before the
     * next show.
     */
    public void recycle() {
        for ( int i = 0 ; i < 5 ;i++ ){
            FrameLayoutArr[i].removeView(ImageViewArr[i]);
            ImageViewArr[i].setImageBitmap(null);
            ImageViewArr[i] = null ;
            if ( VideoWanpArr[i] != null ){
                FrameLayoutArr[i].removeView(VideoWanpArr[i]);
                VideoWanpArr[i].recycle();
            }
            if(BitmapArrRender[i]!=null){
                BitmapArrRender[i].recycle();
                BitmapArrRender[i] = null ;
            }
            if(BitmapArr[i]!=null){
                BitmapArr[i].recycle();
                BitmapArr[i] = null ;
            }
        }
        BitmapArrRender = null ;
        BitmapArr = null ;

    }

}
