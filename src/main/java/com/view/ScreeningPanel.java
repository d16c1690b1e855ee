/*
 * Holds a row of ScreeningColumn filter columns and a confirm button, and rearranges them into
 * three layouts: a full-screen dark overlay (newtolong), a narrow transparent bar beside the
 * navigation area (long2small), and a half-height bar with expanded columns that slides in
 * (from2long). load builds the columns from a JSON array, and newtolong and long2small do nothing
 * until it has run. The flags screening, state and makesure record which layout is active and
 * steer moveFocus, which hands out-of-range focus moves to the FilterListener. The select arrays
 * keep each column's current choice and reach the listener through putTxt.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreeningPanel extends FrameLayout {
	private Context context;
	CustomApplication app;
	private Context c;
	ScreeningColumn[] option;
	int optionnum;
	public boolean state = false; // 是否为窄栏筛选界面
	public boolean screening = false; // 是否在筛选界面
	public boolean makesure = false; // 是否是有确定按钮的筛选界面
	public boolean loaded = false; // 是否加载成功

	/**
	 * Parallel per-column arrays indexed like option: load fills selectName from the first "value"
	 * entry, selectValue from the first "key" entry, selectKey from "name" and selectShow from
	 * "title"; put later updates only selectName and selectValue.
	 */
	String[] selectName;
	String[] selectValue;
	String[] selectKey;
	String[] selectShow;
	private int sum = 0;
	private JSONObject columnData;
	private int screenW, columnWidth, columnHeight, gap_s;
	private int optionPadding, leftpadding, padding;
	private FrameLayout.LayoutParams screenparams, makesureparams, smallparams;
	public FilterListener listener = null;
	FocusMenuItem makesurebuttom;
	/**
	 * Per-column X positions used by from2long: posX packs columns by their text widths, po spaces
	 * them one column width apart.
	 */
	float[] posX, po;
	private float[] textLengths;
	public boolean show = false;
	/**
	 * Index of the focused column; since load adds the columns first, it is also that column's
	 * child index.
	 */
	int focuson = 0;
	private int barWidth, bottombutton, topmargin;

	public ScreeningPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		app = (CustomApplication) context.getApplicationContext();
		this.c = context;
		// Column size is fixed from screen size, e.g. a 1920x1080 screen gives columns 384 wide
		// and 981 tall.
		columnHeight = (int) (app.screenHeight / 1.1f);
		columnWidth = app.screenWidth / 5;

		// Placeholder text shown until load calls removeAllViews.
		TextView tv = new TextView(c);
		float size = app.screenHeight / 30f;
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tv.setTextColor(getResources().getColor(R.color.blue));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(p);
		tv.setText("数 据 加 载 中 . . .");
		addView(tv);
	}

	public void hide() {
		setVisibility(View.GONE);
		// screening is left set, so a later newtolong skips its layout and only shows the panel
		// again.
		makesure = false;
		show = false;
		state = false;
	}

	private void show(boolean have) {
		setVisibility(View.VISIBLE);
		show = true;
		// Focus only moves when columns exist and the caller asks for it; long2small passes false
		// so the narrow bar does not take focus.
		if (loaded && have) {
			focuson = 0;
			moveFocus(focuson);
		}
	}

	public void focusFirst() {
		if (loaded && show) {
			focuson = 0;
			moveFocus(focuson);
		}
	}

	// -100 / 100 跳到首个 / 最后一个选项，其余为相对移动
	protected void moveFocus(int step) {
		if (step == -100 || step == 100) {
			if (step == -100) {
				focuson = 0;
			} else {
				focuson = optionnum - 1;
			}
			getChildAt(focuson).setFocusable(true);
			getChildAt(focuson).setFocusableInTouchMode(true);
			getChildAt(focuson).requestFocus();
			getChildAt(focuson).requestFocusFromTouch();
		} else {
			// Moving left past the first column goes to the listener, onExpand in the narrow bar
			// and onReset in the confirm layout; otherwise, and when moving right past the last
			// column, focus stays and only the button animation is turned off. E.g. focuson 2 with
			// step -1 lands on column 1.
			if (focuson + step < 0 && state) {
				listener.onExpand();
			} else if (focuson + step < 0 && makesure) {
				listener.onReset();
			} else if (focuson + step < 0 && !state || focuson + step >= optionnum) {
				makesurebuttom.setAnimationEnabled(false);
			} else {
				// A step of 0, as show and load pass, just refocuses the current column.
				focuson = focuson + step;
				getChildAt(focuson).setFocusable(true);
				getChildAt(focuson).setFocusableInTouchMode(true);
				getChildAt(focuson).requestFocus();
				getChildAt(focuson).requestFocusFromTouch();
			}
		}
	}

	public void setListener(FilterListener listener) {
		this.listener = listener;
	}

	public void putTxt(String source) {
		// listener must be set first.
		listener.onConfirm(selectName, selectKey, selectValue, selectShow, source);
	}

	public void load(JSONArray result) {
		try {
			// loaded is set before parsing, so a JSONException stops the loop part way with loaded
			// already true.
			removeAllViews();
			loaded = true;
			optionnum = result.length();
			selectName = new String[optionnum];
			selectKey = new String[optionnum];
			selectValue = new String[optionnum];
			selectShow = new String[optionnum];
			// With columnWidth 384, gap_s is 218 and bottombutton 103; topmargin centres the
			// columns vertically, e.g. (1080 - 981) / 2 = 49.
			gap_s = (int) (columnWidth * 0.57f);
			bottombutton = (int) (gap_s * 0.475f);
			topmargin = (app.screenHeight - columnHeight) / 2;
			screenW = app.screenWidth;
			screenparams = new FrameLayout.LayoutParams(screenW,
					LayoutParams.MATCH_PARENT);
			optionPadding = columnWidth / 6;
			// Centres the columns and the button on screen. For example, width 1920 with 4 columns
			// gives columnWidth 384, gap_s 218 and optionPadding 64, so leftpadding = (1920 - 1536 -
			// 218 - 256) / 2 = -45. The row can be wider than the screen.
			leftpadding = (screenW - columnWidth * optionnum - gap_s - optionPadding
					* optionnum) / 2;
			barWidth = app.screenWidth - app.navWidth;

			makesureparams = new FrameLayout.LayoutParams(barWidth,
					LayoutParams.MATCH_PARENT);
			sum = 0;
			// sum is 0 here, so this centres the columns and button in the bar, e.g. barWidth
			// 1600, three 384-wide columns and gap_s 218 give (1600 - 1152 - 218) / 2 = 115.
			padding = (barWidth - columnWidth * optionnum - gap_s - sum * optionnum) / 2;
			smallparams = new FrameLayout.LayoutParams(barWidth,
					(int) (app.screenHeight / 2.0f));
			option = new ScreeningColumn[optionnum];
			// Each column starts on its first entry, matching the select arrays filled below.
			for (int i = 0; i < optionnum; i++) {
				columnData = result.getJSONObject(i);
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
						columnWidth, columnHeight);
				ScreeningColumn column = new ScreeningColumn(c, columnData, columnWidth,
						columnHeight);
				column.setY(topmargin);
				column.setLayoutParams(p);
				option[i] = column;
				option[i].setListener(new ScreeningCallback(this));
				addView(column);
				selectName[i] = columnData.getJSONArray("value").getString(0);
				selectValue[i] = columnData.getJSONArray("key").getString(0);
				selectKey[i] = columnData.getString("name");
				selectShow[i] = columnData.getString("title");
			}
			makesurebuttom = new FocusMenuItem(context, "确　定", gap_s, bottombutton,
					R.color.blue, 1F, 0.7F);
			makesurebuttom.setonClick(new ScreeningPanelListener(this));
			addView(makesurebuttom);
			// If the panel was already shown while loading, focus the first column now.
			if (show) {
				focuson = 0;
				moveFocus(focuson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * lengthtext must hold at least optionnum - 1 widths. Column i starts at the sum of the
	 * preceding widths plus gapTiny per gap, then animates to po[i]; e.g. gapTiny 20 and widths
	 * 100, 150 give posX 20, 140, 310 and, with columnWidth 384, po 20, 404, 788.
	 */
	public void from2long(float[] lengthtext) {
		textLengths = lengthtext;
		makesure = true;
		screening = false;
		state = false;
		int gap_b = (int) (app.gapTiny * 1.2f + app.borderWidth * 2.0f);
		// This local gap_s shadows the field, so only the confirm layout gets this wider button;
		// newtolong and long2small still use the field.
		int gap_s = (int) (columnWidth * 0.8f + app.borderWidth * 2.0f);
		makesurebuttom.setX(barWidth - gap_s - app.gapTiny + app.borderWidth);
		makesurebuttom.setY((app.screenHeight / 2.0f - gap_b) / 2.0f);
		makesurebuttom.resize(gap_s, gap_b);
		makesurebuttom.setTextSize(app.gapTiny * 0.6f);
		makesurebuttom.setText("确　定　筛　选");

		setLayoutParams(smallparams);
		setX(app.navWidth);

		float yy = 0;
		posX = new float[optionnum];
		po = new float[optionnum];
		for (int i = 0; i < optionnum; i++) {
			yy = columnWidth + sum;
			po[i] = app.gapTiny + yy * i;
			if (i != 0) {
				float n = 0;
				for (int j = 0; j < i; j++)
					n = n + lengthtext[j];
				posX[i] = n + app.gapTiny + app.gapTiny * i;
				option[i].setX(posX[i]);
			} else {
				posX[0] = app.gapTiny;
				option[i].setX(posX[0]);
			}
		}
		// The button starts invisible and the columns are moved to the top of the half-height
		// panel before the animation runs.
		makesurebuttom.setAlpha(0F);
		setBackgroundColor(Color.TRANSPARENT);
		for (int i = 0; i < optionnum; i++) {
			option[i].setY(0);
			option[i].expand();
		}
		// Slides the panel down from about a quarter of the screen above over 150 ms.
		// ScreeningShowListener is attached to this animator.
		ObjectAnimator move = ObjectAnimator.ofFloat(this, "translationY",
				(-app.screenHeight / 4.0f + app.gapTiny * 1.5f), app.gapTiny * 0.7f);
		move.setDuration(150);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(move);

		for (int i = 0; i < optionnum; i++) {
			ObjectAnimator x = ObjectAnimator.ofFloat(option[i], "X", posX[i],
					po[i]);
			x.setDuration(150);
			animatorSet.play(x);
		}
		animatorSet.start();
		move.addListener(new ScreeningShowListener(this));
		show(true);
	}

	public void newtolong() {
		// Skipped when already full-screen or before load; show(true) still runs, so a repeat call
		// just refocuses the first column.
		if (!screening && loaded) {
			screening = true;
			state = false;
			makesure = false;
			setLayoutParams(screenparams);
			setX(0);
			setY(0);
			float t = 0;
			for (int i = 0; i < optionnum; i++) {
				// Columns sit optionPadding apart starting at leftpadding, and the button mirrors
				// leftpadding from the right edge.
				t = leftpadding + (optionPadding + columnWidth) * i;
				option[i].setX(t);
			}
			makesurebuttom.setX(screenW - leftpadding - gap_s);
			makesurebuttom.setY((app.screenHeight - bottombutton) / 2);
			makesurebuttom.resize(gap_s, bottombutton);
			makesurebuttom.setText("筛　选");
			makesurebuttom.setAlpha(1.0F);
			// Nearly opaque black behind the full-screen layout; the other layouts use a
			// transparent background.
			setBackgroundColor(0xFA000000);
			for (int i = 0; i < optionnum; i++) {
				option[i].setY(topmargin);
				option[i].collapse();
			}
		}
		show(true);
	}

	/**
	 * Entry i of choice is the selected index for column i, so choice must not be longer than
	 * optionnum; a bad entry is logged and the rest still apply.
	 */
	public void put(JSONArray choice) {
		if (choice != null) {
			for (int i = 0; i < choice.length(); i++) {
				try {
					int x = choice.getInt(i);
					option[i].scrollTo(x);
					selectName[i] = option[i].getValue(x);
					selectValue[i] = option[i].getKey(x);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void long2small() {
		// Guarded like newtolong, but show(false) leaves focus where it is.
		if (!state && loaded) {
			state = true;
			screening = false;
			makesure = false;
			setLayoutParams(makesureparams);
			setY(0);
			setX(app.navWidth);
			float t = 0;
			for (int i = 0; i < optionnum; i++) {
				// sum is 0, so columns are one column width apart starting at 0.7 of padding, e.g.
				// padding 115 puts them at 80.5, 464.5, 848.5.
				t = padding * 0.7f + (sum + columnWidth) * i;
				option[i].setX(t);
			}
			makesurebuttom.setX(barWidth - padding - gap_s);
			makesurebuttom.setY((app.screenHeight - bottombutton) / 2);
			makesurebuttom.resize(gap_s, bottombutton);
			makesurebuttom.setText("筛　选");
			makesurebuttom.setAlpha(1.0F);
			setBackgroundColor(Color.TRANSPARENT);
			for (int i = 0; i < optionnum; i++) {
				option[i].setY(topmargin);
				option[i].collapse();
			}
		}
		show(false);
	}

	public void makesurebuttonM() {
		// The local named option shadows the field, hence this.option in the loop;
		// ScreeningSlideListener is attached to this 150 ms button fade, which runs alongside each
		// column's fadeOut.
		ObjectAnimator option = ObjectAnimator.ofFloat(makesurebuttom, "Alpha",
				1.0F, 0f);
		option.setDuration(150);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(option);
		animatorSet.start();
		for (int i = 0; i < optionnum; i++) {
			this.option[i].fadeOut();
		}
		option.addListener(new ScreeningSlideListener(this));
	}
}
