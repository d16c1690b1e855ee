/*
 * Renders a score as two adjacent text cells on a translucent background: the whole part,
 * right-aligned in the left half, and the fraction with its dot, smaller, in the right half. The
 * constructor sizes everything from the application's gapTiny. setScore rewrites text, size and
 * colour on each call, so a reused view switches cleanly between the ten-and-above style and the
 * normal one.
 */
package com.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

public class ScoreView extends LinearLayout {

	private TextView integerText;
	private TextView decimalText;
	private int cellSize;
	private Context context;
	private CustomApplication app;

	public ScoreView(Context context) {
		super(context);
		this.context = context;
		this.app = ((CustomApplication) context.getApplicationContext());
		// The view is square, gapTiny wide and high, and each half gets half the width.
		int scoreWidth = app.gapTiny;
		cellSize = app.gapTiny;
		setLayoutParams(new FrameLayout.LayoutParams(scoreWidth, cellSize));
		setBackgroundResource(R.color.transparentBlack);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (scoreWidth * .5), cellSize);

		integerText = new TextView(this.context);
		integerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 1.4f);
		integerText.setTextColor(getResources().getColor(R.color.lightWhite));
		integerText.setLayoutParams(params);
		integerText.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				(int) (scoreWidth * .5), cellSize);

		decimalText = new TextView(this.context);
		// cellSize / 2 is integer division, so an odd size rounds down; gapTiny 41 gives a 20 px
		// fraction against about 29.3 px for the whole part.
		decimalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 2);
		decimalText.setTextColor(getResources().getColor(R.color.lightWhite));
		decimalText.setLayoutParams(params2);
		decimalText.setGravity(Gravity.CLIP_VERTICAL);

		addView(integerText);
		addView(decimalText);
	}

	public void setScore(float score) {
		// A score of ten or more shows as "1" and "0" at equal size in blue; a lower score gets the
		// normal size and colour back.
		if (score >= 10.0F) {
			integerText.setText("1");
			decimalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 1.4f);
			decimalText.setText("0");
			integerText.setTextColor(getResources().getColor(R.color.blue));
			decimalText.setTextColor(getResources().getColor(R.color.blue));
			return;
		}
		decimalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 2);
		integerText.setTextColor(getResources().getColor(R.color.lightWhite));
		decimalText.setTextColor(getResources().getColor(R.color.lightWhite));
		String str = String.valueOf(score);
		new StringBuilder(str).toString();
		// The fraction keeps its dot: 7.5 becomes ".5", shown beside "7" from the int cast, which
		// truncates toward zero.
		str = str.substring(str.indexOf("."), str.length());
		integerText.setText(new StringBuilder(String.valueOf((int) score))
				.toString());
		decimalText.setText(""+str);
	}
}
