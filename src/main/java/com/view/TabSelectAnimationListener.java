/*
 * When a tab animation ends, colors the label at index white and every other label of the HomeNav
 * light, so the highlighted tab changes only after the movement finishes.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.gugugame.gugu.R;

//动画结束后高亮选中的标签
class TabSelectAnimationListener extends AnimatorListenerAdapter{
    final HomeNav nav;
    private final int index;

    TabSelectAnimationListener(HomeNav nav, int index){
        this.nav = nav;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation){
        super.onAnimationEnd(animation);

        nav.itemLabels[index].setTextColor(nav.getResources().getColor(R.color.white));
        for(int i=0;i<nav.itemCount;i++){
            if(i!=index){
                nav.itemLabels[i].setTextColor(nav.getResources().getColor(R.color.lightLightWhite));
            }
        }
    }
}
