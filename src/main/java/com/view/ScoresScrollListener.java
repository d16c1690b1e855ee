/*
 * Scrolls IndexScroll so the focused score item stays in view, and moves focus between the list
 * and the banner row. Moving up from the list returns focus to the banner, while the left edge and
 * a selection go to the DetailNavigator.
 */
package com.view;

class ScoresScrollListener implements TopListListener {
    final IndexScroll scroll;

    ScoresScrollListener(IndexScroll scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onBottomEdge(int position) {
        return false;
    }

    @Override
    public void onItemFocused(int index) {
        //判断移动后焦点位置在第几排
        scroll.rowIndex = (int) Math.floor(index / 3);
        // smoothScrollBy takes a distance, so each target has scrollOffset subtracted to reach
        // that absolute position.
        if (scroll.rowIndex == 0) {
            //在第一排
            scroll.smoothScrollBy(scroll.sectionOffset - scroll.scrollOffset);
        } else if (scroll.rowIndex == 5) {
            //在第六排
            scroll.smoothScrollBy(scroll.sectionHeight - scroll.app.screenHeight - scroll.scrollOffset);
        } else {
            //移动到需要的距离
            int moveScrollY = (int) (scroll.listSection.getRowY(scroll.rowIndex) + scroll.bannerHeight);
            //根据屏幕大小来确定最终移动距离
            float padding = (scroll.app.screenHeight - scroll.listSection.getTopListItemsHeight()) / 2.0f;
            // For example, with screenHeight 1080, list height 400, row Y 600 and bannerHeight
            // 300, the target is 900 - 340 = 560.
            int filterY = (int) padding;
            //移动
            scroll.smoothScrollBy(moveScrollY - scroll.scrollOffset - filterY);
        }

    }

    @Override
    public boolean onTopEdge(int index) {
        // Items 0 and 1 return focus to banner 0 and any other item to banner 2, and the view then
        // scrolls back to 0.
        if (index == 0 || index == 1) {
            scroll.bannerView.requestFocusAt(0);
        } else {
            scroll.bannerView.requestFocusAt(2);
        }
        scroll.mode = "ThreeBanner";
        scroll.smoothScrollBy(0 - scroll.scrollOffset);
        return true;
    }

    @Override
    public boolean onRightEdge() {
        return false;
    }


    @Override
    public void onLeftEdge() {
        scroll.listener.openHome();
        scroll.mode = "TopListCustom";
    }

    @Override
    public void onItemSelected(int position) {
        scroll.listener.openDetails(position, "OpenTheDetailsInScoresRanking");
    }


    @Override
    public void onItemWidths(float[] itemWidths) {

    }
}
