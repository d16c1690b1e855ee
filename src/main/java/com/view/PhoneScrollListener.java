/*
 * Connects a top list's events to PhoneGameScroll. Focusing an item scrolls to its row, and a
 * selection or the left edge goes to its loadMoreListener. The right, top and bottom edges all
 * return false.
 */
package com.view;

class PhoneScrollListener implements TopListListener {
    final PhoneGameScroll scroll;

    PhoneScrollListener(PhoneGameScroll phoneGameScroll) {
        scroll = phoneGameScroll;
    }

    @Override
    public boolean onRightEdge() {
        return false;
    }

    @Override
    public void onLeftEdge() {
        scroll.loadMoreListener.onScrollEnd();
    }

    @Override
    public boolean onTopEdge(int position) {
        return false;
    }

    @Override
    public boolean onBottomEdge(int position) {
        return false;
    }

    @Override
    public void onItemSelected(int position) {
        scroll.loadMoreListener.onScrollTo(position);
    }

    @Override
    public void onItemFocused(int position) {
        this.scroll.scrollToRow(position);
    }

    /**
     * Item widths are ignored here.
     */
    @Override
    public void onItemWidths(float[] itemWidths) {

    }
}
