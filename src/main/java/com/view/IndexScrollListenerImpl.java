/*
 * Passes banner-card events to IndexScroll. The left edge goes home, leaving downward or to the
 * right switches mode and hands focus to a list item, and a selection opens details tagged as
 * coming from the three ads.
 */
package com.view;

class IndexScrollListenerImpl implements CardListener {
    final IndexScroll scroll;

    IndexScrollListenerImpl(IndexScroll scroll) {
        this.scroll = scroll;
    }

    @Override
    public void onLeftEdge() {
        scroll.listener.openHome();
        scroll.mode = "ThreeBanner";
    }

    @Override
    public void onDownExit(int position) {
        scroll.mode = "TopListCustom";
        scroll.listSection.setFocusIndex(position);
    }

    @Override
    public void onRightEdge() {
        scroll.mode = "TopListCustom";
        scroll.listSection.setFocusIndex(0);
    }

    @Override
    public void onItemSelected(int position) {
        scroll.listener.openDetails(position, "OpenTheDetailsInThreeAds");
    }
}
