/*
 * Builds a focusable menu tile whose look follows its focus. Gaining focus scales it to 1.05,
 * shows the halo and switches the background to the focused alpha, and losing focus reverses each
 * of these steps. The constructor sizes the tile through resize, which keeps the background, title
 * and halo matched to the outer size. While the tile has focus, key presses are turned into named
 * directions and passed to the KeyActionListener set through setonClick.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

/**
 * Menu entry drawn as three stacked layers: a coloured background, a focus halo and a centred
 * title, all inset by app.borderWidth on the top and left.
 */
public class FocusMenuItem extends FrameLayout {

    private Context context = null;
    private CustomApplication app = null;
    private BorderFrameLayout halo = null;
    private FrameLayout background = null;
    private TextView textView = null;
    /**
     * When false and not selected, focus changes leave the scale as it is and switch only the halo
     * and alpha.
     */
    private boolean animationEnabled = true;
    /**
     * Background alpha used while focused; unfocusedAlpha below is used at all other times.
     */
    private float focusedAlpha = 0f;
    private float unfocusedAlpha = 0f;
    /**
     * When true, focus changes jump straight to scale 1.05 or 1.0 without animating, and this
     * check comes before animationEnabled.
     */
    private boolean selected = false;
    /**
     * Public mirror of the last focus change reported to onFocusChanged.
     */
    public boolean focused = false;
    /**
     * Receives the translated key presses and must be set before a handled key arrives, because
     * onKeyDown calls it with no null check.
     */
    public KeyActionListener clickListener = null;

    public FocusMenuItem(Context context,final String title,final int width,final int height,final int backgroundColorId
            ,final float focusedAlpha,final float unfocusedAlpha){
        super(context);
        this.context = context;
        this.app = (CustomApplication)context.getApplicationContext();
        this.focusedAlpha = focusedAlpha;
        this.unfocusedAlpha = unfocusedAlpha;
        this.background = new FrameLayout(this.context);
        this.background.setBackgroundColor(getResources().getColor(backgroundColorId));
         // applyUnfocusedAlpha below overwrites this value, so a new tile starts with the
         // unfocused alpha.
         this.background.setAlpha(focusedAlpha);
        this.textView = new TextView(context);
        this.textView.setText(title);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setTextColor(getResources().getColor(R.color.white));
        this.halo = new BorderFrameLayout(this.context, width, height, app.borderWidth, R.color.haloBlue);
        // The halo starts hidden and is shown only between a focus gain and the next focus loss.
        this.halo.setVisibility(View.INVISIBLE);
        this.setLayoutParams(new LayoutParams(width, height));
        this.applyUnfocusedAlpha();
        // resize replaces the layout params set just above and gives each child its params before
        // the child is added.
        this.resize(width,height);
        // Children are added back to front: background first, then the halo, then the title on
        // top.
        this.addView(background);
        this.addView(halo);
        this.addView(textView);
    }

    /**
     * Makes the tile focusable in both key and touch modes before asking for focus, because
     * requestFocus refuses a view that is not focusable; a successful request then runs
     * onFocusChanged.
     */
    public void requestFocusState() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     * Inner content is the outer size minus borderWidth on each side. For example, width 200, height
     * 100 and borderWidth 10 give 180x80 content and a text size of 80/2.2, about 36px. Sizes under
     * 2*borderWidth give negative dimensions.
     */
    public void resize(final int width,final int height){
        // borderWidth is subtracted for both sides, but the margins below offset the content only
        // from the top and left.
        final int paddWidth = (int)(width-app.borderWidth*2.0f);
        final int paddHeight = (int)(height-app.borderWidth*2.0f);
        this.setLayoutParams(new LayoutParams(width,height));
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,paddHeight/2.20f);
        final LayoutParams backgroundParams = new LayoutParams(paddWidth,paddHeight);
        backgroundParams.setMargins(app.borderWidth,app.borderWidth,0,0);
        this.background.setLayoutParams(backgroundParams);
        final LayoutParams textParams = new LayoutParams(paddWidth,paddHeight);
        textParams.setMargins(app.borderWidth,app.borderWidth,0,0);
        this.textView.setLayoutParams(textParams);
        // The halo takes the full outer size, not the inset size.
        this.halo.layoutFrame(width,height);
    }

    /**
     * Besides storing the flag, this takes focus the same way requestFocusState does, so if the
     * tile was not already focused, the onFocusChanged that follows uses the new setting.
     */
    public void setAnimationEnabled(final boolean enabled) {
        this.animationEnabled = enabled;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    public void applyFocusedAlpha() {
        this.background.setAlpha(this.focusedAlpha);
    }

    public void applyUnfocusedAlpha() {
        this.background.setAlpha(this.unfocusedAlpha);
    }

    /**
     * Both the selected path and the animated path end at scale 1.05. With animation off and the
     * tile not selected, the scale is left unchanged while the halo and alpha still switch.
     */
    public void animateFocusIn() {
        if (this.selected) {
            setScaleX(1.05f);
            setScaleY(1.05f);
        } else if (this.animationEnabled) {
            // Each axis animates for 150 ms, X and Y start together, and the shared decelerating
            // interpolator slows both near the end.
            final ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f,1.05f);
            animationScaleX.setDuration(150);
            final ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f,1.05f);
            animationScaleY.setDuration(150);
            final AnimatorSet animationSet = new AnimatorSet();
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.play(animationScaleX).with(animationScaleY);
            animationSet.start();
        }
        this.halo.setVisibility(VISIBLE);
        this.background.setAlpha(this.focusedAlpha);
    }

    /**
     * Mirror of animateFocusIn: scale returns to 1.0, the halo is hidden and the unfocused alpha
     * is applied. The animated path always starts from 1.05, so a tile at any other scale jumps to
     * 1.05 first.
     */
    public void animateFocusOut() {
        if (selected) {
            setScaleX(1.0f);
            setScaleY(1.0f);
        } else if (this.animationEnabled) {
            final ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.05f, 1f);
            animationScaleX.setDuration(150);
            final ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.05f, 1f);
            animationScaleY.setDuration(150);
            final AnimatorSet animationSet = new AnimatorSet();
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.play(animationScaleX).with(animationScaleY);
            animationSet.start();
        }
        this.halo.setVisibility(INVISIBLE);
        this.background.setAlpha(this.unfocusedAlpha);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void onFocusChanged(final boolean gainFocus,final int direction,final Rect previouslyFocusedRect) {
        if (gainFocus) {
            this.focused = true;
            animateFocusIn();
        } else {
            this.focused = false;
            animateFocusOut();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode,final KeyEvent event){
        boolean result = true;
        if(DebugLog.keyCodeName(keyCode) == "Left"){
            clickListener.moveLeft();
        }else if(DebugLog.keyCodeName(keyCode) == "Right"){
            clickListener.moveRight();
        }else if(DebugLog.keyCodeName(keyCode) == "Under"){
            clickListener.moveDown();
        }else if(DebugLog.keyCodeName(keyCode) == "Up"){
            clickListener.moveUp();
        }else if(DebugLog.keyCodeName(keyCode) == "Ok"){
            clickListener.confirm();
        }else{
            result = false;
        }
        return result;
    }

    public void setText(final String title){
        this.textView.setText(title);
    }

    /**
     * The size is in raw pixels, like the size resize sets, and the next resize call replaces it.
     */
    public void setTextSize(final float textSize){
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * Stores the listener used by onKeyDown; a later call replaces the earlier one.
     */
    public void setonClick(final KeyActionListener listener){
        clickListener = listener;
    }
}
