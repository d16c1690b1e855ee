/*
 * Shows search results as a vertically scrolling grid of three tiles per row, with a result-count
 * row above the tiles and a hint view below them. init must run once before setItems, which
 * removes the old tiles, parses the JSON results and lays out new ones. dispatchKeyEvent feeds
 * moveFocus, which updates the selected index and row and asks scrollBy for a Scroller animation.
 * computeScroll steps that animation, and once it ends, loadVisibleImages highlights tiles near
 * the selected row and unhighlights those that left that range.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.app.CustomApplication;
import com.download.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoScroll extends ScrollView {
    private CustomApplication app;
	/**
	 * Tiles in grid order: tile i sits in row i / 3 and column i % 3, so currentSel indexes both
	 * this list and the grid.
	 */
	private List<KeyboardKeyView> items;
	private FrameLayout itemsLayout;
	private LinearLayout mainLayout;
	private float itemWidth, itemHeight, rowHeight, itemY, hintY;
	public ItemActionListener callback;
	/**
	 * lastUnloadedRow is the row loadVisibleImages last ran for; -1 matches no row, so the next
	 * run is forced.
	 */
	private int currentRow, lastUnloadedRow, itemCount, currentSel, rowCount, totalCount, hintHeight;
	private int scrollY = 0;
	private SearchResultView resultView;
	/**
	 * sosout is true while focus sits on the hint view below the grid instead of on a tile.
	 */
	private boolean sosout = false, show = false, scrollLocked = false;
	private NoGameHintView hintView;
	private ArrayList rowsToLoad, indicesToShow;
	private Scroller scroller;
	private Context context;

	public SoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentSel = 0;
		itemCount = 0;
		rowCount = 0;
		currentRow = 0;
		hintY = 0;

		lastUnloadedRow = -1;
		callback = null;
		show = false;
		items = new ArrayList();
		rowsToLoad = new ArrayList();
		indicesToShow = new ArrayList();

		this.context = context;
	}

	/**
	 * Creates the child views and the app, scroller and size fields that every later method reads,
	 * so it must run before setItems or any key handling.
	 */
	public void init(float viewWidth, int totalCount) {
		
		this.app = (CustomApplication)context.getApplicationContext();
		this.scroller = new Scroller(context);

		this.mainLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(lp);
		itemsLayout = new FrameLayout(context);
		mainLayout.addView(itemsLayout);

		// Three tiles plus one gapTiny fill the width: viewWidth 900 and gapTiny 30 give itemWidth
		// 290, and 3 × 290 + 30 = 900; itemHeight is then 320.
		this.itemWidth = viewWidth / 3 - app.gapTiny / 3f;
		this.itemHeight = this.itemWidth + app.gapTiny;

		this.hintHeight = (int) (app.screenHeight / 12f);
		LayoutParams ip = new LayoutParams((int) (viewWidth - app.gapTiny * 2), hintHeight);
		this.hintView = new NoGameHintView(context);
		hintView.setLayoutParams(ip);
		hintView.setX(app.gapTiny);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintHeight / 2.3f);
		hintView.setVisibility(View.GONE);

		this.resultView = new SearchResultView(context);
		resultView.setVisibility(View.GONE);
		this.rowHeight = resultView.rowHeight;
		itemsLayout.addView(resultView);

		resultView.setY(app.gapTiny);
		itemsLayout.addView(hintView);
		addView(mainLayout);
	}

	public void setItems(JSONArray results, int totalCount) {
		sosout = false;
		for (int i = 0; i < this.itemCount; i++) {
			KeyboardKeyView tmpItem = items.get(i);
			tmpItem.unhighlightTile();
			itemsLayout.removeView(tmpItem);
		}
		indicesToShow.clear();
		items.clear();
		this.currentRow = 0;
		this.currentSel = 0;
		this.itemCount = 0;
		this.rowCount = 0;
		this.scrollY = 0;
		this.currentRow = 0;
		// -1 makes sure the scrollBy(0) below ends in a loadVisibleImages run even though the row
		// is 0 again.
		this.lastUnloadedRow = -1;
		this.totalCount = totalCount;
		int count = results.length();
		resultView.setResultCounts(count, this.totalCount);

		JSONObject tmpGame;
		for (int j = 0; j < count; j++) {
			try {
				tmpGame = (JSONObject) results.get(j);
				int id = tmpGame.getInt("id");
				String title = tmpGame.getString("name");
				String icon = tmpGame.getString("ico_url");
				KeyboardKeyView item = new KeyboardKeyView(context, title, icon, id, itemWidth, itemHeight);
				items.add(item);
			} catch (JSONException e) {
				// A result without one of the fields gets no tile; the others are still laid out.
				e.printStackTrace();
			}
		}
		addItems();
		// A zero-length scroll moves nothing but still lets computeScroll reach loadVisibleImages
		// for the new tiles.
		scrollBy(0);
	}

	private void addItems() {
		this.itemCount = items.size();
		this.rowCount = (int) Math.ceil(itemCount / 3f);
		// With no tiles the container is one screen tall and the hint, with type 1, sits near
		// mid-screen.
		if (this.itemCount == 0) {
			this.itemY = this.app.screenHeight;
			this.hintY = (app.screenHeight - app.gapTiny * 2) / 2f;
			this.hintView.setY(hintY);
			this.hintView.setHintType(1);
		} else {
			this.itemY = this.rowCount * this.itemHeight + app.gapTiny * 2 + this.hintHeight+this.rowHeight;
			// For any non-zero count ((itemCount - 1) / 3 + 1) equals rowCount, so the hint starts
			// just below the last tile row.
			this.hintY = ((this.itemCount - 1) / 3 + 1) * itemHeight + app.gapTiny+this.rowHeight;
			float minHintY = app.screenHeight - app.gapTiny - (int) (app.screenHeight / 12f);
			// Short grids keep the hint pinned to the screen bottom and make the container exactly
			// one screen tall, so there is nothing to scroll.
			if (this.hintY < minHintY) {
				this.hintY = minHintY;
				this.itemY = app.screenHeight;
			}
			this.hintView.setY(hintY);
			this.hintView.setHintType(0);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) this.itemY);
		itemsLayout.setLayoutParams(lp);
		KeyboardKeyView item;
		float xP;
		for (int i = 0; i < this.itemCount; i++) {
			item = items.get(i);
			if (i % 3 == 0) {
				xP = app.gapTiny / 2f;
			} else if (i % 3 == 1) {
				xP = app.gapTiny / 2f + this.itemWidth;
			} else {
				xP = app.gapTiny / 2f + this.itemWidth * 2;
			}
			float yP = i / 3 * this.itemHeight;
			item.setX(xP);
			item.setY(item.padding + yP + this.rowHeight);
			itemsLayout.addView(item);
		}
	}

	/**
	 * direction is -1 left, 1 right, 3 down, -3 up, or 0 to refocus the current tile. From the
	 * hint, up returns to the grid and left calls onOpen; other keys do nothing there.
	 */
	private void moveFocus(int direction) {
		if (sosout) {
			if (direction == -3) {
				sosout = false;
				moveFocus(0);
			}
			if (direction == -1) {
				callback.onOpen();
			}
		} else {
			// Only a down step can pass the end while a lower row exists; it is shortened onto the
			// last row. E.g. with 7 tiles, down from tile 5 has 5 + 2 > 6, so direction becomes 1
			// and focus lands on tile 6.
			if (currentSel + direction > itemCount - 1) {
				if (currentRow == rowCount - 1 || currentSel + 1 > itemCount - 1) {
					this.sosout = true;
					this.hintView.takeFocus();
					scrollBy(0);
					return;
				} else {
					if (currentSel + 2 <= itemCount - 1) {
						direction = 2;
					} else {
						direction = 1;
					}
				}
			}
			// Up from the top row does nothing; left from the first column calls onOpen instead of
			// moving to the previous row.
			if (currentSel + direction < 0) {
				if (direction == -1) {
					callback.onOpen();
				}
			} else if (currentSel % 3 == 0 && direction == -1) {
				callback.onOpen();
			} else {
				this.currentSel += direction;
				this.currentRow = (int) Math.floor((float) this.currentSel * 1f / 3f);
				KeyboardKeyView currentItem = items.get(currentSel);
				currentItem.takeFocus();
				if (this.currentRow == rowCount - 1) {
					DebugLog.log("滑动到底部");
					// Scrolls so the container's bottom meets the screen bottom, i.e. to offset
					// itemY - screenHeight, which is 0 for a one-screen container.
					scrollBy((int) (this.itemY - app.screenHeight - this.scrollY));
				} else if (this.currentRow == 0) {
					scrollBy(0-this.scrollY);
				} else {
					// topEdge is the tile's top relative to the visible area; if its bottom would
					// fall below the screen the view scrolls down by the overlap, and if its top
					// is above the screen it scrolls up by that amount.
					float topEdge = currentSel / 3 * itemHeight - this.scrollY + this.rowHeight;// 当前卡片的位置
					float offsetToTop = this.app.screenHeight - this.itemHeight - this.app.gapTiny;
					float offset = topEdge - offsetToTop;
					if (offset > 0) {
						DebugLog.log("下面被挡住");
						scrollBy((int) offset);
					} else {
						if (topEdge < 0) {
							DebugLog.log("上面被挡住");
							scrollBy((int) topEdge);
						} else {
							scrollBy(0);
						}
					}
				}
			}
		}
	}

	/** 暂停滚动结束后的图片加载 */
	public void lockScroll() {
		this.scrollLocked = true;
	}

	/** 恢复滚动结束后的图片加载 */
	public void unlockScroll() {
		this.scrollLocked = false;
	}

	/**
	 * Takes one argument, so it sits beside View.scrollBy(int, int) rather than replacing it. It
	 * starts a one-second animation from the tracked offset and moves scrollY to the target at
	 * once, so rapid calls chain from the target; invalidate leads the next draw to call
	 * computeScroll.
	 */
	public void scrollBy(int dy) {
		this.invalidate();
		scroller.startScroll(0, this.scrollY, 0, dy, 1000);
		this.scrollY += dy;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		DebugLog.log("########" + gainFocus);
	}

	@Override
	/**重写dispatchKeyEvent,方向键切换焦点*/
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Only key-down events for the five named keys are consumed and return true; everything
		// else goes to ScrollView. Ok calls onItemSelected for the selected tile, or onClose while
		// focus is on the hint.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (DebugLog.keyCodeName(event.getKeyCode()) == "Left") {
				moveFocus(-1);
			} else if (DebugLog.keyCodeName(event.getKeyCode()) == "Right") {
				moveFocus(1);
			} else if (DebugLog.keyCodeName(event.getKeyCode()) == "Under") {
				moveFocus(3);
			} else if (DebugLog.keyCodeName(event.getKeyCode()) == "Up") {
				moveFocus(-3);
			} else if (DebugLog.keyCodeName(event.getKeyCode()) == "Ok") {
				if (this.sosout) {
					callback.onClose();
				} else {
					callback.onItemSelected(items.get(this.currentSel).index, "OpenTheDetailsInSo");
				}
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public void hide() {
		this.show = false;
		this.setVisibility(View.GONE);
		this.hintView.setVisibility(View.GONE);
		this.resultView.setVisibility(View.GONE);
	}

	public void show() {
		this.show = true;
		this.setVisibility(View.VISIBLE);
		this.hintView.setVisibility(View.VISIBLE);
		this.resultView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false and does nothing while hidden. Otherwise focuses the hint when there are no
	 * tiles or focus was already there, else the selected tile, then scrolls by zero so nearby
	 * tiles are refreshed.
	 */
	public boolean requestFocusIfVisible() {
		if (this.show) {
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
			this.requestFocusFromTouch();
			if (this.itemCount == 0 || sosout) {
				this.sosout = true;
				this.hintView.takeFocus();
			} else {
				KeyboardKeyView currentItem = items.get(currentSel);
				currentItem.takeFocus();
			}
			scrollBy(0);
			return true;
		} else {
			return false;
		}
	}

	public void unhighlightAll() {
		KeyboardKeyView tmpItem;
		for (int i = 0; i < this.itemCount; i++) {
			tmpItem = items.get(i);
			tmpItem.unhighlightTile();
		}
		this.lastUnloadedRow = -1;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current y and invalidates to get
		// another frame; the first call after it finishes triggers loadVisibleImages.
		if (scroller.computeScrollOffset()) {
			this.invalidate();
			this.scrollTo(0, scroller.getCurrY());
		} else {
			loadVisibleImages();
		}
	}

	/**
	 * Runs once per change of selected row unless locked. Takes the selected row, up to three rows
	 * below and up to three above, turns them into tile indices, highlights those and unhighlights
	 * tiles from the previous set that are out of range. E.g. row 5 of 10 rows gives rows 5, 6, 7,
	 * 8, 4, 3, 2, at most 21 tiles.
	 */
	public void loadVisibleImages() {
		if (this.currentRow != lastUnloadedRow && !scrollLocked) {
			DebugLog.log("加载图片。。。");
			lastUnloadedRow = currentRow;
			ArrayList lastIndicesToShow = (ArrayList) indicesToShow.clone();
			rowsToLoad.clear();
			indicesToShow.clear();

			rowsToLoad.add(currentRow);
			if (currentRow + 1 <= rowCount) {
				rowsToLoad.add(currentRow + 1);
				if (currentRow + 2 <= rowCount) {
					rowsToLoad.add(currentRow + 2);
					if (currentRow + 3 <= rowCount) {
						rowsToLoad.add(currentRow + 3);
					}
				}
			}
			if (currentRow - 1 >= 0) {
				rowsToLoad.add(currentRow - 1);
				if (currentRow - 2 >= 0) {
					rowsToLoad.add(currentRow - 2);
					if (currentRow - 3 >= 0) {
						rowsToLoad.add(currentRow - 3);
					}
				}
			}

			int size = rowsToLoad.size();
			for (int k = 0; k < size; k++) {
				int index = 0 + (Integer) rowsToLoad.get(k) * 3;
				// Stops at the first missing index, which drops both a partial last row's empty
				// slots and the row one past the end that the bounds above allow.
				if (index < itemCount) {
					indicesToShow.add(index);
					index = 1 + (Integer) rowsToLoad.get(k) * 3;
					if (index < itemCount) {
						indicesToShow.add(index);
						index = 2 + (Integer) rowsToLoad.get(k) * 3;
						if (index < itemCount) {
							indicesToShow.add(index);
						}
					}
				}
			}
			// 展示需要加载的图
			int indicesToShowSize = indicesToShow.size();
			for (int j = 0; j < indicesToShowSize; j++) {
				items.get((Integer) indicesToShow.get(j)).highlightTile();
			}

			int lastIndicesToShowSize = lastIndicesToShow.size();
			for (int j = 0; j < lastIndicesToShowSize; j++) {
				if (!indicesToShow.contains(lastIndicesToShow.get(j))) {
					DebugLog.log("########" + lastIndicesToShow.get(j));
					items.get((Integer) lastIndicesToShow.get(j)).unhighlightTile();
				}
			}
		}
	}

	public void setCoallBack(ItemActionListener keyboardCallback) {
		this.callback = keyboardCallback;
	}

}
