/*
 * Passes TopListListener callbacks on to a ScreeningScroll: focusing an item scrolls to that page,
 * while the left edge, selection and new item positions go to its pageListener. The other edge
 * queries all return false.
 */
package com.view;

class ScrollCallbackAdapter implements TopListListener {

	final ScreeningScroll scroll;

	ScrollCallbackAdapter(ScreeningScroll screeningScroll) {
		scroll = screeningScroll;
	}

	@Override
	public boolean onBottomEdge(int index) {
		return false;
	}

	@Override
	public void onLeftEdge() {
		scroll.pageListener.onScrollStart();
	}

	@Override
	public boolean onRightEdge() {
		return false;
	}
	
	@Override
	public boolean onTopEdge(int index) {
		return false;
	}

	@Override
	public void onItemFocused(int index) {
		scroll.scrollToPage(index);
	}

	@Override
	public void onItemSelected(int index) {
		scroll.pageListener.onIndexChanged(index);
	}

	@Override
	public void onItemWidths(float[] positions) {
		scroll.pageListener.onPositionsChanged(positions);
		// The item list is hidden only after the positions have been handed on.
		scroll.itemList.hide();
	}
}
