/*
 * Draws three round dots that fade in and out in a loop while a page loads. start() builds a
 * fade-in set whose end listener builds a fade-out set, and that set's end listener calls start()
 * again while keepMove is true. The loop is therefore a chain of new AnimatorSets. setSize must
 * run before the dots can be seen, because initView leaves them with no size, background or
 * position.
 */
package com.view.gamePage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PayLoadingDot extends FrameLayout {

	FrameLayout dot1, dot2, dot3;
	private Context context;
	/**
	 * True from start() until stop(). It lets the fade-out listener restart the loop and stops
	 * Show from starting a second chain.
	 */
	boolean keepMove = false;
	public PayLoadingDot(Context context) {
		super(context);
		this.context=context;
		
		initView();
	}

	public PayLoadingDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	private void initView() {

		dot1 = new FrameLayout(this.context);
		dot2 = new FrameLayout(this.context);
		dot3 = new FrameLayout(this.context);

		// The dots start transparent so the first fade-in begins from nothing.
		dot1.setAlpha(0);
		dot2.setAlpha(0);
		dot3.setAlpha(0);

		this.addView(dot1);
		this.addView(dot2);
		this.addView(dot3);
	}

	private AnimatorSet animatorSet;

	AnimatorSet hideAnimatorSet;

	/**
	 * Fade-in timeline: dots 1 and 2 go from 0 to 1 over 500–800 ms and dot 3 over 1000–1300 ms.
	 * The 1-to-1 animator on dot 3 runs over 1200–1500 ms and holds it lit, so the set ends at
	 * 1500 ms.
	 */
	final void start() {

		keepMove = true;
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(dot1, "alpha",
				new float[] { 0, 1 });
		animator1.setDuration(300);
		animator1.setStartDelay(500);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(dot2, "alpha",
				new float[] { 0, 1 });
		animator2.setDuration(300);
		animator2.setStartDelay(500);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(dot3, "alpha",
				new float[] { 0, 1 });
		animator3.setDuration(300);
		animator3.setStartDelay(1000);
		
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(dot3, "alpha",
				new float[] { 1, 1 });
		animator4.setDuration(300);
		animator4.setStartDelay(1200);
		animatorSet = new AnimatorSet();
		animatorSet.play(animator1).with(animator2).with(animator3)
				.with(animator4);

		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				ObjectAnimator hidAnimator1 = ObjectAnimator.ofFloat(dot1,
						"alpha", new float[] { 1, 0 });
				hidAnimator1.setDuration(300);

				ObjectAnimator hidAnimator2 = ObjectAnimator.ofFloat(dot2,
						"alpha", new float[] { 1, 0 });
				hidAnimator2.setDuration(300);

				ObjectAnimator hidAnimator3 = ObjectAnimator.ofFloat(dot3,
						"alpha", new float[] { 1, 0 });
				hidAnimator3.setDuration(300);

				hideAnimatorSet = new AnimatorSet();
				hideAnimatorSet.play(hidAnimator1).with(hidAnimator2)
						.with(hidAnimator3);
				hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if(keepMove)
						{
							start();
						}
					}
				});
				hideAnimatorSet.start();
			}
		});

		animatorSet.start();
	}

	/**
	 * Cancelling animatorSet fires its end listener, which starts a fresh hideAnimatorSet.
	 * keepMove is cleared next and that new set is then cancelled, so its end listener sees false
	 * and does not call start().
	 */
	private void stop() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		keepMove = false;
		if (hideAnimatorSet != null) {
			hideAnimatorSet.cancel();
		}
	}

	// 隐藏
	public void Hide() {
		if (PayLoadingDot.this.getVisibility() != View.GONE) {
			PayLoadingDot.this.setVisibility(View.GONE);
		}
		this.stop();
	}

	// 显示
	public void Show() {
		if (PayLoadingDot.this.getVisibility() != View.VISIBLE) {
			PayLoadingDot.this.setVisibility(View.VISIBLE);
		}
		// A running loop restarts itself, so start() is called only when no loop is active.
		if(!keepMove)
		{
			start();
		}
		
	}

	public void setSize(int totalWidth,int dotWidth,String colorScheme) {
		int cornerRadius = dotWidth / 2;

		GradientDrawable gd1 = new GradientDrawable();
		gd1.setCornerRadius(cornerRadius);
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setCornerRadius(cornerRadius);
		GradientDrawable gd3 = new GradientDrawable();
		gd3.setCornerRadius(cornerRadius);
		// Any other scheme leaves the drawables with no color set.
		if (colorScheme.equals("white")) {
			gd1.setColor(Color.WHITE);
			gd2.setColor(Color.WHITE);
			gd3.setColor(Color.WHITE);
		} else if (colorScheme.equals("sky")) {
			gd1.setColor(0xff0286d0);
			gd2.setColor(0xff5da6f2);
			gd3.setColor(0xffadd4fd);
		}


		// Integer division sets the gap: totalWidth 100 and dotWidth 20 give (100-60)/2 = 20, so
		// the dots sit at x = 0, 40 and 80.
		double Interval = (totalWidth - 3 * dotWidth) / 2;

		this.setLayoutParams(new FrameLayout.LayoutParams(
				totalWidth ,
				dotWidth));

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				dotWidth, dotWidth);

		dot1.setLayoutParams(p);
		dot2.setLayoutParams(p);
		dot3.setLayoutParams(p);
		dot1.setBackgroundDrawable(gd1);
		dot2.setBackgroundDrawable(gd2);
		dot3.setBackgroundDrawable(gd3);

		dot1.setX(0);
		dot2.setX((float) (dotWidth + Interval));
		dot3.setX((float) (totalWidth - dotWidth));
		
	}
}
