/*
 * A ScrollView that scrolls under the control of its own Scroller. startScroll records the target
 * offset and starts the animation. computeScroll then moves the view to each interpolated position
 * until the Scroller finishes.
 */
package com.view.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.download.DebugLog;

public class ScrollerScrollView extends ScrollView {
	public Scroller scroller;// 部件实现滑动的Scroller对象

	/**
	 * Target scroll position in pixels. It grows by dy as soon as a scroll starts, not when the
	 * scroll ends.
	 */
	public int scrollOffset;

	public ScrollerScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
		setVerticalScrollBarEnabled(false);
	}

	public ScrollerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * The base view has nothing to reset, so it returns false. TaskListView overrides this.
	 */
	public boolean scrollToTop() {
		return false;
	}

	@Override
	public void computeScroll() {
		// computeScroll runs on each draw pass. Calling invalidate asks for another frame, so the
		// animation keeps going until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			invalidate();
			scrollTo(0, scroller.getCurrY());
		}
	}

	public void startScroll(int dy, int duration) {
		invalidate();
		// The animation starts from scrollOffset, not from the current scroll position. Every
		// scroll must therefore go through this method so that the two stay in step.
		scroller.startScroll(0, scrollOffset, 0, dy, duration);
		DebugLog.log(scrollOffset + "to" + dy);
		scrollOffset += dy;
	}

	public void quickScrollBy(int dy) {
		startScroll(dy, 1000);
	}
}
