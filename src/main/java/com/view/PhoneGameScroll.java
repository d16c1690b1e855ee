/*
 * A ScrollView that holds a TopListView of items, three to a row, followed by a footer with a
 * loading dot and an end-of-list text. scrollToRow turns an item index into a row and starts an
 * animated scroll. computeScroll steps the Scroller animation. Once the animation has settled,
 * computeScroll calls recycleRows, which plays the items in rows near the current one and stops
 * those that have left that range, and then it may ask loadMoreListener for the next page.
 * scrollOffset holds the target of the last animation, not the live position.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;

import java.util.ArrayList;

public class PhoneGameScroll extends ScrollView {
	/**
	 * lastRow is the row that recycleRows last handled. It starts at -1, so the first pass is not
	 * skipped as a repeat.
	 */
	private int bottomOffset, rowCount, scrollOffset, currentRow, lastRow;
	private CustomApplication app;
	private Context context;
	private TopListView scoreView;
	private FrameLayout contentFrame;
	private LoadingDot loadingDot;
	private TextView emptyText;
	private int itemCount, nextPage, emptyHeight, textSize, itemHeight;
	private boolean exhausted, paused, loadRequested;
	private Scroller scroller;
	private float topOffset;
	private ArrayList currentRows;
	private ArrayList cachedRows;
	private LinearLayout container;
	public ScrollCallback loadMoreListener;
	public PhoneGameScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemCount = 0;
		this.nextPage = 0;
		this.rowCount = 0;
		this.exhausted = false;
		this.paused = false;
		this.lastRow = -1;
		this.loadMoreListener = null;
		this.currentRows = new ArrayList<Integer>();
		this.cachedRows = new ArrayList<Integer>();

		this.app =(CustomApplication)context.getApplicationContext();
		this.context = context;
		int gap=this.app.gapTiny;
		this.scroller = new Scroller(context);
		this.scoreView = new TopListView(this.context, "高 质 量 手 机 游 戏", "score");
		this.scoreView.setShowTitleTip(false);
		// topOffset is one item frame's height plus a gap, less two borders. The row checks use it
		// as a row's height.
		this.topOffset = this.scoreView.itemFrameHeight+this.app.gapTiny-this.app.borderWidth*2f;
		this.container = new LinearLayout(this.context);
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		// The footer is three gaps tall. Example with gap 20: itemHeight is 60, emptyHeight is 40,
		// the text size is 13 px, the dot height is (60-20)/5 = 8, the dot width is 40, and the
		// dot's y is (60-20-8)/2 = 16.
		this.itemHeight = gap*3;
		FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.itemHeight);
		this.contentFrame = new FrameLayout(this.context);
		this.contentFrame.setLayoutParams(frameLp);

		//emptyText
		this.emptyHeight = this.itemHeight - gap;
		this.textSize = this.emptyHeight/3;
		this.emptyText = new TextView(this.context);
		FrameLayout.LayoutParams iplp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.emptyHeight);
		this.emptyText.setVisibility(View.GONE);
		this.emptyText.setText("没 有 更 多 内 容 了");
		this.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		this.emptyText.setGravity(Gravity.CENTER);
		this.emptyText.setLayoutParams(iplp);

		//dot
		int height = (this.itemHeight-gap)/5;
		// The dot strip is five times as wide as it is tall, and is centred inside contentWidth.
		int width = height*5;
		this.loadingDot = new LoadingDot(this.context);
		this.loadingDot.configure(width,height,"sky");
		this.loadingDot.setX((this.app.contentWidth-width)/2);
		this.loadingDot.setY((this.itemHeight-gap-height)/2);
		this.resetLoading();

		this.contentFrame.addView(emptyText);
		this.contentFrame.addView(this.loadingDot);
		container.addView(this.scoreView);
		container.addView(this.contentFrame);
		addView(container);
		this.scoreView.setListener(new PhoneScrollListener(this));

	}

	final void scrollToRow(int itemIndex)
	{
		// Items sit three to a row, so item 7 is in row floor(7/3) = 2.
		this.currentRow = (int)Math.floor(1.0F * itemIndex / 3.0F);

		if(this.currentRow == 0) {
			// Subtracting the whole offset takes the view back to offset 0.
			smoothScroll(-this.scrollOffset);
		} else if(this.currentRow == this.rowCount -1) {
			DebugLog.log("最后一行");
			// The target offset is bottomOffset + gapTiny + itemHeight - screenHeight, which lines
			// the footer's bottom up with the screen's bottom.
			smoothScroll(this.bottomOffset + this.app.gapTiny + this.itemHeight - this.app.screenHeight - this.scrollOffset);
		} else {
			// A row hidden above the view scrolls up to one gap above rowTop. A row cut off below
			// scrolls so that its bottom (rowTop+topOffset) meets the screen's bottom. Example:
			// scrollOffset 0, screenHeight 1000, rowTop 950 and topOffset 200 give dy = 150.
			int rowTop = (int)this.scoreView.getRowY(this.currentRow)+this.app.gapTiny;
			if(rowTop< this.scrollOffset) {
				DebugLog.log("item上面被遮挡-超过屏幕");
				smoothScroll(rowTop-this.scrollOffset-this.app.gapTiny);
			} else if(rowTop +this.topOffset > this.scrollOffset + this.app.screenHeight){
				DebugLog.log("item下面被遮挡-超过屏幕");
				smoothScroll((int)(rowTop +this.topOffset - this.app.screenHeight - this.scrollOffset));
			} else {
				// A zero-distance scroll still runs a 1000 ms animation, after which computeScroll
				// reaches its settled branch.
				smoothScroll(0);
			}
		}

	}

	private void resetLoading() {
		this.emptyText.setVisibility(View.GONE);
		this.loadingDot.show();
	}

	/**
	 * The animation starts from scrollOffset, not from getScrollY(). scrollOffset jumps to the
	 * target at once, so the next call chains from the target even if the current animation is
	 * still running.
	 */
	private void smoothScroll(int dy) {
		invalidate();
		this.scroller.startScroll(0, this.scrollOffset, 0, dy, 1000);  
		this.scrollOffset = (dy + this.scrollOffset);
	}


	/**
	 * The window is the current row plus up to three rows below (bounded by rowCount, inclusive)
	 * and up to three above. Example: currentRow 5 and rowCount 10 give rows 5, 6, 7, 8, 4, 3 and
	 * 2. It returns early when the row has not changed or when paused is set.
	 */
	public void recycleRows() {
		if (this.lastRow == this.currentRow || this.paused) {
		    return;
		} else {
		    this.lastRow = this.currentRow;
		}

		// The old set is cloned before it is cleared, so the items that dropped out can be found
		// afterwards.
		ArrayList images = (ArrayList)this.cachedRows.clone();
		this.currentRows.clear();
		this.cachedRows.clear();

		this.currentRows.add(this.currentRow);
		if(this.currentRow+1<=this.rowCount) {
			this.currentRows.add(this.currentRow+1);
			if(this.currentRow+2<=this.rowCount) {
				this.currentRows.add(this.currentRow+2);
				if(this.currentRow+3<=this.rowCount) {
					this.currentRows.add(this.currentRow+3);
				}
			}
		}
		if(this.currentRow-1>=0) {
			this.currentRows.add(this.currentRow-1);
			if(this.currentRow-2>=0) {
				this.currentRows.add(this.currentRow-2);
				if(this.currentRow-3>=0) {
					this.currentRows.add(this.currentRow-3);
				}
			}
		}

		int len = this.currentRows.size();
 		
		for(int i = 0;i<len;i++) {
			int row = (Integer)this.currentRows.get(i);
			int img = row*3+0;
			// If a row's first item is past itemCount, its later items are too, which is why the
			// checks are nested.
			if(img<this.itemCount) {
				this.cachedRows.add(img);
				img = row*3+1;
				if(img<this.itemCount) {
					this.cachedRows.add(img);
					img = row*3+2;
					if(img<this.itemCount) {
						this.cachedRows.add(img);
					}
				}
			}
		}
		len = this.cachedRows.size();
		for(int i = 0;i<len;i++) {
			// playItem is called for every item in the window, including items that were already
			// in the previous window.
			this.scoreView.playItem((Integer)this.cachedRows.get(i));
		}
		len = images.size();
		for(int i = 0;i<len;i++) {
			// Only the items that have left the window are stopped.
			if(!this.cachedRows.contains(images.get(i))) {
				DebugLog.log("RecycleImg:"+images.get(i)); 
				this.scoreView.stopItem((Integer)images.get(i));
			}
		}

		 
	}

	public void computeScroll() 
	{
		if(this.scroller.computeScrollOffset()) {
		  	invalidate();
		  	scrollTo(0, this.scroller.getCurrY());
		}
		else{
			this.recycleRows();
			// loadRequested is set before the callback, so later settled frames do not send the
			// request again. loadMoreListener starts as null and must be set before this condition
			// can be met. The request fires once the current row is within five of rowCount.
			if((!this.loadRequested)&&(!this.exhausted)&&(this.currentRow>= this.rowCount-5)) {
			    this.loadRequested = true;
			    this.loadMoreListener.onFlingTo(this.nextPage);
			}
		}
	}
}
