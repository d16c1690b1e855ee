/*
 * Builds one on-screen keyboard key: a square image tile with a single-line text label under it,
 * both sized from the key width and app.gapTiny. Focus changes swap the background and label color
 * and toggle the selected state that drives the label's marquee. highlightTile and unhighlightTile
 * pass loading and release on to the tile.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

public class KeyboardKeyView extends FrameLayout {

    public int index;

    private LazyImageView tile;
    private TextView label;
    private Context context;
    private CustomApplication app;

    /**
     * Inset of the tile from the key's top-left corner, which works out to half of app.gapTiny.
     */
    public float padding;

    public KeyboardKeyView(Context context, String labelText, String imageUri, int keyIndex, float keyWidth, float keyHeight) {
        super(context);

        this.context = context;
        app =  (CustomApplication) this.context.getApplicationContext();
        
        this.index = keyIndex;

        // Set parent frame layout dimensions
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams((int) keyWidth, (int) keyHeight);
        this.setLayoutParams(parentParams);

        // Create tile image view
        float tileSize = keyWidth - app.gapTiny;
        
        // Example: width 100, height 130 and gapTiny 10 give a 90-pixel tile at (5, 5). The label
        // is 130 - 5 - 90 = 35 pixels tall and starts at y 95, so it reaches the key's bottom,
        // with text 35/2.4 ≈ 14.6 px.
        FrameLayout.LayoutParams tileParams = new FrameLayout.LayoutParams((int) tileSize, (int) tileSize);
        this.tile = new LazyImageView(this.context, (int) tileSize, (int) tileSize,  1);
        this.tile.buildImageUrl(imageUri);
        this.tile.setLayoutParams(tileParams);
        
        this.padding = (keyWidth - tileSize) / 2;
        this.tile.setX(this.padding);
        this.tile.setY(this.padding);

        // Create keyboard key label
        int labelHeight =  (int)(keyHeight - app.gapTiny/2.0F - tileSize);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams((int) keyWidth, labelHeight);
        this.label = new TextView(this.context);
        this.label.setText(labelText);
        this.label.setGravity(Gravity.CENTER);
        this.label.setLayoutParams(labelParams);
        
        this.label.setY(tileSize + this.padding);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelHeight/2.4F);
        this.label.setTextColor(this.getResources().getColor(R.color.lightWhite));
        
        // A limit of -1 repeats forever; a marquee only moves while the label is selected, which
        // onFocusChanged arranges.
        label.setMarqueeRepeatLimit(-1);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // Add tile and label
        this.addView(this.tile);
        this.addView(label);
    }

    /**
     * Enables focus in touch mode too, so requestFocusFromTouch can take focus while the device is
     * in touch mode.
     */
    public void takeFocus() {
        // Focus and request focus
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.requestFocusFromTouch();
    }

    public void highlightTile() {
        this.tile.startLoad();
    }

    public void unhighlightTile() {
        this.tile.release();
    }

    public void applyFocusStyle() {
        this.setBackgroundResource(R.drawable.keyboard_hover_bg);
        this.label.setTextColor(this.getResources().getColor(R.color.white));
    }

    public void applyBlurStyle() {
    	// Clears the background entirely rather than swapping in another drawable.
    	this.setBackgroundDrawable(null);
        this.label.setTextColor(this.getResources().getColor(R.color.lightLightWhite));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect prev)
    {
        if (focused) {
            this.applyFocusStyle();
            // setSelected on this frame also selects its children, which starts or stops the
            // label's marquee.
            this.setSelected(true);
        } else {
            this.applyBlurStyle();
            this.setSelected(false);
        }
    }
}
