/*
 * Draws a vertical menu of seven fixed titles and moves a highlight bar between them with up and
 * down keys. The constructor spreads the items over screenHeight and records each item's Y in
 * itemY, which animateTo uses to slide the highlight. moveSelection hands the first selection to
 * the PageController at once. Later selections go through a 500 ms Timer, so only the last index
 * chosen within that time reaches the timer task. Focus changes recolour the bar, and selectItem
 * lets callers move the highlight without scheduling a page switch.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.util.Timer;

public class HomeNav extends FrameLayout {
	private CustomApplication app;
	private String[] itemTitles;
	public int currentPage = 0;
	/**
	 * Starts at 1, so the first highlight animation begins from the second item's position.
	 */
	public int selectedIndex = 1;
	/**
	 * Index last handed over by the first selection or set by selectItem, and -1 before either;
	 * moveSelection schedules no timer for an index equal to it.
	 */
	public int pendingIndex = -1;
	/**
	 * True until the first moveSelection, which sets the page directly instead of through the
	 * timer.
	 */
	private boolean firstSelection;
	/**
	 * When false, the next focus gain only animates the highlight and then resets this to true;
	 * selectItem clears it.
	 */
	private boolean scrollPending;
	public boolean hovered;
	private FrameLayout highlightBar;
	int itemCount;
	private FrameLayout[] itemContainers;
	TextView[] itemLabels;
	/**
	 * Top Y of each item container, shared by the layout and the highlight animation.
	 */
	private float[] itemY;
	public PageController listener;
	public int menuWidth;
	public int itemHeight;
	public float highlightTarget;
	public float highlightOffset;
	Handler handler;
	private Context context;
	/**
	 * Holds the pending delayed switch, so a newer selection can cancel it.
	 */
	Timer switchTimer;
	private FrameLayout highlightLayout;
	private static final Context unusedContext = null;
	
	public HomeNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.firstSelection = true;
		this.scrollPending = true;
		this.hovered = false;
		
		this.itemTitles = new String[] { "搜　 索", "推　 荐", "排　 行", "遥　 控", "筛　 选", "珍　 藏", "管　 理"};
		
		this.itemCount = this.itemTitles.length;
		
		this.itemContainers = new FrameLayout[this.itemCount];
		this.itemLabels = new TextView[this.itemCount];
		this.itemY = new float[this.itemCount];
		this.listener = null;
		
		//初始化自定义的变量
		this.switchTimer = null;
		this.handler = new HomeNavHandler(this);
		
		this.app = (CustomApplication)context.getApplicationContext();
		
		this.context = context;
		
		//动态计算menu里各项的间隔
		int navWidth = this.app.navWidth;
		// Each item is 0.3125 of the nav width tall; for a 320 px width, labelHeight is 100.
		int labelHeight = (int)(navWidth * 0.3125F);
		// Spreads the leftover height over the six gaps between the seven items, after two tiny
		// gaps for the edges; the literals 7 and 6 assume exactly seven titles. With screenHeight
		// 1080, labelHeight 100 and gapTiny 10: (1080 - 720) / 6 = 60, so items start at 10, 170,
		// ... 970, and the last ends at 1070.
		int paddingTop = (this.app.screenHeight - (labelHeight * 7 + this.app.gapTiny * 2)) / 6;
		
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, labelHeight);
		

		// A single params object is reused by every item container; labelParams serves both the
		// highlight layout and the highlight bar.
		FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, labelHeight);
		float paddingLeft = this.app.gapTiny;
		
		float textSize = labelHeight / 2.5F;
		
		this.highlightLayout = new FrameLayout(this.context);
		this.highlightBar = new FrameLayout(this.context);
		this.highlightLayout.setLayoutParams(labelParams);
		this.highlightBar.setLayoutParams(labelParams);
		this.highlightBar.setBackgroundColor(getResources().getColor(R.color.blue));
		this.highlightLayout.addView(this.highlightBar);
		this.addView(this.highlightLayout);
		this.highlightLayout.setX(0.0F);
		
		// A square of side labelHeight / 3.2, rotated 45 degrees and placed half past the nav's
		// right edge, forms a pointer beside the highlighted item. For labelHeight 100 the side is
		// 31, x is navWidth - 15.5, and y is 34.5, which centres it vertically.
		int leftMargin = (int)(labelHeight / 3.2F);
		FrameLayout arrowMark = new FrameLayout(this.context);
		arrowMark.setLayoutParams(new FrameLayout.LayoutParams(leftMargin, leftMargin));
		arrowMark.setX(navWidth - leftMargin / 2.0F);
		arrowMark.setY((labelHeight - leftMargin) / 2.0F);
		arrowMark.setBackgroundResource(R.color.mainBlack);
		arrowMark.setRotation(45.0F);
		this.highlightLayout.addView(arrowMark);

		for (int i = 0; i < this.itemCount; ++i) {
			FrameLayout menuItemContainer = new FrameLayout(this.context);
			menuItemContainer.setLayoutParams(itemParams);
			menuItemContainer.setX(0.0F);
			// paddingLeft holds gapTiny and serves here as the top margin above item 0.
			this.itemY[i] = (paddingTop + labelHeight) * i + paddingLeft;
			menuItemContainer.setY(this.itemY[i]);
			TextView menuLabel = new TextView(context);
			FrameLayout.LayoutParams lableParams = new FrameLayout.LayoutParams(navWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			menuLabel.setText(this.itemTitles[i]);
			menuLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			menuLabel.setGravity(Gravity.CENTER);
			menuLabel.setLayoutParams(lableParams);
			menuLabel.setX(0.0F);
			menuItemContainer.addView(menuLabel);
			this.addView(menuItemContainer);
			this.itemContainers[i] = menuItemContainer;
			this.itemLabels[i] = menuLabel;
		}
		
		//preparing scroll essentials for navigation
		this.menuWidth = navWidth * 10;
		this.itemHeight = labelHeight;		
		
		// For navWidth 320 this is 320 - 58.18 = 261.8.
		this.highlightTarget = navWidth - navWidth / 5.5F;
		
		// itemHeight equals labelHeight, so the added term is zero.
		this.highlightOffset = this.itemY[this.itemCount - 1] + (labelHeight - this.itemHeight) / 2.0F;
	}
	
	private void moveSelection(int index) {
		this.animateTo(index);
		// The first selection calls setPage directly and records the index as both pending and
		// current, so listener must be set before it.
		if (this.firstSelection == true) {
			this.firstSelection = false;
			this.pendingIndex = index;
			this.currentPage = index;
			this.listener.setPage(index);
		} else {
			// Later selections cancel any timer still waiting, so only the last index chosen
			// within 500 ms reaches HomeNavTimerTask. Choosing pendingIndex again schedules
			// nothing.
			if (this.switchTimer != null) {
				this.switchTimer.cancel();
			}
			
			DebugLog.log("@@@@@@@@@@0");
			
			//延时切换页面
			if (index != this.pendingIndex) {
				DebugLog.log("@@@@@@@@@@2");
				this.switchTimer = new Timer();
				this.switchTimer.schedule(new HomeNavTimerTask(this, index), 500L);
			}
		}
	}
	
	private void animateTo(int target) {
		//停留在目标位置
		highlightLayout.setY(itemY[target]);
		
		//演示选中效果
		ObjectAnimator animation = ObjectAnimator.ofFloat(this.highlightLayout, "Y", new float[] { this.itemY[this.selectedIndex],this.itemY[target]});
		animation.setDuration(100L);

		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(animation);
		animatorSet.start();
		
		animatorSet.addListener(new TabSelectAnimationListener(this, target));
		
		this.selectedIndex = target;
	}
	
	public void requestFocusNow() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
	}
	
	public void selectItem(int index) {
		// Marks index as pending, so a later moveSelection to it schedules no timer. It also
		// clears scrollPending, so a focus gain such as the one requestFocusNow may cause only
		// animates.
		this.pendingIndex = index;
		this.scrollPending = false;
		this.animateTo(index);
		this.requestFocusNow();
	}
	
	
	public void setListener(PageController listener) {
		this.listener = listener;
	}
	
	//通知监听器切换到第一项(搜索)
	public void notifyListener() {
		// Sends currentPage, which this class sets only on the first selection, so it re-sends
		// that page, or 0 before any selection.
		this.listener.setPage(this.currentPage);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previous) {
		// Gaining focus shows selectedIndex, either through moveSelection, which may switch pages,
		// or by animation alone after selectItem. The bar is blue with focus and takes the
		// no-hover colour without it.
		if (focused == true) {
			this.hovered = true;
			if (this.scrollPending) {
				this.moveSelection(this.selectedIndex);
			} else {
				this.animateTo(this.selectedIndex);
				this.scrollPending = true;
			}
			
			this.highlightBar.setBackgroundResource(R.color.blue);
		} else {
			this.hovered = false;
			this.highlightBar.setBackgroundResource(R.color.HomeNavNoHoverBlue);
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		DebugLog.log("keyCode---" + keyCode);
		DebugLog.log("name---" + event.getDevice().getName());
		
		// Compares by reference, so this only works if keyCodeName returns these same string literals.
		if (DebugLog.keyCodeName(keyCode) == "Right") {
			// Right is consumed (result stays true) without moving the selection.
			this.listener.isEnabled();
		} else if (DebugLog.keyCodeName(keyCode) == "Under") {
			// Moving down past the last item wraps to the first only on the initial press, not on
			// key repeat, so holding the key stops at the bottom; Up mirrors this at the top.
			if (this.selectedIndex + 1 >= this.itemCount) {
				if (event.getRepeatCount() == 0) {
					this.moveSelection(0);
				}
			} else {
				this.moveSelection(this.selectedIndex + 1);
			}
		} else if (DebugLog.keyCodeName(keyCode) == "Up") {
			if (this.selectedIndex - 1 < 0) {
				if (event.getRepeatCount() == 0) {
					this.moveSelection(this.itemCount - 1);
				}
			} else {
				this.moveSelection(this.selectedIndex - 1);
			}
		} else {
			// Other keys return false so the event can go on to other handlers.
			result = false;
		}
		
		return result;
	}
}
