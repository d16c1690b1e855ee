/*
 * Turns focus and key-edge events from one section of a RareScroll into scrolling and focus moves,
 * where each section is a grid three items wide. Focusing an item scrolls so its row stays on
 * screen. Edge events hand focus to the section at index ± 1 and return whether focus left.
 * Choosing an item notifies the scroll listener and logs an analytics event tagged with type.
 */
package com.view;

import com.analytics.event.EventTracker;
import com.download.DebugLog;

import java.util.HashMap;

class RareScrollListener implements TopListListener {
	private final String type;
	final RareScroll scroll;
	private final int index;

	RareScrollListener(RareScroll scroll, int index, String type) {
		this.scroll = scroll;
		this.index = index;
		this.type = type;

	}

	@Override
	public void onItemFocused(int currentIndex) {
		// 为TopList实现了上下分页滚动
		if (scroll.overflowing) {
			// Rows are three items wide, so currentIndex 7 gives row 2. The first row aligns the
			// section top just under titleOffset.
			int row = (int) Math.floor(currentIndex * 1f / 3f);
			if (row == 0) {
				DebugLog.log("row == 0");
				scroll.smoothScroll(scroll.sectionTops[scroll.selectedSection]
						- scroll.scrollY - scroll.titleOffset);
			} else {
				// 实际单元格目前在空间的哪一行
				int upRow = (int) Math.floor((currentIndex * 1f) / 3f);
				int itemY = (int) (scroll.sectionTops[scroll.selectedSection] + scroll.sections[0]
						.getRowY(upRow));
				// Scrolls up by the hidden amount when the row's top is above the view. Scrolls
				// down by how far its bottom, itemY plus firstTop, passes the screen.
				if (itemY < scroll.scrollY) {
					DebugLog.log("item上面被遮挡-超过屏幕");
					scroll.smoothScroll(itemY - scroll.scrollY
							- scroll.titleOffset);
				} else if ((itemY + (scroll.firstTop)) > (scroll.scrollY + scroll.app.screenHeight)) {
					DebugLog.log("item下面被遮挡-超过屏幕");
					scroll.smoothScroll((itemY + (scroll.firstTop))
							- (scroll.scrollY + scroll.app.screenHeight));
				}
			}
		}
	}

	@Override
	public void onItemSelected(int index) {
		scroll.scrollListener.onItemChosen(index, "OpenTheDetailsInRare");
		HashMap map = new HashMap();
		map.put("type", type);
		EventTracker.onEvent(scroll.context, "OpenTheDetailsInRare", map);
	}

	@Override
	public boolean onBottomEdge(int fromIndex) {
		boolean result = true;
		// Returns false on the last section so this grid keeps focus. Otherwise the same column,
		// fromIndex % 3, is focused in the next section.
		int newIndex = (index + 1);
		// 不移动
		if (newIndex > (scroll.sectionCount - 1)) {
			result = false;
		} else {
			scroll.ensureItemVisible(newIndex, fromIndex % 3);
		}
		return result;
	}

	@Override
	public boolean onTopEdge(int fromIndex) {
		boolean result = true;
		// Focuses the item in the previous section's last row under column fromIndex. With 9 items
		// and fromIndex 1, upItemCount is 0 and focus goes to 9 − (3 − 1) = 7. A last row of 2
		// maps columns 1 and 2 to its last item.
		int newIndex = (index - 1);
		// 不移动
		if (newIndex < 0) {
			result = false;
		} else {
			// 上一行所拥有的item数
			int upItemCount = scroll.contentCounts[newIndex] % 3;
			// 上一行的最后一列
			if (upItemCount == 1) {
				scroll.ensureItemVisible(newIndex,
						scroll.contentCounts[newIndex] - 1);
			} else if (upItemCount == 2) {
				if (fromIndex == 2 || fromIndex == 1) {
					scroll.ensureItemVisible(newIndex,
							scroll.contentCounts[newIndex] - 1);
				} else if (fromIndex == 0) {
					scroll.ensureItemVisible(newIndex,
							scroll.contentCounts[newIndex] - 2);
				}
			} else if (upItemCount == 0) {
				scroll.ensureItemVisible(newIndex, scroll.contentCounts[newIndex]
						- (3 - fromIndex));
			}

		}
		return result;
	}

	@Override
	public boolean onRightEdge() {
		boolean result = false;
		int newIndex = (index + 1);
		// 不移动
		if (newIndex <= (scroll.sectionCount - 1)) {
			scroll.ensureItemVisible(newIndex, 0);
			result = true;
		}
		return result;
	}

	@Override
	public void onItemWidths(float[] coordinates) {

	}

	@Override
	public void onLeftEdge() {
		scroll.scrollListener.onDismiss();
	}
}
