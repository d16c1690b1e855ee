/*
 * A ScrollView that stacks one TopListView per JSON section and keeps each section's top and
 * height in parallel arrays. setData builds the sections and sets ready. ensureItemVisible,
 * scrollToSection and resetSection each start an animated scroll by a delta through smoothScroll,
 * which keeps scrollY as the target offset. When an animation settles, computeScroll starts
 * playback of the sections that overlap the visible area and stops the others. The methods guarded
 * by ready do nothing before a successful setData. ensureItemVisible and scrollToSection are not
 * guarded and index the arrays directly.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.app.CustomApplication;
import com.download.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RareScroll extends ScrollView {
	/**
	 * overflowing is true when the section last handled is taller than the screen.
	 */
	boolean overflowing;
	/**
	 * scrollY is the target offset of the last animation. titleOffset is the first section's
	 * itemSize. selectedSection is the section last scrolled to and decides the scroll direction
	 * for tall sections.
	 */
	int  titleOffset, firstTop, sectionCount, scrollY, selectedSection = 0;
	int[] sectionTops, contentCounts;
	CustomApplication app;
	Context context;
	private LinearLayout container;
	private boolean ready = false;
	private int[] sectionHeights, rowCounts, itemCounts;
	private int totalHeight;
	public ItemSelectListener scrollListener = null;
	private TopListView sectionView;
	TopListView[] sections;


	public RareScroll(Context context,AttributeSet attrs) {
		super(context, attrs);
		overflowing = false;
		this.context = context;
		this.app =(CustomApplication)context.getApplicationContext();
		this.scroller = new Scroller(context);
		this.container = new LinearLayout(context);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(app.contentWidth, LayoutParams.WRAP_CONTENT);

		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setLayoutParams(lp);

		this.addView(this.container);
		
	}

	/**
	 * A section no taller than the screen moves only if it is clipped. Example: top 1200, height
	 * 400, scrollY 0 and screen 1000 put its bottom at 1600, which is past 1000, so it scrolls by
	 * 600. A taller section lines up its top, less the title offset, when moving forward, and
	 * lines up its bottom with the screen's bottom when moving back.
	 */
	final void ensureItemVisible(int sectionIndex, int itemIndex)
	{


		this.overflowing = false;
		this.sections[sectionIndex].setFocusIndex(itemIndex);
		// scrollListener must be set, or this call throws.
		this.scrollListener.onItemSelected(sectionIndex);
		if(sectionHeights[sectionIndex] <=  this.app.screenHeight) {
			DebugLog.log("item的高度小于屏幕");
			if((this.sectionTops[sectionIndex]>=this.scrollY)&&((this.sectionTops[sectionIndex]+this.sectionHeights[sectionIndex])<=(this.scrollY+ this.app.screenHeight))) { 
				
				DebugLog.log("整个items在视野范围内");
			}
			else if(this.sectionTops[sectionIndex]<this.scrollY){
				DebugLog.log("item上面被遮挡");
				this.smoothScroll(this.sectionTops[sectionIndex] - this.scrollY - this.titleOffset);
			}
			else if((this.sectionTops[sectionIndex]+this.sectionHeights[sectionIndex])>(this.scrollY+ this.app.screenHeight)){
				DebugLog.log("item下面被遮挡");
				this.smoothScroll(this.sectionTops[sectionIndex]+this.sectionHeights[sectionIndex] - (this.scrollY+ this.app.screenHeight));
			}
			
		}else{
			this.overflowing = true;
			if(this.selectedSection<=sectionIndex) {
				this.smoothScroll(this.sectionTops[sectionIndex] - this.scrollY - this.titleOffset);
			}
			else{
				this.smoothScroll(this.sectionTops[sectionIndex]+(this.sectionHeights[sectionIndex] - this.app.screenHeight) - this.scrollY);
			}
		}
		this.selectedSection = sectionIndex;
	}

	/**
	 * Recomputes overflowing for the section, restores its focus and runs a zero-distance scroll,
	 * so computeScroll re-checks playback once the animation settles.
	 */
	private void resetSection(int sectionIndex)
	{
		if (!this.ready) return;

		this.overflowing = false;
		if(this.sectionHeights[sectionIndex]>this.app.screenHeight)
			this.overflowing = true;
		this.sections[sectionIndex].focusSelected();
		smoothScroll(0);
		return;
	}

	public void hideSections() {
	    if (!this.ready) return;
	    for (int i = 0; i < this.sectionCount; i++) {
	    	this.sections[i].stopPlayback();
	    }
	}

	/**
	 * If less than a screen of content lies below the section's top, the section's bottom is
	 * aligned with the screen's bottom. Example: totalHeight 3000, top 2500, screen 1000 and
	 * height 500 give dy = 2500 - scrollY - 500. Otherwise the section's top, less titleOffset, is
	 * aligned with the top of the view.
	 */
	public void scrollToSection(int sectionIndex){
		if (this.totalHeight < this.sectionTops[sectionIndex] + this.app.screenHeight){
			this.smoothScroll(this.sectionTops[sectionIndex] - this.scrollY - (this.app.screenHeight - this.sectionHeights[sectionIndex]));
		} else {
			this.smoothScroll(this.sectionTops[sectionIndex] - this.scrollY - this.titleOffset);
		}
		this.selectedSection = sectionIndex;
	}

	public void setScrollListener(ItemSelectListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void bindSection(TopListView section, int sectionIndex,String title) 
	{
		// The listener receives the section's index and title, so callbacks can tell the sections
		// apart.
		section.setListener(new RareScrollListener(this, sectionIndex,title));
	}

	/**
	 * Section index, title and content come from each row object. Items are filtered through
	 * dbHelper before counting. The scroll is ready only once every row is bound; an empty array or
	 * a row without title or content leaves it not ready.
	 */
	public void setData(final JSONArray rows){
		try {
			// ready is cleared first, so a JSON error partway through leaves the guarded methods
			// inactive. The arrays are reallocated, but views already in the container are not
			// removed.
			this.ready = false;
			this.sectionCount = rows.length();
			this.itemCounts = new int[this.sectionCount];
			this.rowCounts = new int[this.sectionCount];
			this.contentCounts = new int[this.sectionCount];
			this.sections = new TopListView[this.sectionCount];
			this.sectionTops = new int[this.sectionCount];
			this.sectionHeights = new int[this.sectionCount];
			
			for (int i = 0; i < this.sectionCount; i++) {
				JSONObject item = rows.getJSONObject(i);
				String title = item.getString("title");
				JSONArray content = item.getJSONArray("content");
				content = this.app.dbHelper.filterByCompatibility(content, 1, 0);

				int contentNum = content.length();
				this.itemCounts[i] = contentNum;
				// Three items to a row, so 7 items make ceil(7/3) = 3 rows.
				int rowNum = (int)Math.ceil(contentNum/3f);
				this.rowCounts[i] = rowNum;
				this.contentCounts[i] = contentNum;
				this.sectionView=new TopListView(this.context, title, "score");
				this.sectionView.appendItems(content);
				int h = (int)this.sectionView.getTopListHeight();
				this.sectionHeights[i] = h;
				this.totalHeight = this.totalHeight + this.sectionHeights[i];
				// A section's top is the sum of the earlier sections' heights plus itemSize.
				// Example with heights 400 and 500: the tops are itemSize, 400+itemSize and
				// 900+itemSize.
				for(int j = 0;j<i;j++) 
					this.sectionTops[i] += this.sectionHeights[j];
				
				this.sectionTops[i] += this.sectionView.itemSize;
				LinearLayout.LayoutParams sectionlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
				if(i==0) 
					sectionlp.setMargins(0, this.sectionView.itemSize, 0, 0);

				this.sectionView.setLayoutParams(sectionlp);
				bindSection(this.sectionView, i,title);
				this.sections[i] = this.sectionView;
				if(i==0) 
					this.sectionView.showMenu("Rare");
				this.container.addView(this.sectionView);
			}
			// With zero rows, ready stays false and titleOffset keeps its old value.
			if (this.sectionCount > 0) {
				this.titleOffset = this.sections[0].itemSize;
				this.firstTop = (int) (this.sections[0].itemFrameHeight + this.app.gapTiny -this.app.borderWidth * 2f);
				this.ready = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showSections() {
		if (!this.ready) return;
			for (int i = 0; i < this.sectionCount; i++) {
				this.sections[i].startPlayback();
		}
	}
	
	protected Scroller scroller;
    /**
     * The animation starts from scrollY, and scrollY moves to the target at once, so deltas from
     * later calls are measured from the target.
     */
    protected void smoothScroll(int dy) {
    	invalidate();
    	this.scroller.startScroll(0, scrollY, 0, dy, 1000);
    	DebugLog.log(""+scrollY+"to"+dy);
    	scrollY += dy;
    }

	/**
	 * Takes focus and then re-applies the selected section. Before setData, the reset part does
	 * nothing.
	 */
	public void focusAndReset() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
		this.resetSection(this.selectedSection);
	}
	public void computeScroll() 
	{
		if(this.scroller.computeScrollOffset()) {
		  	invalidate();
		  	scrollTo(0, this.scroller.getCurrY());
		}
		else if (this.ready) {
			// a section plays while any part of it is inside the visible area
			for(int i = 0;i<this.sectionCount;i++) {
				// The top edge is measured at top+titleOffset and the bottom edge at
				// top-titleOffset+height. Example: scrollY 1000, screen 1000, titleOffset 50 and
				// top 1800 put the top edge at 1850, which is inside [1000, 2000), so the section
				// plays.
				boolean topBelowViewTop = this.sectionTops[i]+this.titleOffset >= this.scrollY;
				boolean topAboveViewBottom = this.sectionTops[i]+this.titleOffset <this.scrollY+this.app.screenHeight;
				boolean bottomBelowViewTop = this.sectionTops[i]-this.titleOffset+this.sectionHeights[i]>this.scrollY;
				boolean bottomAboveViewBottom = this.sectionTops[i]-this.titleOffset+this.sectionHeights[i]<=this.scrollY+this.app.screenHeight;
				boolean topAboveViewTop = this.sectionTops[i]+this.titleOffset <this.scrollY;
				boolean bottomBelowViewBottom = this.sectionTops[i]-this.titleOffset+this.sectionHeights[i]>this.scrollY+this.app.screenHeight;
				if(((topBelowViewTop&&topAboveViewBottom)||(bottomBelowViewTop&&bottomAboveViewBottom))||(topAboveViewTop&&bottomBelowViewBottom)){
					this.sections[i].autoPlay = true;
					this.sections[i].startPlayback();
				}else{
					this.sections[i].autoPlay = false;
					this.sections[i].stopPlayback();
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {	
	}

	

	/**
	 * super is not called, so the inherited focus-change handling does not run for this view.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
	
	}

}
