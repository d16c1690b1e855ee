/*
 * Focusable container that sends every key event to one registered callback and reports each one
 * handled.
 */
package com.view.gamePage;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class KeyView extends FrameLayout{

    private Context Context;

    public KeyView(Context context) {
        super(context);
        this.Context = context;
    }

    public void Focus(){
        setFocusable(true);

        setFocusableInTouchMode(true);
        requestFocus();

        requestFocusFromTouch();
    }
    public KeyTextViewCallBack callBack = null;
    public interface  KeyTextViewCallBack{
        void keyEvent(KeyEvent event);
    }
    public void SetCallBack(KeyTextViewCallBack Callback){
        callBack = Callback ;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // callBack must be set through SetCallBack before any key event arrives.
        callBack.keyEvent(event);
        return true;
    }
}
