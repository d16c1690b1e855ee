/*
 * Shows a line of up to five text pieces, picked by a key from a fixed table, with a LoadingDot
 * above it, inside a container that starts hidden. initTips fills the table at construction;
 * layoutViews must run next, because showTip and hideTip use the text views, row and dot it
 * creates. showTip fills the texts and shows everything, starting the dot only on the first show
 * after a hide. hideTip hides the container, empties the texts and stops the dot.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

import java.util.HashMap;
import java.util.Map;

// 主界面底部的TIP
public class MainContainerTip extends FrameLayout {
    public MainContainerTip(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initTips();
    }

    public MainContainerTip(Context context) {
        super(context);
        this.context = context;
        initTips();
    }

    private Context context;
    private CustomApplication application;
    private LoadingDot loadingDot;
    private LinearLayout tipLayout;

    /**
     * The key must be one registered in initTips, or the lookup gives null and the loop throws;
     * only the first five of each array's six entries are shown.
     */
    private void setTipTexts(String key) {
        String[] tipTexts = (String[]) this.tipTexts.get(key);
        currentKey = key;
        for (int i = 0; i < 5; i++) {
            textViews[i].setText(tipTexts[i]);
        }
    }

    private int tipY;
    private TextView[] textViews = new TextView[6];
    private Map tipTexts = new HashMap();
    /**
     * True while the dot is not started, so showTip starts it once and hideTip stops it once per
     * show/hide cycle.
     */
    private boolean loadingPending = true;

    private void initTips() {
        application = (CustomApplication) context.getApplicationContext();
        this.setVisibility(GONE);
        String[] Index = {"", "星辰乐园 · ", " 拒绝劣质游戏 ", "", "", ""};
        String[] Rare = {"", "珍藏 · ", " 都是精品 ", "", "", ""};
        //Screening Bar Control share the same tip
        String[] Screening = {"小技巧：", "按", "  菜单  ", "键可以设置", "  筛选条件  ", " "};
        String[] Ranking = {"小技巧：", "按", "  菜单  ", "键可以更改", "  排序规则  ", " "};
        String[] NetworkSettings = {"", "网络异常，请检查网络设置", "", "", "", ""};
        String[] MenuTip = {"请", "按", "  菜单键  ", "筛选", "", ""};
        String[] My = {"数据加载中……", "", "", "", "", ""};
        String[] GameDetails = {"小技巧：", "加载完成后，选中左上角，可", "  扫描二维码  ", "", "", ""};
        String[] Blank = {"", "", "", "", "", ""};
        String[] MyApp = {"", "正在", " 由大到小 ", "排列应用", "", ""};
        tipTexts.put("Index", Index);
        tipTexts.put("Rare", Rare);
        tipTexts.put("Screening", Screening);
        tipTexts.put("Ranking", Ranking);
        tipTexts.put("Bar", Screening);
        tipTexts.put("Control", Screening);
        tipTexts.put("NetworkSettings", NetworkSettings);
        tipTexts.put("MenuTip", MenuTip);
        tipTexts.put("My", My);
        tipTexts.put("GameDetails", GameDetails);
        tipTexts.put("Blank", Blank);
        tipTexts.put("MyApp", MyApp);
    }

    public void showNetworkSettingsTip() {
        showTip("NetworkSettings");
    }

    public void layoutViews(int width, int height) {

        // Sizes come from the screen height: 720 gives dots 18 high in a 90-wide strip; in a 1280
        // by 200 area the dot sits at x 595, y 37, and the 54-high text row at tipY 82.
        int loadingDotHeight = (application.screenHeight / 40);
        int loadingDotWidth = loadingDotHeight * 5;

        int loadingDotX = (width - loadingDotWidth) / 2;

        int loadingDotY = ((height - loadingDotHeight) / 2) - (loadingDotHeight * 3);
        tipY = loadingDotY + loadingDotHeight + (loadingDotHeight * 3) / 2;

        loadingDot = new LoadingDot(context);
        loadingDot.configure(loadingDotWidth, loadingDotHeight, "sky");
        loadingDot.setX(loadingDotX);
        loadingDot.setY(loadingDotY);

        tipLayout = new LinearLayout(context);
        tipLayout.setGravity(Gravity.CENTER);
        LayoutParams tipLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (loadingDotHeight * 3));
        tipLayout.setLayoutParams(tipLayoutParams);
        float loadingDotTextsize = loadingDotHeight * 3 / 2.3f;
        float loadingDotBlueTextsize = loadingDotTextsize * 1.0f;

        for (int i = 0; i < 5; i++) {
            textViews[i] = new TextView(context);
            // Pieces 2 and 4 are blue and pieces 0, 1 and 3 light white, all at the same size (54
            // / 2.3, about 23.5 px here), so each tip array puts its highlighted words at indices
            // 2 and 4.
            if (i % 2 == 0 && i != 0) {
                textViews[i].setTextColor(getResources().getColor(R.color.blue));
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingDotBlueTextsize);
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.lightWhite));
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingDotTextsize);
            }
            tipLayout.addView(textViews[i]);
        }

        int spaceInt = (int) ((application.contentWidth / 8) / 0.49924585f);

        addView(tipLayout);
        addView(loadingDot);
    }

    private String currentKey;

    public void showTip(String key) {
        // The row is shown and placed again on each call because hideNetworkSettingsTip may have
        // hidden only the row.
        tipLayout.setVisibility(VISIBLE);
        tipLayout.setY(tipY);
        this.setVisibility(VISIBLE);
        setTipTexts(key);
        // Starting the dot only while loadingPending is set keeps repeated showTip calls from
        // restarting it.
        if (loadingPending) {
            loadingPending = false;
            loadingDot.show();
        }
    }

    /**
     * Hides only the text row, leaving the container and dot visible, and only when the network
     * tip is the one shown; currentKey is null until the first showTip, so an earlier call throws.
     */
    public void hideNetworkSettingsTip() {
        if (currentKey.equals("NetworkSettings")) {
            tipLayout.setVisibility(GONE);
        }
    }

    public void hideTip() {
        this.setVisibility(GONE);

        for (int i = 0; i < 5; i++) {
            textViews[i].setText("");
        }

        // The dot is hidden only if showTip started it, which re-arms loadingPending for the next
        // showTip.
        if (!loadingPending) {
            loadingPending = true;
            loadingDot.hide();
        }
    }
}
