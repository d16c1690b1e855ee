/*
 * Shows a dimmed full-screen overlay with a centered card that holds a title, a message and bottom
 * buttons, in one of two modes. showLowSpace adds a storage bar with total and free sizes and
 * shows two half-width buttons; showNotice hides the bar and shows one full-width button. Both go
 * through showTip, which builds the views on first use, sets the texts, makes the overlay visible
 * and requests focus. hide only makes it invisible, so the built views are reused.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

public class TipView extends FrameLayout {
	private FrameLayout card, barFill, barFrame;
	private TextView headerView, messageView, totalText, availableText;
	private FocusMenuItem closeAllButton;
	FocusMenuItem closeButton, uninstallButton;
	private int barWidth;
	int halfButtonWidth;
	CustomApplication app;
	public boolean shown = false;
	private Context context;
	/**
	 * Set by build so that showTip builds the view tree once rather than on every display.
	 */
	private boolean built = false;
	public PlaybackControl listener = null;

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The card is half the screen wide and 60% of its height, centered: a 1920 × 1080 screen gives
	 * a 960 × 648 card at (480, 216). Header, bar and buttons are all sized from the card height.
	 */
	public void build() {
		app = (CustomApplication)this.context.getApplicationContext();
		this.setBackgroundResource(R.color.transparentBlack);
		this.setVisibility(View.GONE);
		int cardWidth = (int) (app.screenWidth * 1 / 2f);
		int cardInnerWidth = cardWidth - app.gapTiny * 2;
		int cardHeight = (int) (app.screenHeight * 0.6f);
		int cardInnerHeight = cardHeight - app.gapTiny * 2;
		float cardX = (app.screenWidth - cardWidth) / 2f;
		float cardY = (app.screenHeight - cardHeight) / 2f;

		this.card = new FrameLayout(context);
		this.card.setBackgroundResource(R.drawable.border_pop_main);
		this.card.setX(cardX);
		this.card.setY(cardY);
		FrameLayout.LayoutParams cardlp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
		this.card.setLayoutParams(cardlp);

		int headerHeight = (int) (cardHeight / 5f);
		this.headerView = new TextView(context);
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(cardWidth, headerHeight);
		this.headerView.setLayoutParams(headerParams);
		this.headerView.setBackgroundResource(R.drawable.border_pop_head);
		this.headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight / 3);
		this.headerView.setTextColor(getResources().getColor(R.color.lightWhite));
		this.headerView.setGravity(Gravity.CENTER);

		// The message box starts just under the header, while the bar sits a fixed 4.1 gapTiny
		// lower whatever the message length.
		float messageTopY = headerHeight + app.gapTiny * 0.4f;
		LinearLayout messageBox = new LinearLayout(context);
		LinearLayout.LayoutParams messageBoxParams = new LinearLayout.LayoutParams(cardWidth - app.gapTiny * 2, LayoutParams.WRAP_CONTENT);
		messageBox.setLayoutParams(messageBoxParams);
		messageBox.setX(app.gapTiny);
		messageBox.setY(messageTopY);
		this.messageView = new TextView(context);
		FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.messageView.setLayoutParams(messageParams);
		this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight / 3);
		this.messageView.setTextColor(getResources().getColor(R.color.lightWhite));
		this.messageView.setLineSpacing(0, 1.2f);
		messageBox.addView(messageView);

		int barHeight = (int) (cardHeight / 11f);
		float barY = messageTopY + app.gapTiny * 4.1f;
		this.barWidth = cardWidth - app.gapTiny * 2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(barWidth, barHeight);
		this.barFrame = new FrameLayout(context);
		// barFill has barFrame's size and sits inside it; showLowSpace slides it left so only part
		// of it shows.
		this.barFill = new FrameLayout(context);
		this.barFrame.setLayoutParams(lp);
		this.barFill.setLayoutParams(lp);

		this.barFill.setBackgroundResource(R.color.red);
		this.barFrame.setBackgroundResource(R.drawable.border_overflow_bar);
		this.barFrame.setX(app.gapTiny);
		this.barFrame.setY(barY);
		lp = new FrameLayout.LayoutParams(cardInnerWidth, barHeight);
		RelativeLayout.LayoutParams totalParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		// Laid over the bar at the same position: the total text on the left, the free-space text
		// aligned right.
		RelativeLayout bartextContainer = new RelativeLayout(context);
		bartextContainer.setLayoutParams(lp);
		bartextContainer.setX(app.gapTiny);
		bartextContainer.setY(barY);
		
		this.totalText = new TextView(context);
		this.totalText.setGravity(Gravity.CENTER_VERTICAL);
		this.totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, barHeight / 1.7f);
		this.totalText.setTextColor(getResources().getColor(R.color.lightWhite));
		this.totalText.setLayoutParams(totalParams);
		
		RelativeLayout.LayoutParams availableParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		availableParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.availableText = new TextView(context);
		this.availableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, barHeight / 1.7f);
		this.availableText.setTextColor(getResources().getColor(R.color.lightWhite));
		this.availableText.setGravity(Gravity.CENTER_VERTICAL);
		this.availableText.setLayoutParams(availableParams);

		bartextContainer.addView(totalText);
		bartextContainer.addView(availableText);
		
		// buttonY is the button height; all three buttons share the bottom row, gapTiny above the
		// card's lower edge.
		int buttonY = (int) (cardHeight / 6f);
		this.halfButtonWidth = (int) ((cardInnerWidth - app.gapTiny) / 2f);
		this.closeAllButton = new FocusMenuItem(context, "关　　闭", cardInnerWidth, buttonY, R.color.blue, 1, 1);
		this.closeAllButton.setY(cardHeight - buttonY - app.gapTiny);
		this.closeAllButton.setX(app.gapTiny);
		this.closeAllButton.setonClick(new CloseAllClick(this));

		// This close button takes the right half and the uninstall button the left; the full-width
		// close button occupies the same row, and each mode shows only one of the two layouts.
		this.closeButton = new FocusMenuItem(context, "关　闭", halfButtonWidth + app.borderWidth * 2 - app.gapTiny, buttonY, R.color.blue, 1, 1);
		this.closeButton.setY(cardHeight - buttonY - app.gapTiny);
		this.closeButton.setX(app.gapTiny * 3f + halfButtonWidth - app.borderWidth);
		this.closeButton.setonClick(new TipShowState(this));

		this.uninstallButton = new FocusMenuItem(context, "去 卸 载 APP", halfButtonWidth + app.gapTiny, buttonY, R.color.blue, 1, 1);
		this.uninstallButton.setY(cardHeight - buttonY - app.gapTiny);
		this.uninstallButton.setX(app.gapTiny);
		this.uninstallButton.setonClick(new TipHideState(this));

		this.barFrame.addView(this.barFill);
		this.card.addView(this.headerView);
		this.card.addView(this.barFrame);
		this.card.addView(messageBox);
		this.card.addView(bartextContainer);
		this.card.addView(this.closeButton);
		this.card.addView(this.closeAllButton);
		this.card.addView(this.uninstallButton);
		this.addView(this.card);

		this.built = true;
	}

	public void showLowSpace(long left, long total, String notice) {
		this.showTip(notice,"空  间  不  足");
		this.barFrame.setVisibility(View.VISIBLE);
		this.totalText.setVisibility(View.VISIBLE);
		this.availableText.setVisibility(View.VISIBLE);
		this.totalText.setText("  共 " + DebugLog.formatSize(total));
		this.availableText.setText("可用 " + DebugLog.formatSize(left) + "  ");
		// percLeft holds the used fraction (total - left) / total; the fill moves left by the free
		// share of the bar, so the visible fill length equals the used share. E.g. total 100, left
		// 25 and barWidth 400 give used 0.75, fillWidth 100, and 300 px of fill in view.
		float percLeft = ((total * 1f) - (left * 1f)) / (total * 1f);
		float fillWidth = barWidth - percLeft * barWidth;
		// The part pushed past the frame's left edge is not drawn, since a FrameLayout clips its
		// children by default.
		this.barFill.setX(-fillWidth);
		closeAllButton.hide();
		closeButton.show();
		uninstallButton.show();
		uninstallButton.setAnimationEnabled(false);
	}

	public void setListener(PlaybackControl listener) {
		this.listener = listener;
	}

	public void showNotice(String message,String title) {
		this.showTip(message,title);
		this.barFrame.setVisibility(View.GONE);
		this.totalText.setVisibility(View.GONE);
		this.availableText.setVisibility(View.GONE);
		this.messageView.setText(message);
		this.closeAllButton.show();
		this.closeButton.hide();
		this.uninstallButton.hide();
		closeAllButton.setAnimationEnabled(false);
	}

	/**
	 * Leaves the built views and their texts in place; the next showLowSpace or showNotice call
	 * reuses them.
	 */
	public void hide() {
		this.shown = false;
		this.setVisibility(View.GONE);
	}

	/**
	 * Builds on first use, so callers need not call build first. The focus requests bring key
	 * events to the overlay while it is shown.
	 */
	private void showTip(String message,String title) {
		if (!built){
			build();
		}
		this.headerView.setText(title);
		this.messageView.setText(message);
		this.setVisibility(View.VISIBLE);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();

		this.shown = true;
	}
}
