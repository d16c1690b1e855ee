/*
 * Shows three round dots that fade in as a loading indicator, the first two after 500 ms and the
 * third after 1000 ms. configure sizes, colours and spaces the dots, which start fully
 * transparent. show makes the view visible and starts one animation run unless one is already
 * marked running; hide makes it GONE and cancels the run.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gugugame.gugu.R;

public class LoadingDot extends FrameLayout {
    public LoadingDot(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initDots();
    }

    public LoadingDot(Context context) {
        super(context);
        this.context = context;
        initDots();
    }

    private Context context;
    FrameLayout firstDot;

    FrameLayout secondDot;
    FrameLayout thirdDot;

    private void initDots() {

        firstDot = new FrameLayout(context);

        secondDot = new FrameLayout(context);
        thirdDot = new FrameLayout(context);

        //default not show
        firstDot.setAlpha(0);
        secondDot.setAlpha(0);
        thirdDot.setAlpha(0);

        addView(firstDot);
        addView(secondDot);
        addView(thirdDot);
    }

    AnimatorSet loopAnimatorSet;
    /**
     * Set when a run starts and cleared in stopAnimation, so repeated show calls start no
     * overlapping run.
     */
    boolean animating = false;

    private void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animating = false;
    }


    private AnimatorSet animatorSet;

    /**
     * All four animators start together; objectAnimator4 holds the third dot at alpha 1 from 1200
     * to 1500 ms, which stretches the whole set to 1500 ms. DotFadeListener is given this view and
     * receives the set's events.
     */
    final void startAnimation() {
        animating = true;
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(firstDot, "alpha", 0, 1);
        objectAnimator1.setDuration(300);
        objectAnimator1.setStartDelay(500);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(secondDot, "alpha", 0, 1);
        objectAnimator2.setDuration(300);
        objectAnimator2.setStartDelay(500);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(thirdDot, "alpha", 0, 1);
        objectAnimator3.setDuration(300);
        objectAnimator3.setStartDelay(1000);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(thirdDot, "alpha", 1, 1);
        objectAnimator4.setDuration(300);
        objectAnimator4.setStartDelay(1200);

        animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2).with(objectAnimator3).with(objectAnimator4);
        animatorSet.addListener(new DotFadeListener(this));
        animatorSet.start();
    }

    public void show() {

        if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }

        if (!animating){
            startAnimation();
        }

    }

    public void configure(int width, int height, String color) {

        // Half the height as corner radius turns each height-by-height square dot into a circle.
        int radius = height / 2;


        GradientDrawable firstDotDrawable = new GradientDrawable();
        firstDotDrawable.setCornerRadius(radius);
        GradientDrawable secondDotDrawable = new GradientDrawable();
        secondDotDrawable.setCornerRadius(radius);

        GradientDrawable thirdDotDrawable = new GradientDrawable();
        thirdDotDrawable.setCornerRadius(radius);

        // Colour names other than white and sky set no colour on the drawables.
        if (color.equals("white")) {
            firstDotDrawable.setColor(getResources().
                    getColor(R.color.white));
            secondDotDrawable.setColor(getResources().getColor(R.color.white));
            thirdDotDrawable.setColor(getResources().getColor(R.color.white));
        } else if (color.equals("sky")) {

            firstDotDrawable.setColor(getResources().
                    getColor(R.color.blue));
            secondDotDrawable.setColor(getResources().getColor(R.color.lightBlue));
            thirdDotDrawable.setColor(getResources().getColor(R.color.white));
        }

        LayoutParams params = new LayoutParams(width, height);
        setLayoutParams(params);

        LayoutParams dot = new LayoutParams(
                height, height);

        firstDot.setLayoutParams(dot);
        secondDot.setLayoutParams(dot);
        thirdDot.setLayoutParams(dot);

        firstDot.setBackgroundDrawable(firstDotDrawable);

        secondDot.setBackgroundDrawable(secondDotDrawable);

        thirdDot.setBackgroundDrawable(thirdDotDrawable);

        // The first dot sits at the left edge, the third at the right and the second midway
        // between them: width 90, height 18 give x 0, 36 and 72.
        firstDot.setX(0);
        secondDot.setX((width - (height * 3)) / 2 + height);
        thirdDot.setX(width - height);
    }

    /**
     * Safe to call with no run active, because stopAnimation cancels only a set that exists.
     */
    public void hide() {
        if (this.getVisibility() != GONE) {
            this.setVisibility(GONE);
        }

        stopAnimation();
    }
}
