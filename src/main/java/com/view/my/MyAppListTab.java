/*
 * Holds one image, sized to the content width minus two tiny gaps and the given height. Its memory
 * is held only while the tab is visible, because every show reloads the image and every hide
 * releases it.
 */
package com.view.my;

import android.content.Context;
import android.view.View;

import com.app.CustomApplication;
import com.view.LazyImageView;

/**
 * Tab that shows a single lazily loaded image; show starts loading from app.aboutImgUrl and hide
 * releases it.
 */
public class MyAppListTab extends ScrollerScrollView {
  protected Context context;
  protected CustomApplication app;
  protected LazyImageView content;

  public MyAppListTab(Context context, int viewHeight) {
    super(context);
    this.context = context;
    this.app = ((CustomApplication) context.getApplicationContext());
    this.content = new LazyImageView(context, this.app.contentWidth - 2 * this.app.gapTiny, viewHeight, 0);
    addView(this.content);
  }

  @Override
  public void show() {
    // The URL is set before startLoad so that the load uses the current value.
    this.content.setImageUrl(this.app.aboutImgUrl);
    this.content.startLoad();
    setVisibility(View.VISIBLE);
    this.content.clearBackground();
  }

  @Override
  public void hide() {
    setVisibility(View.GONE);
    this.content.release();
  }

  @Override
  public boolean scrollToTop() {
    // False tells MyAppContainer.isTabReady that this tab has nothing to focus.
    return false;
  }
}
