/*
 * Builds a row of five star images from a score: lit stars first, then at most one half star, then
 * dim stars, each starsWidth square and starsWidth × 4/3 apart.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.download.DebugLog;
import com.gugugame.gugu.R;

public class Stars extends FrameLayout {
	private Context context;
	private ImageView stars[];
	public Stars(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		stars = new ImageView[5];
	}

	public void setStars(double score, float starsWidth) {
		DebugLog.log("StarsWidth:"+starsWidth);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)starsWidth*1, (int)starsWidth);
		int score1 = (int) score; //整数部分
		int roundedScore = (int) (Math.rint(score)); //对score四舍五入取整
		int litStars = roundedScore / 2; //一分对应半个星星,本数量表示亮星的个数。	

		//添加亮星
		for (int i = 0; i < litStars; i++) {
			stars[i] = new ImageView(context);
			stars[i].setImageResource(R.drawable.stars_yes);
		}

		//添加半星
		double remainder = score / 2.0 - (roundedScore / 2);
		if (remainder >= 0.25) {
			stars[litStars] = new ImageView(context);
			stars[litStars].setImageResource(R.drawable.stars_yes_no);
			litStars++;
		}

		//添加暗星
		for (int i = litStars; i < 5; i++) {
			stars[i] = new ImageView(context);
			stars[i].setImageResource(R.drawable.stars_no);
		}

		for (int i = 0; i < 5; i++) {
			stars[i].setTranslationX((starsWidth / 3f + starsWidth) * i);
			stars[i].setLayoutParams(lp);
			this.addView(stars[i]);
		}

	}

}
