/*
 * Builds one fixed-size grid cell for an installed app. Icon, size line, name line and button are
 * placed by absolute setX/setY offsets, not by layout rules. The constructor fixes sizes and
 * vertical positions, and setLocation must follow it to set the background, horizontal positions
 * and name width. Focus changes switch the button between a focused and an unfocused look, by
 * alpha in mode 0 and by animation otherwise. Arrow keys go to the ItemNavListener.
 * markUninstalled builds the overlay from the last location set and freezes the button in its
 * unfocused look.
 */
package com.view.my;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.view.FocusMenuItem;

/**
 * One grid cell showing the icon, the name, the size and an uninstall button. After markUninstalled, an
 * overlay marks the app as uninstalled and the Ok key stops uninstalling.
 */
public class AppItemView extends FrameLayout {
  /**
   * Mode 0 uses alpha changes and a narrower button; any other value uses animations and a button
   * twice as wide as it is tall.
   */
  private int mode;
  private CustomApplication app;
  private int margin;
  private int itemWidth;
  private int itemHeight;
  private int iconWidth;
  private int labelWidth;
  private int innerSize;
  /**
   * Public so MyAppTabScroll.markUninstalled can find the cell for a package.
   */
  public String packageName;
  /**
   * Once true, the overlay exists and the button no longer reacts to focus.
   */
  boolean uninstalled = false;
  /**
   * Kept current by onFocusChanged so that markUninstalled can pick the overlay text colour.
   */
  private boolean focused = false;
  /**
   * 0, 1 or 2 for the left, middle and right column, as passed by MyAppTabScroll; buildOverlay
   * reads it.
   */
  private int location = 0;
  private TextView nameView;
  private TextView sizeView;
  private ImageView iconView;
  private TextView statusView;
  private FocusMenuItem actionButton;
  private FrameLayout overlay;
  private Context context;
  /**
   * Must be set before any arrow key arrives, because onKeyDown calls it without a null check.
   */
  public ItemNavListener listener = null;

  /**
   * itemWidth and itemHeight are the cell size in pixels; icon must be non-null, because its
   * intrinsic size sets the icon width.
   */
  public AppItemView(Context context, int itemWidth, int itemHeight, String appName,
                     long dataSize, Drawable icon, String packageName, int mode) {
    super(context);
    this.context = context;
    this.mode = mode;
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
    this.app = ((CustomApplication) context.getApplicationContext());
    this.packageName = packageName;
    this.margin = this.app.gapTiny;
    // The icon and the button share this inner height; for example, itemHeight 100 and gapTiny 8
    // give 84.
    this.innerSize = (itemHeight - 2 * this.margin);
    // Keeps the icon's aspect ratio at the inner height: a 48 by 48 icon gets width 84, and a 96
    // by 48 icon gets 168.
    this.iconWidth = (int) (((icon.getIntrinsicWidth() * 1.0F) / (icon
            .getIntrinsicHeight() * 1.0F)) * this.innerSize);
    // Text size shared by the name and size lines, for example 84 / 3.5 = 24 px.
    float sizeTextSize = this.innerSize / 3.5F;
    int buttonSize = (int) (this.innerSize / 1.2F);
    // The button width follows the mode: with buttonSize 70 (84 / 1.2), mode 0 gives 125 and other
    // modes give 140.
    if (this.mode == 0) {
      this.labelWidth = (int) (buttonSize * 1.7857143F);
    }else{
      this.labelWidth = (int) (buttonSize * 2.0F);
    }
    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth,
            itemHeight);
    setLayoutParams(itemParams);
    this.iconView = new ImageView(context);
    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
            this.iconWidth, this.innerSize);
    this.iconView.setLayoutParams(iconParams);
    this.iconView.setY(this.margin);
    this.actionButton = new FocusMenuItem(context, "卸　载",
            this.labelWidth, buttonSize, R.color.blue, 1.0F, 0.46F);
    // Centres the button vertically in the inner area: 8 + (84 - 70) / 2 = 15.
    this.actionButton.setY(this.margin + 1.0F
            * (this.innerSize - buttonSize) / 2.0F);
    this.nameView = new TextView(context);
    this.sizeView = new TextView(context);
    // The status text and the overlay are created here, but only buildOverlay attaches them.
    this.statusView = new TextView(this.context);
    this.overlay = new FrameLayout(this.context);
    this.nameView.setText(appName);
    this.sizeView.setText("大小：" + DebugLog.formatSize(dataSize));
    this.nameView.setTextColor(getResources().getColor(
            R.color.lightLightWhite));
    this.sizeView
            .setTextColor(getResources().getColor(R.color.lightWhite));
    this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextSize);
    this.sizeView.setY(this.margin);
    this.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextSize);
    // Puts the name below the size line; innerSize / 5 is integer division, so 8 + 31.2 + 16 =
    // 55.2.
    this.nameView.setY(this.margin + 1.3F * sizeTextSize + this.innerSize
            / 5);
    this.iconView.setImageDrawable(icon);
    // Children draw in the order they are added, so the overlay that buildOverlay adds later
    // covers all of them.
    addView(this.nameView);
    addView(this.sizeView);
    addView(this.iconView);
    addView(this.actionButton);
    this.actionButton.setonClick(new UninstallButtonListener(this));
  }

  /**
   * Width shrinks by 2 except at location 2, and height always shrinks by 2; a 300 by 100 cell at
   * location 0 gets a 298 by 98 overlay. Each call attaches statusView and the overlay, so it may
   * run only once per cell, which the flag in markUninstalled ensures.
   */
  private void buildOverlay() {

    LayoutParams overlayParams = null;
    if (this.location == 0) {
      overlayParams = new LayoutParams(this.itemWidth - 2, this.itemHeight - 2);
    } else if (this.location == 2) {
      overlayParams = new LayoutParams(this.itemWidth, this.itemHeight - 2);
    } else {
      overlayParams = new LayoutParams(this.itemWidth - 2, this.itemHeight - 2);

    }

    this.overlay.setLayoutParams(overlayParams);
    this.overlay.setBackgroundColor(getResources().getColor(R.color.mainBlack));
    // Nearly opaque, so the cell beneath shows only faintly.
    this.overlay.setAlpha(0.97F);
    this.overlay.setX(0.0F);
    this.overlay.setY(0.0F);
    // Stays hidden until markUninstalled has set the text colour and made it visible.
    this.overlay.setVisibility(View.GONE);
    FrameLayout.LayoutParams statusTextParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.statusView.setLayoutParams(statusTextParams);
    // A 100 px cell gets 20 px status text.
    this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemHeight / 5.0F);
    this.statusView.setGravity(Gravity.CENTER);
    this.statusView.setText("已　卸　载");
    this.overlay.addView(this.statusView);
    addView(this.overlay);
  }

  /**
   * Makes the cell focusable and requests focus in both normal and touch mode, so D-pad keys reach
   * onKeyDown and onFocusChanged updates the button; MyAppTabScroll.moveSelection calls it.
   */
  public void focusItem() {
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    requestFocusFromTouch();
    DebugLog.log("包名：" + this.packageName);
  }

  public void setListener(ItemNavListener listener) {
    this.listener = listener;
  }

  /**
   * Restores the default size colour; createItemView calls it on a reused cell that may still
   * carry a first-row colour.
   */
  public void setSizeColorNormal() {
    this.sizeView.setTextColor(getResources().getColor(R.color.lightWhite));
  }

  /**
   * This method and the next two set the colours that rebuildRows gives the left, middle and right
   * cells of the first row.
   */
  public void setSizeColorDark() {
    this.sizeView.setTextColor(getResources().getColor(R.color.darkRed));
  }

  public void setSizeColorRed() {
    this.sizeView.setTextColor(getResources().getColor(R.color.red));
  }

  public void setSizeColorLightRed() {
    this.sizeView.setTextColor(getResources().getColor(R.color.lightRed));
  }

  /**
   * Applied only once; the uninstalled flag guards against adding a second overlay.
   */
  public void markUninstalled() {
    if (this.uninstalled) {
      return;
    }
    buildOverlay();
    this.uninstalled = true;
    // Matches what onFocusChanged would set, so the text looks the same whether focus arrived
    // before or after marking.
    if (this.focused) {
      this.statusView.setTextColor(getResources().getColor(R.color.red));
    } else {
      this.statusView.setTextColor(getResources().getColor(
              R.color.lightLightWhite));
    }
    // Drops any focused look now, because onFocusChanged stops changing the button once the flag
    // is set.
    if (this.mode == 0) {
      this.actionButton.applyUnfocusedAlpha();
    }else{
      this.actionButton.animateFocusOut();
    }
    this.overlay.setVisibility(View.VISIBLE);
  }

  /**
   * After markUninstalled, focus only recolours the overlay text; the button animates only while the item
   * is not marked uninstalled.
   */
  @Override
  protected void onFocusChanged(boolean gainFocus, int direction,
                                Rect previouslyFocusedRect) {
    if ((gainFocus) && (this.uninstalled)) {
      this.statusView.setTextColor(getResources().getColor(R.color.red));
    } else if ((!gainFocus) && (this.uninstalled)) {
      this.statusView.setTextColor(getResources().getColor(
              R.color.lightLightWhite));
    }
    DebugLog.log("@@@@@@@paramBoolean" + gainFocus);
    // The focused flag changes whether or not the cell is marked, so a later markUninstalled
    // colours the text correctly.
    if (gainFocus) {
      this.focused = true;
      if (!this.uninstalled) {
        if (this.mode == 0) {
          this.actionButton.applyFocusedAlpha();
        }else{
          this.actionButton.animateFocusIn();
        }
      }
    } else {
      this.focused = false;
      if (!this.uninstalled) {
        if (this.mode == 0) {
          this.actionButton.applyUnfocusedAlpha();
        }else{
          this.actionButton.animateFocusOut();
        }
      }
    }
  }

  /**
   * Consumes the five named keys by returning true; any other key returns false so that default
   * handling runs. Left and Right call onBack and onRight whether or not the cell is marked.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = true;
    // The key names are compared with ==, so this works only if keyCodeName returns the same string
    // instances as these literals.
    if (DebugLog.keyCodeName(keyCode) == "Left") {
      if (this.uninstalled) {
        this.listener.onBack();
      } else {
        this.listener.onBack();
      }
    } else if (DebugLog.keyCodeName(keyCode) == "Right") {
      if (this.uninstalled) {
        this.listener.onRight();
      } else {
        this.listener.onRight();
      }
    } else if (DebugLog.keyCodeName(keyCode) == "Under") {
      this.listener.onDown();
    } else if (DebugLog.keyCodeName(keyCode) == "Up") {
      this.listener.onUp();
    } else if (DebugLog.keyCodeName(keyCode) == "Ok") {
      // Once marked uninstalled, the Ok key is consumed but does nothing.
      if (!this.uninstalled) {
        // Only starts the uninstall; the overlay appears when markUninstalled is called, for
        // example through MyAppContainer.markUninstalled.
        DebugLog.uninstallApp(this.context, this.packageName);
      }
    } else {
      handled = false;
    }
    return handled;
  }

  /**
   * createItemView calls this on every build, because a reused cell may land in another column.
   * The examples below use itemWidth 300, iconWidth 84, labelWidth 125, innerSize 84 and gapTiny
   * 8.
   */
  public void setLocation(int location) {
    this.location = location;
    if (this.location == 0) {
      setBackgroundResource(R.drawable.border_my_item_right_bottom);
    } else if (this.location == 1) {
      setBackgroundResource(R.drawable.border_my_item_right_bottom);
    } else {
      setBackgroundResource(R.drawable.border_my_item_bottom);
    }
    // Shadows the field and holds the button's gap from the right edge: gapTiny / 2 at locations 0
    // and 1, gapTiny at location 2 in mode 1, and 0 at location 2 in mode 0.
    int margin = 0;

    if (this.location != 0 && this.location != 1) {
      if (this.mode == 1)
        margin = this.app.gapTiny;
    } else {
      margin = (int) (this.app.gapTiny / 2.0F);
    }


    // Location 0 gets gapTiny in mode 1 and 0 in mode 0; other locations get gapTiny / 2, which is
    // 4.
    int paddingLeft = 0;
    if (this.location == 0) {
      if (this.mode == 1)
        paddingLeft = this.app.gapTiny;
    } else {
      paddingLeft = (int) (this.app.gapTiny / 2.0F);
    }

    // Leaves room for the icon, the gaps and the button: location 1 gives 300 - 84 - 8 - 125 = 83,
    // and location 0 in mode 0 gives 300 - 84 - 4 - 125 = 87.
    int nameWidth;
    if (this.location == 0 || this.location == 2)
    {

      if(this.mode == 1)
      {
        nameWidth = (int)(itemWidth - iconWidth - app.gapTiny * 1.5F - labelWidth);
      }else{
        nameWidth = (int)(itemWidth - iconWidth - app.gapTiny * 0.5F - labelWidth);
      }

    } else {
      nameWidth = (int) (itemWidth - iconWidth - app.gapTiny * 1.0F - labelWidth);
    }
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nameWidth, FrameLayout.LayoutParams.MATCH_PARENT);
    this.nameView.setLayoutParams(layoutParams);
    this.iconView.setX(paddingLeft);
    // Name and size both start one fifth of innerSize past the icon, so 0 + 84 + 16 = 100 at
    // location 0 in mode 0.
    this.nameView.setX(this.iconWidth + this.innerSize / 5 + paddingLeft);
    // At location 0 this is 300 - 125 - 4 = 171, plus app.borderWidth.
    this.actionButton.setX(this.itemWidth - this.labelWidth - margin + this.app.borderWidth);
    sizeView.setX(paddingLeft+(this.iconWidth + this.innerSize / 5));

  }


}
