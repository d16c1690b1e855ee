/*
 * Lays out three image cards, a large one on the left and two small ones stacked on the right,
 * each inside a frame that also holds a hidden border halo. bindCards fills each card's image URL
 * and id from JSON, and start and stop load and release the images. When the group gains or loses
 * focus, the halo at selectedIndex is shown or hidden and its frame is scaled up or back. Arrow
 * keys move selectedIndex between the cards or hand off to listener at the edges, and Ok passes
 * the selected id to listener, so setListener must come before key input reaches those paths.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.analytics.event.EventTracker;
import com.gugugame.gugu.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CardFocusGroup extends FrameLayout {

    private FrameLayout frameOne;
    private FrameLayout frameTwo;
    private FrameLayout frameThree;
    /**
     * Indexed the same as halos and cards: 0 is the large left card, 1 the top right, 2 the bottom
     * right; highlight scales these frames, so halo and card grow together.
     */
    private FrameLayout[] frames = new FrameLayout[3];

    private BorderFrameLayout haloFirst;
    private BorderFrameLayout haloSecond;
    private BorderFrameLayout haloThird;
    private BorderFrameLayout[] halos = new BorderFrameLayout[3];

    private LazyImageView cardFirst;
    private LazyImageView cardSecond;
    private LazyImageView cardThird;
    private LazyImageView[] cards = new LazyImageView[3];

    private ImageView[] images = new ImageView[3];

    private boolean running = false;
    /**
     * Card ids from bindCards, by position; Ok sends ids[selectedIndex] to the listener.
     */
    private int[] ids = new int[3];
    /**
     * Card with the highlight, 0 to 2; requestFocusAt and the key handlers set it, and
     * onFocusChanged reads it.
     */
    private int selectedIndex;

    public CardListener listener = null;

    private Context context;
    private CustomApplication app;
    /**
     * Height of the large card, which is also the full height of the stacked right column.
     */
    public float cardHeight;

    public CardFocusGroup(Context context) {
        super(context);

        this.context = context;
        app = (CustomApplication)context.getApplicationContext();

        frameOne = new FrameLayout(context);
        frameTwo = new FrameLayout(context);
        frameThree = new FrameLayout(context);

        // All widths derive from app.contentWidth. Three small widths plus four gaps fill it, and the
        // large card takes what is left after one small card and three gaps.
        float cardWidth = (app.contentWidth - app.gapTiny * 4) / 3.0f;
        // Example with contentWidth 1000 and gapTiny 10: cardWidth is (1000 - 40) / 3 = 320 and
        // cardWidthLarge is 1000 - 320 - 30 = 650, so gap, large card, gap, small card, gap spans
        // exactly 1000.
        float cardWidthLarge = app.contentWidth - cardWidth - app.gapTiny * 3;
        cardHeight = (float)(cardWidthLarge * app.aspectRatio);
        // Two small cards plus the gap between them equal the large card's height; for cardHeight
        // 366 each is (366 - 10) / 2 = 178.
        float cardHeightTiny = (cardHeight - app.gapTiny) / 2.0f;

        // Each halo is larger than its card by app.borderWidth on every side, so the border draws
        // outside the card.
        int haloWidth = (int)(cardWidth + app.borderWidth * 2);
        // Sizes are cast to int here, so halos and cards drop any fraction of a pixel.
        int haloHeight = (int)(cardHeightTiny + app.borderWidth * 2);
        int haloWidthLarge = (int)(cardWidthLarge + app.borderWidth * 2);
        int haloHeightLarge = (int)(cardHeight + app.borderWidth * 2);

        haloFirst = new BorderFrameLayout(context, haloWidthLarge, haloHeightLarge, app.borderWidth, R.color.haloBlue);
        haloSecond = new BorderFrameLayout(context, haloWidth, haloHeight, app.borderWidth, R.color.haloBlue);
        haloThird = new BorderFrameLayout(context, haloWidth, haloHeight, app.borderWidth, R.color.haloBlue);

        cardFirst = new LazyImageView(context, (int)cardWidthLarge, (int)cardHeight, 0);
        cardSecond = new LazyImageView(context, (int)cardWidth, (int)cardHeightTiny, 0);
        cardThird = new LazyImageView(context, (int)cardWidth, (int)cardHeightTiny, 0);

        FrameLayout.LayoutParams frameParamsFirst = new FrameLayout.LayoutParams(haloWidthLarge, haloHeightLarge);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(haloWidth, haloHeight);
        FrameLayout.LayoutParams cardParamsFirst = new FrameLayout.LayoutParams((int)cardWidthLarge, (int)cardHeight);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int)cardWidth, (int)cardHeightTiny);

        frameOne.setLayoutParams(frameParamsFirst);
        frameTwo.setLayoutParams(frameParams);
        frameThree.setLayoutParams(frameParams);
        cardFirst.setLayoutParams(cardParamsFirst);
        cardSecond.setLayoutParams(cardParams);
        cardThird.setLayoutParams(cardParams);
        haloFirst.setVisibility(View.GONE);
        haloSecond.setVisibility(View.GONE);
        haloThird.setVisibility(View.GONE);

        // Frames are shifted back by app.borderWidth so that the card inside, offset forward by the
        // same amount, lands on the gap grid.
        frameOne.setX(app.gapTiny - app.borderWidth);
        frameOne.setY(app.gapTiny - app.borderWidth);
        // The right column starts after the left gap, the large card and the middle gap; with the
        // numbers above that is 10 + 650 + 10 = 670 before the border shift.
        frameTwo.setX(app.gapTiny * 2 + cardWidthLarge - app.borderWidth);
        frameTwo.setY(app.gapTiny - app.borderWidth);
        frameThree.setX(app.gapTiny * 2 + cardWidthLarge - app.borderWidth);
        // The bottom card sits one small height plus one gap below the top card's gapTiny offset:
        // 20 + 178 = 198.
        frameThree.setY(app.gapTiny * 2 + cardHeightTiny - app.borderWidth);

        // cards sit inside their frames, offset by the halo border
        cardFirst.setX(app.borderWidth);
        cardFirst.setY(app.borderWidth);
        cardSecond.setX(app.borderWidth);
        cardSecond.setY(app.borderWidth);
        cardThird.setX(app.borderWidth);
        cardThird.setY(app.borderWidth);

        halos[0] = haloFirst;
        halos[1] = haloSecond;
        halos[2] = haloThird;
        cards[0] = cardFirst;
        cards[1] = cardSecond;
        cards[2] = cardThird;

        frameOne.addView(cardFirst);
        frameTwo.addView(cardSecond);
        frameThree.addView(cardThird);

        // Halos are added after cards, so each FrameLayout draws its halo over its card.
        frameOne.addView(haloFirst);
        frameTwo.addView(haloSecond);
        frameThree.addView(haloThird);

        this.addView(frameOne);
        this.addView(frameTwo);
        this.addView(frameThree);

        frames[0] = frameOne;
        frames[1] = frameTwo;
        frames[2] = frameThree;
    }

    // starts loading the three card images
    public void start() {
        // The running flag makes repeated start or stop calls do nothing until the other one has
        // run.
        if (!running) {
            running = true;
            for (int i = 0; i < 3; i ++) {
                cards[i].startLoad();
            }
        }
    }

    /*
        take focus with the given card selected
    */
    public void requestFocusAt(int index) {
        // Stored before requesting focus because onFocusChanged highlights whatever selectedIndex
        // holds when focus arrives.
        selectedIndex = index;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Entries map to cards by position and each needs a url string and an int id; the array must
     * hold at most three. A JSONException stops the loop, leaving earlier cards bound and later
     * ones as they were.
     */
    public void bindCards(JSONArray img) {
        try {
           for (int i = 0; i < img.length(); i ++) {
                cards[i].buildImageUrl(img.getJSONObject(i).getString("url"));
                ids[i] = img.getJSONObject(i).getInt("id");
            }  
        } catch(JSONException exp) {
            exp.printStackTrace();
        }
    }

    public void stop() {
        if (running) {
            running = false;
            for (int i = 0; i < 3; i ++) {
                cards[i].release();
            }
        }
    }

    protected void highlight(int index) {
        selectedIndex = index;
        // Only the halo at index is shown; the key handlers unhighlight the previous card first.
        halos[selectedIndex].setVisibility(View.VISIBLE);
        // The large card grows by 5 percent and small ones by 10; a 320 pixel small card draws at
        // 352.
        float scale = (index == 0) ? 1.05f : 1.10f;
        AnimatorSet focus = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(frames[index], "scaleX", 1.0f, scale);
        animX.setDuration(150);
        ObjectAnimator animY = ObjectAnimator.ofFloat(frames[index], "scaleY", 1.0f, scale);
        animY.setDuration(150);
        focus.setInterpolator(new DecelerateInterpolator());
        // Both axes run together for 150 ms, decelerating toward the end.
        focus.play(animX).with(animY);
        focus.start();
    }

    protected void unhighlight(int index) {
        halos[index].setVisibility(View.GONE);
        // Uses the same scale rule as highlight so the shrink starts from the size highlight
        // reached.
        float scale = (index == 0) ? 1.05f : 1.10f;
        AnimatorSet focus = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(frames[index], "scaleX", scale, 1.0f);
        animX.setDuration(150);
        ObjectAnimator animY = ObjectAnimator.ofFloat(frames[index], "scaleY", scale, 1.0f);
        animY.setDuration(150);
        focus.setInterpolator(new DecelerateInterpolator());
        focus.play(animX).with(animY);
        focus.start();                
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Gaining and losing focus both act on selectedIndex, so the card that lit up is the
            // one restored.
            highlight(selectedIndex);
        } else {
            unhighlight(selectedIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Stays false for keys not listed, letting them pass on to other handlers.
        boolean handled = false;
        // Directions are compared with == on strings, so this only matches if keyCodeName returns
        // these exact literal instances.
        if (DebugLog.keyCodeName(keyCode) == "Left") {
            // From 1 or 2 the selection moves to the large card 0; at 0 the listener takes over
            // and no card is highlighted again.
            unhighlight(selectedIndex);
            if (selectedIndex == 0) {
                listener.onLeftEdge();
            } else {
                if (selectedIndex == 0 || selectedIndex == 1) {
                    selectedIndex --;
                } else if (selectedIndex == 2) {
                    selectedIndex -= 2;
                }
                highlight(selectedIndex);
            }      
            handled = true;
        } else if (DebugLog.keyCodeName(keyCode) == "Right") {
            // Right steps 0 to 1 to 2; at 2 the listener's onRightEdge is called and the highlight
            // stays off.
            unhighlight(selectedIndex);
            if (selectedIndex == 2) {
                listener.onRightEdge();
            } else {
                selectedIndex ++;
                highlight(selectedIndex);
            }
            handled = true;
        } else if (DebugLog.keyCodeName(keyCode) == "Under") {
            // Down moves only from the top right card 1 to the one below it; from 0 or 2
            // onDownExit receives the current index and the highlight stays off.
            unhighlight(selectedIndex);
            if (selectedIndex == 2 || selectedIndex == 0) {
                listener.onDownExit(selectedIndex); 
            } else {
                if (selectedIndex == 1) {
                    selectedIndex ++;
                }
                highlight(selectedIndex);
            }
            handled = true;
        } else if (DebugLog.keyCodeName(keyCode) == "Up") {
            // Up moves only from 2 to 1; at 0 or 1 nothing changes, yet the key still counts as
            // handled.
            if (selectedIndex != 0 && selectedIndex != 1) {
                unhighlight(selectedIndex);
                if (selectedIndex != 0) {
                    selectedIndex --;
                    highlight(selectedIndex);
                }
            }
            handled = true;
        } else if (DebugLog.keyCodeName(keyCode) == "Ok") {
            // Ok keeps the current highlight and also logs the selected position, 0 to 2, as a
            // string under the index key.
            listener.onItemSelected(ids[selectedIndex]);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("index", selectedIndex + "");
            EventTracker.onEvent(context, "OpenTheDetailsInThreeAds", map);

            handled = true;
        } 

        return handled;
    }
}
