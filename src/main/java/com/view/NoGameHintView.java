/*
 * Text view showing one of two fixed hint messages on the keyboard background drawable, switching
 * to the hover drawable only while it holds focus.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.gugugame.gugu.R;

public class NoGameHintView extends TextView {

    public boolean selected = false;

    private int hintType;

    public NoGameHintView(Context context) {
        super(context);
        
        this.setText("没合适的游戏？试试分类筛选>>");
        this.setGravity(Gravity.CENTER);
        
        this.setBackgroundResource(R.drawable.keyboard_bg);
        this.setTextColor(this.getResources().getColor(R.color.white));
    }
    
    /**
     * Makes the view focusable, including in touch mode, before requesting focus both ways.
     */
    public void takeFocus() {
        // Focus and request focus
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        this.requestFocus();        
        this.requestFocusFromTouch();
    }
    
    /**
     * Types 1 and 0 pick the two texts, 0 being the constructor's default. Any other value is
     * stored but leaves the text unchanged.
     */
    public void setHintType( int type ){
    	this.hintType = type;
    	
    	if( hintType == 1 ){
    		this.setText("试试用 分类筛选 找游戏 >>");
    	}else if( hintType == 0 ){
    		this.setText("没合适的游戏？试试分类筛选>>");
    	}
    }    

    public void highlight() {
        this.setBackgroundResource(R.drawable.keyboard_hover_bg);
    }
   

    public void unhighlight() {
    	this.setBackgroundResource(R.drawable.keyboard_bg);
    }
    

    /**
     * Focus alone decides the background, through highlight and unhighlight.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect prev) {
        if (focused) {
        	highlight();
        } else {
        	unhighlight();
        }
    }
}
