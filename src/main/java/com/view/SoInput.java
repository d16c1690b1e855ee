/*
 * Shows the search text typed so far, built key by key through appendKey, and turns d-pad keys
 * into calls on a SelectionHandler.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

public class SoInput extends FrameLayout {
	private Context c;
	private String result = "";
	private TextView gameName;
	public SelectionHandler clickListener = null;
	private CustomApplication app;

	public SoInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = context;

		app = (CustomApplication) c.getApplicationContext();
		initView();
	}

	/**
	 * Two keys clear or add a space, 退格 removes the last character and does nothing on empty text,
	 * and any other key is appended; e.g. "ab" then 退格 gives "a".
	 */
	public String appendKey(String key) {
		if (key.equals("清  空")) {
			result = "";
		} else if (key.equals("空  格")) {
			result = result + " ";
		} else if (key.equals("退格")) {
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
		} else {
			result = result + key;
		}
		gameName.setText(result);
		return result;
	}

	public void initView() {
		gameName = new TextView(c);

		gameName.setBackgroundResource(R.drawable.soinput_bg);
		gameName.setGravity(Gravity.CENTER_VERTICAL);
		gameName.setTextColor(getResources().getColor(R.color.mainBlack));

		int height = (int) (app.screenHeight / 12f);
		// Width fits six squares of height plus five half-gaps, e.g. screen height 1080 and
		// gapTiny 20 give 90 and 590.
		int width = height * 6 + (int) (app.gapTiny / 2f) * 5;

		gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 1.8f);
		gameName.setPadding((int) (app.gapTiny / 2f), 0, 0, 0);
		float boxHeight = app.navWidth * 0.3125f;
		LayoutParams p = new FrameLayout.LayoutParams(width, (int) boxHeight);
		gameName.setLayoutParams(p);
		gameName.setX(app.gapTiny);
		gameName.setY(app.gapTiny);
		gameName.setText("输入游戏名首字母");
		// Replaces the text size set above; the colour set next likewise replaces mainBlack.
		gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxHeight / 2.5f);
		gameName.setTextColor(getResources().getColor(
				R.color.lightLightLightLightWhite));
		addView(gameName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The == compares string identity. It only matches if keyCodeName returns the same literal
		// instances.
		if (DebugLog.keyCodeName(keyCode) == "Left") {
			// clickListener must be set through setonClick before keys arrive; unmatched keys
			// return false so they pass on.
			clickListener.hide();
		} else if (DebugLog.keyCodeName(keyCode) == "Right") {
			clickListener.onFocusGained();
		} else if (DebugLog.keyCodeName(keyCode) == "Under") {
			clickListener.reset();
		} else if (DebugLog.keyCodeName(keyCode) == "Up") {
			clickListener.show();
		} else if (DebugLog.keyCodeName(keyCode) == "Ok") {
			clickListener.onFocusLost();
		} else {
			handled = false;
		}
		return handled;
	}

	public void setonClick(SelectionHandler listener) {
		clickListener = listener;
	}

	// 焦点变化时不做任何处理
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
	}

}
