/*
 * Holds a banner group of up to three games above a TopListView of up to 18, stacked in one
 * vertical LinearLayout of contentWidth by sectionHeight. bindData fills both from the page JSON
 * and starts playback of the banner and the first list items. Scrolling goes through a Scroller:
 * smoothScrollBy starts it, and computeScroll applies each step. Once the Scroller stops in
 * "TopListCustom" mode, computeScroll plays the list items around rowIndex. bindCallbacks hands
 * this view to the banner and list listeners.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.app.CustomApplication;
import com.download.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//游戏首页的滚动容器
public class IndexScroll extends ScrollView {
	public DetailNavigator listener;
	/**
	 * Row used by computeScroll in TopListCustom mode; nothing in this class changes it.
	 */
	int rowIndex;
	int scrollOffset;						//用下滚距离表示当前位置(当前位置与顶部的距离)
	protected Scroller scroller;
	/**
	 * Highest list index played by computeScroll, which refreshPartial replays from 0 upward; it
	 * starts at 2 to match the three items bindData plays.
	 */
	private int lastVisible;
	/**
	 * Set only when bindData completes, so reloadVisible and refreshPartial do nothing before
	 * that.
	 */
	private boolean dataLoaded;
	/**
	 * Starts as "ThreeBanner"; "TopListCustom" is the other value tested here. requestFocusNow
	 * compares it by reference, and computeScroll compares it with equals.
	 */
	String mode;
	int bannerHeight;						//顶部三只游戏展示区的高度
	int sectionHeight;						//内容区总高度
	int sectionOffset;						//列表区离滚动区顶部的距离
	CardFocusGroup bannerView;
	TopListView listSection;
	CustomApplication app;
	
	public IndexScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.lastVisible = 2;
		this.dataLoaded = false;
		this.mode = "ThreeBanner";
		this.listener = null;
		this.app = (CustomApplication)context.getApplicationContext();

		
		//轮播推荐的游戏
		this.bannerView = new CardFocusGroup(context);
		// Banner card height plus one tiny gap above and one below.
		this.bannerHeight = (int)(this.bannerView.cardHeight + this.app.gapTiny * 2.0F);
		LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.bannerHeight);
		this.bannerView.setLayoutParams(scrollLayout);
		this.bannerView.setVisibility(View.GONE);
		
		//底部的游戏列表
		this.listSection = new TopListView(context, "", "score");
		// The list height is taken from getRowY(6).
		int itemSize = (int)this.listSection.getRowY(6);
		scrollLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
		this.listSection.setLayoutParams(scrollLayout);
		this.listSection.setVisibility(View.GONE);

		this.scroller = new Scroller(context);
		
		this.sectionHeight = itemSize + this.bannerHeight;
		// The list starts one tiny gap less than bannerHeight from the top. For cardHeight 300 and
		// gapTiny 10, bannerHeight is 320 and sectionOffset is 310.
		this.sectionOffset = this.bannerHeight - this.app.gapTiny;
		
		LinearLayout contentLayout = new LinearLayout(context);
		
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(this.app.contentWidth, this.sectionHeight);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(frameParams);
		
		this.bindCallbacks();
		contentLayout.addView(this.bannerView);
		contentLayout.addView(this.listSection);

		this.addView(contentLayout);

	}
	
	public void reloadVisible() {
		// Stops the banner and all 18 list slots; before data is bound it does nothing.
		if (this.dataLoaded == true) {
			this.bannerView.stop();
			for (int i =0; i < 18; ++i) {
				this.listSection.stopItem(i);
			}
		}
	}
	
	//开始平滑滚动指定的距离
	protected void smoothScrollBy(int distance) {
		//invalidate()这个方法是用来刷新的
		this.invalidate();
		
		// The scroll starts from scrollOffset, taken as the current position, and scrollOffset
		// jumps to the end value at once. From 0 with distance 300, the Scroller runs 0 to 300
		// over 650 ms while scrollOffset already reads 300. This one-argument method is separate
		// from ScrollView's two-argument smoothScrollBy.
		this.scroller.startScroll(0, this.scrollOffset, 0, distance, 650);
		this.scrollOffset += distance;
		
		DebugLog.log("NowY:" + this.scrollOffset);
	}

	public void setScrollListener(DetailNavigator listener) {
		this.listener = listener;
	}
	
	//传入主页所需要的所有数据,并显示它们
	public void bindData(JSONObject data) {
		try {
			// Banner games are up to three picked from threeBanner. List games come from
			// latest.listData with the banner games excluded, are capped at 18, and are then
			// reordered by arrangeListData.
			JSONArray mainGames = this.app.dbHelper.selectApps(data.getJSONArray("threeBanner"), 3, true);
			JSONArray listData = data.getJSONObject("latest").getJSONArray("listData");
			JSONArray otherGames = this.app.dbHelper.excludeById(listData, mainGames);
			JSONArray listGames = this.app.dbHelper.selectApps(otherGames, 18, false);
			
			JSONArray arrangedList = this.arrangeListData(listGames);
			
			this.bannerView.bindCards(mainGames);
			
			//把banner滚动组件显示出来
			this.bannerView.setVisibility(View.VISIBLE);
			
			this.listSection.appendItems(arrangedList);
			this.listSection.addTitle(data.getJSONObject("latest").getString("title"));

			
			//把列表显示出来
			this.listSection.setVisibility(View.VISIBLE);
			
			//开始自动播放
			this.bannerView.start();
			// Only list items 0 to 2 start playing, matching lastVisible's starting value.
			// dataLoaded is set last, so a JSONException midway leaves it false even if some views
			// are already visible.
			this.listSection.autoPlay = true;
			this.listSection.playItem(0);
			this.listSection.playItem(1);
			this.listSection.playItem(2);
			this.dataLoaded = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshPartial() {
		if (this.dataLoaded == true) {
			this.bannerView.start();
			
			for (int i = 0; i <= this.lastVisible; ++i) {
				this.listSection.playItem(i);
			}
		}
	}
	
	//整理底部的列表游戏数据
	private JSONArray arrangeListData(JSONArray data) {
		//拆分为 3,3,3,rest
		JSONArray lastYearHot = new JSONArray();
		// The first nine items form three blocks of three. The block chosen by randomInt(0, 2)
		// goes first, the other two follow in their original order, and then every item from the
		// tenth on. With items 0 to 11 and first = 1, the result is 3,4,5,0,1,2,6,7,8,9,10,11.
		JSONArray newLastYearHot = new JSONArray();
		JSONArray newInstalled = new JSONArray();
		JSONArray souGouRest = new JSONArray();
		JSONArray result = new JSONArray();
		int count = data.length();
		int i = 0;
		
		//先把各自的容器填满
		for (; i < count; i++) {
			try {
			if (i < 3) {
				lastYearHot.put(data.get(i));
			} else if (i < 6) {
				newLastYearHot.put(data.get(i));
			} else if (i < 9) {
				newInstalled.put(data.get(i));
			} else {
				souGouRest.put(data.get(i));
			}
			} catch (JSONException e) {
				e.printStackTrace();
				
				break;
			}
		}
		
		//随机选一组3个放在最前面
		JSONArray[] topBlocks = new JSONArray[]{lastYearHot, newLastYearHot, newInstalled};
		int first = DebugLog.randomInt(0, 2);

		
		//先把被选中的那个容器里的元素填进去
		for (i = 0; i < 3; i++) {
			// With fewer than nine items a block is short. get then throws a JSONException, which
			// is printed and skipped, so missing entries leave no gap; for five items the result
			// holds just those five.
			try {
				result.put(topBlocks[first].get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//再把其余容器的元素填进去
		for (i = 0; i < 3; i++) {
			if (i != first) {
				for (int n = 0; n < 3; n++) {
					try {
						result.put(topBlocks[i].get(n));
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}
			}

		}
		
		int restCount = souGouRest.length();

		for (i = 0; i < restCount; i++) {
			try {
				result.put(souGouRest.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		return result;
	}
	
	//绑定listSection的滑动回调器
	public void bindCallbacks() {
		this.bannerView.setListener(new IndexScrollListenerImpl(this));
		this.listSection.setListener(new ScoresScrollListener(this));
	}
	
	//计算滚动位置时调用
	@Override
	public void computeScroll() {
		int i;
		
		// While the Scroller runs, each call moves to its current Y and invalidates, which keeps
		// the framework calling computeScroll until the scroll finishes.
		if (this.scroller.computeScrollOffset()) {
			this.invalidate();
			this.scrollTo(0, this.scroller.getCurrY());
		} else {
			int start;
			int end;
			
			// After scrolling stops, this runs on every computeScroll call in TopListCustom mode.
			// It plays indices start to start + 9, then start - 1 down to start - 5, clipped to
			// 0..17. For rowIndex 2, start is 5, so items 5 to 14 and then 4 to 0 play, and
			// lastVisible becomes 14.
			if (this.mode.equals("TopListCustom")) {
				start = this.rowIndex * 3 - 1;
				end = start + 10;
				
				for (i = start; i < end; ++i) {
					if (i > -1 && i < 18) {
						this.listSection.playItem(i);
						this.lastVisible = i;
					}
				}
				
				end = start - 6;
				
				for (i = start - 1; i > end; --i) {
					if (i > -1 && i < 18) {
						this.listSection.playItem(i);
					}
				}
			}
		}
	}
	//先确定当前焦点对象，并把焦点对象引到对应的层去
	
	public void requestFocusNow() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
		
		// Sends inner focus to the first banner card or the list's selected item, depending on
		// mode. The == test matches only while mode holds these same literals.
		if (this.mode == "ThreeBanner") {
			this.bannerView.requestFocusAt(0);
		} else if (this.mode == "TopListCustom") {
			this.listSection.focusSelected();
		}
		
	}
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previous) {
	}
	@Override
	protected void onFinishInflate() {
	}
}
