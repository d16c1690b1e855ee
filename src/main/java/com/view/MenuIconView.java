/*
 * Draws a background with rounded corners and three equal white bars centred on it, all sized from
 * the constructor's width and height.
 */
package com.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.gugugame.gugu.R;

public class MenuIconView extends FrameLayout {

    private Context context = null;
    private FrameLayout topBar = null;
    private FrameLayout middleBar = null;
    private FrameLayout bottomBar = null;

    public MenuIconView(final Context context, final int width, final int height, final int backgroundResourceId){
        super(context);
        this.context = context;
        // A radius of half the width turns a square view into a circle.
        final int cornerRadius = width/2;
        final GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(cornerRadius);
        gradient.setColor(getResources().getColor(backgroundResourceId));
        setBackgroundDrawable(gradient);
        this.topBar = new FrameLayout(this.context);
        this.middleBar = new FrameLayout(this.context);
        this.bottomBar = new FrameLayout(this.context);
        final float barHeight = height/13.0f;
        // The height is split into three bars and six margins: two margins above, one between each
        // pair of bars and two below. For height 78 the bars are 6 px high, the margins are 10 px,
        // and the bars sit at Y 20, 36 and 52.
        final float barMargin = (height-barHeight*3.0f)/6.0f;
        // The bars take two thirds of the width and are centred, so width 60 gives 40 px bars
        // starting at X 10.
        final float barWidth = width/1.5f;
        final float barPosX = (width-barWidth)/2.0f;
        final LayoutParams ls = new LayoutParams((int)barWidth,(int)barHeight);
        this.topBar.setLayoutParams(ls);
        this.middleBar.setLayoutParams(ls);
        this.bottomBar.setLayoutParams(ls);
        this.topBar.setX(barPosX);
        this.middleBar.setX(barPosX);
        this.bottomBar.setX(barPosX);
        this.topBar.setY(barMargin*2.0f);
        this.middleBar.setY(barMargin*3.0f+barHeight);
        this.bottomBar.setY(barHeight*2.0f+barMargin*4.0f);
        this.topBar.setBackgroundColor(getResources().getColor(R.color.white));
        this.middleBar.setBackgroundColor(getResources().getColor(R.color.white));
        this.bottomBar.setBackgroundColor(getResources().getColor(R.color.white));
        this.addView(this.topBar);
        this.addView(this.middleBar);
        this.addView(this.bottomBar);
    }
}
