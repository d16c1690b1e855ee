/*
 * Draws a three-tab bar for key-driven navigation: three cells with text labels laid side by side
 * over a shared background, each with a rotated square marker beneath it. The constructor only
 * builds and adds the views. initTabs must run next, after a listener is set, because it fills the
 * index arrays every other method reads, places the cells and reports the starting tab. Each tab
 * has two looks: selectTab gives the hover look and tells the listener, while applyTabState gives
 * the plain selected look with no callback. Focus changes switch between these looks, and
 * onKeyDown steps selectedIndex, hands control back through listener.reset past the left edge, and
 * logs an event when the listener accepts the Under key.
 */
package com.view.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

public class MyTabBar extends FrameLayout
{
    /**
     * Filled by initTabs in tab order, not construction order: index 0 is downloadCell, 1
     * uninstallCell, 2 aboutCell. All four arrays hold nulls until then, so any state method
     * called before initTabs throws.
     */
    private FrameLayout[] tabBackgrounds = new FrameLayout[3];

    private FrameLayout uninstallCell;
    private FrameLayout downloadCell;
    private FrameLayout aboutCell;

    private FrameLayout indicatorOne;
    private FrameLayout indicatorTwo;
    private FrameLayout indicatorThree;

    private FrameLayout[] tabIndicators = new FrameLayout[3];

    private TextView uninstallLabel;
    private TextView downloadLabel;
    private TextView aboutLabel;

    private TextView[] tabLabels = new TextView[3];

    /**
     * Event names passed to EventTracker when a tab is accepted with the Under key, indexed like
     * the other arrays.
     */
    private String[] tabTags = new String[3];

    /**
     * Width of one tab slot; cell i sits at x = i * tabWidth and its marker is centred inside that
     * slot.
     */
    private int tabWidth;

    /**
     * Kept within 0..2 by onKeyDown, which clamps after stepping past either end.
     */
    private int selectedIndex = 0;

    /**
     * Must be non-null before initTabs, selectTab, focus gain or the arrow and Under keys, since
     * each of them calls it without a check.
     */
    public TabNavigator listener = null;

    private CustomApplication app;

    private Context context;



    public MyTabBar(Context context, int width, int height)
    {
        super(context);
        this.context = context;
        this.app = (CustomApplication)context.getApplicationContext();
        this.tabWidth = width;

        // The top 80% holds the cells and the rest sizes the indicator squares; with height 100,
        // cellHeight is 80 and each indicator is 20 by 20.
        int cellHeight = (int)(height * 0.8F);
        int heightIndicator = height - cellHeight;

        // The background spans app.contentWidth less gapTiny on each side, so its width need not
        // equal three tab widths.
        int backgroundWidth = this.app.contentWidth - this.app.gapTiny * 2;

        LayoutParams param = new LayoutParams(backgroundWidth,
                cellHeight);
        FrameLayout tabBackground = new FrameLayout(context);
        tabBackground.setLayoutParams(param);
        tabBackground.setBackgroundResource(R.drawable.my_tab_bar_bg);
        // Label text is sized in pixels from the cell height, so cellHeight 80 gives about 34 px.
        float labelSize = cellHeight / 2.35F;


        // bgParam and commonParam are separate objects of equal size; labels share one and cells
        // the other, each filling a whole tab slot.
        LayoutParams bgParam = new LayoutParams(this.tabWidth,
                cellHeight);

        LayoutParams commonParam = new LayoutParams(this.tabWidth,
                cellHeight);
        LayoutParams indicatorParam = new FrameLayout.LayoutParams(heightIndicator, heightIndicator);

        // Small squares rotated 45 degrees, shown as arrow-like markers under each tab
        this.indicatorOne = new FrameLayout(this.context);
        this.indicatorOne.setLayoutParams(indicatorParam);

        // Centres the marker in the first slot and straddles the cells' bottom edge: with tabWidth
        // 200 and marker 20, x is 90 and y is 70, so half the rotated square shows below the cell.
        this.indicatorOne.setX((this.tabWidth - heightIndicator) / 2.0F);
        this.indicatorOne.setY(cellHeight - heightIndicator / 2.0F);
        this.indicatorOne.setRotation(45);

        this.indicatorTwo = new FrameLayout(this.context);
        this.indicatorTwo.setLayoutParams(indicatorParam);
        // Same placement shifted by one tab width, giving x 290 with the figures above.
        this.indicatorTwo.setX((this.tabWidth - heightIndicator) / 2.0F + this.tabWidth);
        this.indicatorTwo.setY(cellHeight - heightIndicator / 2.0F);
        this.indicatorTwo.setRotation(45);

        this.indicatorThree = new FrameLayout(this.context);
        this.indicatorThree.setLayoutParams(indicatorParam);
        this.indicatorThree.setX((this.tabWidth - heightIndicator) / 2.0F + this.tabWidth * 2.0F);
        this.indicatorThree.setY(cellHeight - heightIndicator / 2.0F);
        this.indicatorThree.setRotation(45);

        // Cells get no x offset here; they stay stacked at 0 until initTabs positions them.
        this.uninstallCell =        new FrameLayout(context);
        this.downloadCell =        new FrameLayout(context);
        this.aboutCell =      new FrameLayout(context);

        this.uninstallCell.setLayoutParams(commonParam);

        this.downloadCell.setLayoutParams(commonParam);

        this.aboutCell.setLayoutParams(commonParam);

        this.uninstallLabel =       new TextView(context);
        uninstallLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

        uninstallLabel.setGravity(Gravity.CENTER);

        uninstallLabel.setLayoutParams(bgParam);
        uninstallLabel.setTextColor(getResources().getColor(R.color.lightWhite));
        uninstallLabel.setText("应 用 卸 载");

        this.downloadLabel =        new TextView(context);
        this.downloadLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

        this.downloadLabel.setGravity(Gravity.CENTER);

        this.downloadLabel.setLayoutParams(bgParam);
        this.downloadLabel.setText("下 载 管 理");
        this.downloadLabel.setTextColor(getResources().getColor(R.color.lightWhite));

        this.aboutLabel =       new TextView(context);
        this.aboutLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

        this.aboutLabel.setGravity(Gravity.CENTER);

        this.aboutLabel.setLayoutParams(bgParam);
        this.aboutLabel.setText("关 于 · 捐 助");
        this.aboutLabel.setTextColor(getResources().getColor(R.color.lightWhite));


        // Added first so it sits beneath the cells; the markers are added last so they draw over
        // the cells' bottom edge.
        addView(tabBackground);

        this.uninstallCell.addView(this.uninstallLabel);

        this.downloadCell.addView(this.downloadLabel);

        this.aboutCell.addView(this.aboutLabel);

        addView(this.uninstallCell);
        addView(this.downloadCell);
        addView(this.aboutCell);

        addView(this.indicatorTwo);
        addView(this.indicatorOne);
        addView(this.indicatorThree);
    }

    /**
     * Makes the bar focusable by key and touch and takes focus; when focus is gained,
     * onFocusChanged runs selectTab, which highlights the current tab and calls listener.select.
     */
    public void requestTabFocus()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     * Shows the plain selected look for tab and clears the other backgrounds and markers. Unlike
     * selectTab, it leaves label colours and selectedIndex untouched and does not call the
     * listener. An index outside 0..2 clears all three.
     */
    public void applyTabState(int tab) {
        for (int i = 0; i < 3; i++) {
            if (tab == i) {
                if (tab == 0) {
                    this.tabBackgrounds[i].setBackgroundResource(R.drawable.my_tab_bar_on_left_bg);
                } else if (tab == 1) {
                    this.tabBackgrounds[tab].setBackgroundResource(R.drawable.my_tab_bar_on_middle_bg);
                } else if (tab == 2) {
                    this.tabBackgrounds[tab].setBackgroundResource(R.drawable.my_tab_bar_on_right_bg);
                }

                this.tabIndicators[tab].setBackgroundResource(R.color.HomeNavNoHoverBlue);
                this.tabIndicators[tab].setVisibility(FrameLayout.VISIBLE);
            }
            else {
                this.tabBackgrounds[i].setBackgroundColor(Color.TRANSPARENT);
                this.tabIndicators[i].setVisibility(FrameLayout.INVISIBLE);
            }
        }
    }

    public void setListener(TabNavigator listener) {
        this.listener = listener;
    }

    public void initTabs(boolean toDownload)
    {
        this.tabLabels[0] = this.downloadLabel;
        this.tabLabels[1] = this.uninstallLabel;
        this.tabLabels[2] = this.aboutLabel;

        this.tabBackgrounds[0] = this.downloadCell;
        this.tabBackgrounds[1] = this.uninstallCell;
        this.tabBackgrounds[2] = this.aboutCell;

        this.tabIndicators[0] = this.indicatorOne;
        this.tabIndicators[1] = this.indicatorTwo;
        this.tabIndicators[2] = this.indicatorThree;

        this.tabTags[0] = "EnterMyDown";
        this.tabTags[1] = "EnterMyApp";
        this.tabTags[2] = "EnterMyAbout";

        // Places download, uninstall and about from left to right, which is why index order
        // differs from construction order.
        this.tabBackgrounds[0].setX(0.0F);
        this.tabBackgrounds[1].setX(this.tabWidth);
        this.tabBackgrounds[2].setX(this.tabWidth * 2);

        int tabIndex = 0;
        if (!toDownload) {
            tabIndex = 1;
        }

        applyTabState(tabIndex);
        this.selectedIndex = tabIndex;
        this.listener.select(tabIndex);
    }

    /**
     * Hover look: stores the index, whitens the chosen label, gives it the hover background and
     * blue marker, resets the other tabs, then calls listener.select.
     */
    public void selectTab(int tab)
    {
        this.selectedIndex = tab;
        for (int i = 0; i < 3; i++) {
            if (i == tab) {
                this.tabLabels[i].setTextColor(getResources().getColor(R.color.white));
                if (i == 0) {
                    this.tabBackgrounds[i].setBackgroundResource(R.drawable.my_tab_bar_hover_left_bg);
                }
                else if (i == 1) {
                    this.tabBackgrounds[i].setBackgroundResource(R.drawable.my_tab_bar_hover_middle_bg);
                }
                else if (i == 2) {
                    this.tabBackgrounds[i].setBackgroundResource(R.drawable.my_tab_bar_hover_right_bg);
                }
                this.tabIndicators[i].setBackgroundResource(R.color.blue);
                this.tabIndicators[i].setVisibility(FrameLayout.VISIBLE);
            }
            else {
                this.tabLabels[i].setTextColor(getResources().getColor(R.color.lightWhite));
                // Resource id 0 removes the background, where applyTabState paints it transparent
                // instead.
                this.tabBackgrounds[i].setBackgroundResource(0);
                this.tabIndicators[i].setVisibility(FrameLayout.INVISIBLE);
            }
        }
        this.listener.select(tab);
    }

    /**
     * While focused, the bar shows the hover look and reports the current tab again; on losing
     * focus the same tab keeps the plain look, so the choice stays visible.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        if (gainFocus) {
            selectTab(this.selectedIndex);
        }
        else {
            applyTabState(this.selectedIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for Left, Right, Under, Up and Ok, so Up and Ok are consumed with no
        // action; any other key returns false.
        boolean handled = true;
        // Key names are compared by reference with ==, so this works only when keyCodeName returns the
        // same String instances as these literals.
        if (DebugLog.keyCodeName(keyCode) == "Left")
        {
            // Stepping left from 0 gives -1, which is clamped back to 0. Tab 0 then gets the plain
            // look and listener.reset is called instead of select.
            this.selectedIndex -= 1;
            if (this.selectedIndex >= 0) {
                selectTab(this.selectedIndex);
            }
            else {
                this.selectedIndex = 0;
                applyTabState(0);
                this.listener.reset();
            }
        }
        else if (DebugLog.keyCodeName(keyCode) == "Right")
        {
            // Stepping right from 2 gives 3, which is clamped back to 2 with no redraw or
            // callback.
            this.selectedIndex += 1;
            if (this.selectedIndex <= 2) {
                selectTab(this.selectedIndex);
            }
            else {
                this.selectedIndex = 2;
            }
        }
        else if (DebugLog.keyCodeName(keyCode) == "Under")
        {
            // Only when the listener accepts the current index does the tab drop to the plain look
            // and its event name get logged.
            if (this.listener.canSelect(this.selectedIndex)) {
                applyTabState(this.selectedIndex);
                EventTracker.onEvent(this.context, this.tabTags[this.selectedIndex]);
            }
        }
        else {
            if ((DebugLog.keyCodeName(keyCode) != "Up") && (DebugLog.keyCodeName(keyCode) != "Ok"))
                handled = false;
        }
        return handled;
    }
}
