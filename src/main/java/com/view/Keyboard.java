/*
 * Draws an on-screen keyboard of 26 letters, backspace and clear keys, ten digits and a
 * double-width space key on a six-column grid, and moves a highlighted key in response to
 * direction keys. layoutKeys builds the views once and sets ready; focus that arrives earlier is
 * only recorded, then applied by layoutKeys. focusArea (0 letters, 1 backspace/clear, 2 digits and
 * space) and focusIndex together name the highlighted key. moveFocus, onFocusChanged and onKeyDown
 * all update that pair by swapping keyboard_bg and keyboard_hover_bg backgrounds. Edge moves and
 * chosen or typed keys are passed to the TipsCallback.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

public class Keyboard extends FrameLayout {

    private CustomApplication application;
    private Context context;

    /**
     * Alphabetical, so a letter's index is both its grid cell (row i / 6, column i % 6) and its
     * offset from KeyEvent.KEYCODE_A.
     */
    private static String[] letterKeys = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z"};


    /**
     * Index 10 is space, which spans two cells, so the digit rows hold 0 to 5, then 6 to 9 plus
     * space.
     */
    private static String[] digitKeys = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "空  格"};
    private static String[] controlKeys = {"退格", "清  空"};

    /**
     * Ordered like focusArea, so keyRows[focusArea][focusIndex] is the highlighted key's label.
     */
    private static String[][] keyRows = {letterKeys, controlKeys, digitKeys};

    /**
     * Each Keyboard holds its own key views; layoutKeys fills these arrays.
     */
    private TextView[] letterViews = new TextView[letterKeys.length];
    private FrameLayout[] controlViews = new FrameLayout[controlKeys.length];

    private TextView[] digitViews = new TextView[digitKeys.length];


    // 获得焦点时按键尚未布局，布局完成后再显示焦点
    public boolean pendingFocus = false;
    private boolean ready = false;
    /**
     * Index into the array picked by focusArea: letters 0 to 25, controls 0 to 1, digits 0 to 10.
     */
    private int focusIndex = 0;

    private int focusArea = 0; //默认在字母区域：0=字母，1=退格/清空，2=数字
    /**
     * Must be set before moveFocus reaches an edge or onKeyDown handles Ok or a typed key, since
     * those paths call it without a null check.
     */
    public TipsCallback callback = null;

    public void setCoallBack(TipsCallback cb) {
        callback = cb;
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        application = (CustomApplication) context.getApplicationContext();
    }

    /**
     * Builds all key views. It must run once before any key handling, since that indexes the view
     * arrays; focus that comes and goes before it is only kept in pendingFocus.
     */
    public void layoutKeys() {

        // Example: screenHeight 720, gapTiny 10, navWidth 320 give keyboardY 120, unit 60, gap 5,
        // so one key plus its gap is a 65 px pitch.
        setX(application.gapTiny);
        float keyboardY = application.gapTiny * 2 + application.navWidth * 0.3125f;
        setY(keyboardY);
        int unit = (int) (application.screenHeight / 12.0f);
        int gap = (int) (application.gapTiny / 2.0f);
        float keyboardKeyTextSize = unit / 2.0f;

        //based on height
        float firstRowY = (application.screenHeight - keyboardY - (unit + gap) * 7.0f);

        FrameLayout.LayoutParams keySize = new FrameLayout.LayoutParams(unit, unit);
        //1. 26 letter
        for (int i = 0; i < 26; i++) {
            TextView tv = new TextView(context);
            tv.setText(letterKeys[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyboardKeyTextSize);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(keySize);
            // Six keys per row: key 13 (N) goes to column 1, row 2, at x 65, y 130 with a 65 px
            // pitch.
            tv.setX(i % 6 * (unit + gap));
            tv.setY((float) (Math.floor(i / 6) * (unit + gap)));
            tv.setBackgroundResource(R.drawable.keyboard_bg);
            tv.setTextColor(getResources().getColor(R.color.white));
            letterViews[i] = tv;
            addView(tv);
        }

        // Focus gained before layout is applied here, once the letter views exist, and the flag is
        // cleared so it is applied only once.
        if (pendingFocus) {
            pendingFocus = false;
            // 设置焦点
            focusArea = 0;
            letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
        }

        int controlWidth = unit * 2 + gap;

        FrameLayout.LayoutParams controlKeySize = new FrameLayout.LayoutParams(
                unit * 2 + gap, unit);
        for (int c = 0; c < 2; c++) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(controlKeySize);
            frameLayout.setLayoutParams(controlKeySize);
            // Each control key is two cells plus a gap wide; backspace starts at column 2 and
            // clear at column 4 of row 4, right of Y and Z, e.g. x 130 and 260 at y 260.
            frameLayout.setX((unit + gap) * 2 * c + ((unit + gap) * 2));
            frameLayout.setY((unit + gap) * 4);
            frameLayout.setBackgroundResource(R.drawable.keyboard_bg);
            TextView tv = new TextView(context);
            tv.setText(controlKeys[c]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.white));
            if (c == 0) { //退格

                // With controlWidth 125 the label gets 71 px and the icon about 41 by 31 px,
                // centred vertically right after the label.
                float backspaceTextWidth = controlWidth / 1.75f;
                float ico_width = (controlWidth - backspaceTextWidth) / 1.3f;
                float ico_height = 0.7525773f * ico_width;
                LayoutParams backspaceTextParams = new LayoutParams((int) (backspaceTextWidth), unit);
                tv.setLayoutParams(backspaceTextParams);
                tv.setX(0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyboardKeyTextSize); //退格文字大小

                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.backspace_ico); //backspace
                LayoutParams icoSize = new LayoutParams((int) ico_width, (int) ico_height);

                //ico w/h
                imageView.setY((unit - ico_height) / 2);
                imageView.setX(backspaceTextWidth);
                imageView.setLayoutParams(icoSize);
                frameLayout.addView(imageView);
            } else //清空
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyboardKeyTextSize);//清空
            }

            controlViews[c] = frameLayout;
            frameLayout.addView(tv);
            addView(frameLayout);
        }

        FrameLayout.LayoutParams digitSize = new FrameLayout.LayoutParams(
                unit, unit);
        FrameLayout.LayoutParams digitSpaceSize = new FrameLayout.LayoutParams(
                unit * 2 + gap, unit);
        //3. 10个digit + 空格
        for (int i = 0; i < 11; i++) {

            TextView keySpaceTv = new TextView(context);
            keySpaceTv.setText(digitKeys[i]);

            keySpaceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyboardKeyTextSize);
            keySpaceTv.setGravity(Gravity.CENTER);

            // Space, index 10, lands at column 4 of the second digit row, under the clear key's
            // columns.
            if (i == 10)
                keySpaceTv.setLayoutParams(digitSpaceSize);
            else
                keySpaceTv.setLayoutParams(digitSize);

            keySpaceTv.setX(i % 6 * (unit + gap));
            // Offsetting by firstRowY - gap pins the digits to the bottom: the second row ends at
            // screenHeight - keyboardY - 2*gap in this view's coordinates, e.g. firstRowY 145 puts
            // the rows at y 465 and 530, ending at 590 for the example sizes.
            keySpaceTv.setY(

                    (float) (Math.floor(i / 6) * (unit + gap)) + (unit + gap) * 5 + (firstRowY - gap));
            keySpaceTv.setBackgroundResource(R.drawable.keyboard_bg);
            keySpaceTv.setTextColor(getResources().getColor(R.color.white));
            digitViews[i] = keySpaceTv;
            addView(keySpaceTv);
        }

        ready = true;
    }

    /**
     * The index is stored before focus is requested so that onFocusChanged, or layoutKeys if the
     * keys are not built yet, lights letterViews[index].
     */
    public void setFocusIndex(int index) {

        focusIndex = index;

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     * Treats all keys as one six-column grid, with moveCount -1 or 1 for left and right and -6 or
     * 6 for up and down. Letter targets 26 to 29 are the cells right of Z and under U to X, owned
     * by backspace (26, 27) or clear (28, 29). Moving off the left or right edge calls
     * callback.hide or callback.show and keeps the highlight where it is.
     */
    public void moveFocus(int moveCount) {
        if (focusArea == 0) { //字母
            // Up from the top row shows a toast; left from A calls callback.hide.
            if (focusIndex + moveCount < 0) { //移动到上一个tab
                if (moveCount == -6) {
                    ToastHelper.makeToast(context, "直接点击字母，不用聚焦文本框", Toast.LENGTH_LONG);
                } else {  //移动到上一个tab
                    callback.hide();
                }
            } else if (focusIndex + moveCount < 26) {

                // A right move landing on a multiple of 6, such as 5 to 6, or a left move from
                // column 0 would wrap rows, so the callback gets it instead.
                focusArea = 0;
                //左右边界判断
                if ((focusIndex + moveCount) % 6 == 0 && moveCount == 1) {
                    //到达右边界
                    callback.show();
                } else if (focusIndex % 6 == 0 && moveCount == -1) {
                    //左边界，移动到上一个TAB
                    callback.hide();
                } //上下移动
                else {
                    letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                    focusIndex += moveCount;
                    letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
                }

            } else if (focusIndex + moveCount > 25 && focusIndex + moveCount < 30) {
                // Example: V (21) + 6 = 27 picks backspace, W (22) + 6 = 28 picks clear, and Z
                // (25) + 1 = 26 also picks backspace.
                focusArea = 1; //移动到backspace ; clear
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                if (focusIndex + moveCount > 27) {
                    focusIndex = 1;
                    controlViews[1].setBackgroundResource(R.drawable.keyboard_hover_bg);
                } else {
                    focusIndex = 0;
                    controlViews[0].setBackgroundResource(R.drawable.keyboard_hover_bg);
                }
            } else if (focusIndex == 24 && moveCount == 6) {
                // Y and Z sit over digits 0 and 1; their targets 30 and 31 are past the control
                // range, so these cases catch them.
                focusArea = 2;
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                focusIndex = 0;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (focusIndex == 25 && moveCount == 6) {
                focusArea = 2;
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                focusIndex = 1;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            }
        } else if (focusArea == 1) {//退格 清空
            // Left from backspace (-1) returns to Z, up from backspace (-6) to U and up from clear
            // (-5) to W.
            if (focusIndex + moveCount < 0) {
                focusArea = 0;
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                if (focusIndex + moveCount == -1)
                    focusIndex = 25;
                else if (focusIndex + moveCount == -6)
                    focusIndex = 20;
                else if (focusIndex + moveCount == -5)
                    focusIndex = 22;

                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (focusIndex + moveCount < 2) {
                // Moves between the two control keys; right from clear gives 2 and falls to
                // callback.show below.
                focusArea = 1;
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                focusIndex += moveCount;
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (focusIndex + moveCount == 2) {
                callback.show();
            } else if (focusIndex + moveCount == 6) {
                // Down from backspace (0 + 6) goes to digit 2 and from clear (1 + 6) to digit 4,
                // the left column of each key.
                focusArea = 2;
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);

                focusIndex = 2;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (focusIndex + moveCount == 7) {
                focusArea = 2;
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);

                focusIndex = 4;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            }

        } else if (focusArea == 2) {  //最下面一行

            // Right from digit 5 or space leaves the grid through callback.show; left from digit 0
            // or 6 through callback.hide.
            if ((focusIndex + moveCount == 6 || focusIndex + moveCount == 11) && moveCount == 1)
                callback.show();
            else if (focusIndex % 6 == 0 && moveCount == -1) {
                callback.hide();
            } else if (focusIndex + moveCount < 0) {
                // Up from the first digit row goes to the key above: 0 and 1 to Y and Z, 2 and 3
                // to backspace, 4 and 5 to clear.
                if (moveCount == -6) {
                    if (focusIndex == 0) {

                        focusArea = 0;

                        digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                        focusIndex = 24;
                        letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
                    } else if (focusIndex == 1) {
                        focusArea = 0;
                        digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                        focusIndex = 25;
                        letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
                    } else if (focusIndex == 2 || focusIndex == 3) {
                        focusArea = 1;
                        digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                        focusIndex = 0;
                        controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
                    } else if (focusIndex == 4 || focusIndex == 5) {
                        focusArea = 1;
                        digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                        focusIndex = 1;
                        controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
                    }
                }
            } else if (focusIndex + moveCount < 11) {
                // Covers left and right plus up or down between the digit rows, e.g. 3 + 6 = 9 and
                // 10 - 6 = 4; down from the second row gives 12 or more and does nothing.
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                focusIndex += moveCount;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (focusIndex == 5 && moveCount == 6) {
                // Down from digit 5 has no array slot at 11, so it goes to space, which covers
                // columns 4 and 5.
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
                focusIndex = 10;
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            }
        }
    }

    /**
     * Gaining focus always returns the highlight to the letter area at the kept focusIndex, so an
     * index of 10 left by the space key lights K; losing focus unlights the current key, or before
     * layout just drops the pending request.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (ready) {
                focusArea = 0; //默认 字母
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else {
                pendingFocus = true;
            }
        } else if (!ready) {
            // Focus left before the keys were laid out, so layoutKeys must not light one.
            pendingFocus = false;
        } else {

            if (focusArea == 0) {
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            } else if (focusArea == 1) { //退格 清空
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            } else if (focusArea == 2) {   //最下面一行
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            }
        }
    }

    /**
     * Key names from DebugLog.keyCodeName become moveFocus steps, Under being down; Ok sends the
     * highlighted label; any other key with text from DebugLog.getKeyChar moves the highlight to
     * the matching on-screen key and sends that text; the rest return false.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        boolean isHandled = true;

        DebugLog.log("keyCode" + key);
        if (DebugLog.keyCodeName(key) == "Left") {

            moveFocus(-1);
        } else if (DebugLog.keyCodeName(key) == "Right") {

            moveFocus(1);
        } else if (DebugLog.keyCodeName(key) == "Under") {

            moveFocus(6);
        } else if (DebugLog.keyCodeName(key) == "Up") {

            moveFocus(-6);
        } else if (DebugLog.keyCodeName(key) == "Ok") {
            callback.showMessage(keyRows[focusArea][focusIndex]);
        } else if (DebugLog.getKeyChar(key) != null) {
            //CLEAR previous focus area
            if (focusArea == 0) //字母
            {
                // If the key is none of A to Z, DEL, space or 0 to 9, no key is lit afterwards
                // while focusArea and focusIndex stay unchanged.
                letterViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            } else if (focusArea == 1) { //退格 清空
                controlViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            } else if (focusArea == 2) {  //最下面一场
                digitViews[focusIndex].setBackgroundResource(R.drawable.keyboard_bg);
            }
            //Change foucs

            if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z) {
                focusArea = 0;
                // KEYCODE_A to KEYCODE_Z are consecutive, so KEYCODE_C gives index 2.
                focusIndex = key - KeyEvent.KEYCODE_A;

                letterViews[focusIndex].
                        setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (key == KeyEvent.KEYCODE_DEL) {
                //退格
                focusArea = 1;
                focusIndex = 0; //退格
                controlViews[0]
                        .setBackgroundResource(R.drawable.keyboard_hover_bg);

            } else if (key == KeyEvent.KEYCODE_SPACE) {
                //空格
                focusArea = 2;
                focusIndex = 10; //空格
                digitViews[10]

                        .setBackgroundResource(R.drawable.keyboard_hover_bg);
            } else if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
                focusArea = 2;
                // KEYCODE_0 to KEYCODE_9 are consecutive too, so KEYCODE_7 gives digit 7.
                focusIndex = key - KeyEvent.KEYCODE_0;

                digitViews[focusIndex]
                        .setBackgroundResource(R.drawable.keyboard_hover_bg);
            }

            callback.showMessage(DebugLog.getKeyChar(key));

        } else {
            isHandled = false;
        }

        return isHandled;
    }
}
