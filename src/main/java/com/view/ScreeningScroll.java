/*
 * Shows a scrolling grid of filter results in rows of three items, with a footer holding a loading
 * indicator or an end-of-list message. Scrolling goes through its own Scroller: scrollToPage picks
 * a delta, smoothScrollBy records the target in scrollY, and computeScroll steps the view until
 * the Scroller stops. Once it stops, loadVisiblePages plays images for rows near the current one
 * and stops the rest, and when the current row is within five of the end the pageListener is asked
 * for more. appendData adds each batch and recomputes row count and height; reset clears
 * everything for a new query.
 */
package com.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class ScreeningScroll extends ScrollView {
	private int itemBlockHeight;
	private LinearLayout contentLayout;
	private FrameLayout itemFrame;
	private CustomApplication app;
	private TextView emptyText, emptyView;
	/**
	 * pageTotal counts rows of three items, itemtotallength counts items shown, and LoadMoreLength
	 * sums dataOriginalLength values, the offset passed when asking for more.
	 */
	private int pageTotal = 0;
	private int itemtotallength = 0;
	private int LoadMoreLength = 0;
	private int contentHeight;
	/**
	 * loading_store is true while a load-more request is outstanding, so computeScroll sends one
	 * at a time; noneedLoading stops requests after an empty batch.
	 */
	private boolean loading_store, noneedLoading = false;
	private Context context;
	TopListView itemList;
	public ScrollEventListener pageListener = null;
	/**
	 * renderedPage is the row loadVisiblePages last rendered; -1 forces a rerender.
	 */
	private int currentPage, renderedPage = -1;
	private Scroller scroller;
	private boolean suspend = false;
	private int pageSize;
	private float footBottomMargin;
	/**
	 * scrollY is the scroll target, updated as soon as a scroll starts rather than as the view
	 * moves.
	 */
	private int footHeight, emptyTextSize, scrollY;
	/**
	 * pagesList holds page indexes and playingItems holds the item indexes currently playing images.
	 */
	private ArrayList pagesList = new ArrayList(), playingItems = new ArrayList();
	private LoadingDot loadingDot;

	public ScreeningScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (CustomApplication) context.getApplicationContext();
		this.context = context;

		int padding = app.gapTiny;

		scroller = new Scroller(context);
		itemList = new TopListView(context, " ", "score");
		itemList.enableHints();
		itemList.showMenu("Screening");
		// Height of one row, used to test whether a row's bottom edge is below the screen.
		footBottomMargin = itemList.itemFrameHeight + app.gapTiny
				- app.borderWidth * 2.0f;

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);

		itemFrame = new FrameLayout(context);
		// Footer geometry derives from gapTiny, e.g. gapTiny 30 gives a 90 block, a 60 text area,
		// text size 20, and a 60 by 12 loading dot set 24 down.
		itemBlockHeight = padding * 3;
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				itemBlockHeight);
		itemFrame.setLayoutParams(params);

		emptyText = new TextView(context);
		footHeight = itemBlockHeight - padding;
		emptyTextSize = footHeight / 3;
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				footHeight);
		emptyText.setVisibility(View.GONE);
		emptyText.setText("没 有 更 多 内 容 了");
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setLayoutParams(params);

		int length = (itemBlockHeight - padding) / 5;
		int width = length * 5;
		loadingDot = new LoadingDot(context);
		loadingDot.configure(width, length, "sky");
		loadingDot.setX((app.contentWidth - width) / 2);
		loadingDot.setY((itemBlockHeight - padding - length) / 2);

		hideEmpty();
		itemFrame.addView(emptyText);
		itemFrame.addView(loadingDot);
		contentLayout.addView(itemList);
		contentLayout.addView(itemFrame);
		addView(contentLayout);

		itemList.setListener(new ScrollCallbackAdapter(this));
	}

	final void scrollToPage(int position) {
		// position is an item index and three items make a row, e.g. item 7 is row 2.
		currentPage = (int) Math.floor(position * 1.0f / 3);
		if (currentPage == 0) {
			smoothScrollBy(-scrollY);
		} else if (currentPage == pageTotal - 1) {
			DebugLog.log("最后一行");
			// Aligns the bottom of the content plus footer with the bottom of the screen.
			smoothScrollBy(contentHeight + app.gapTiny + itemBlockHeight
					- app.screenHeight - scrollY);
		} else {
			// Middle rows scroll only as far as needed to bring the row's top (plus gapTiny) and
			// bottom fully on screen.
			int itemTop = (int) itemList.getRowY(currentPage) + app.gapTiny;
			if (itemTop < scrollY) {
				DebugLog.log("item上面被遮挡-超过屏幕");
				smoothScrollBy(itemTop - scrollY - app.gapTiny);
			} else if (itemTop + footBottomMargin > scrollY + app.screenHeight) {
				DebugLog.log("item下面被遮挡-超过屏幕");
				smoothScrollBy((int) (itemTop + footBottomMargin - app.screenHeight - scrollY));
			} else {
				// A zero delta still restarts the Scroller, so computeScroll later reaches its
				// load branch for the new row.
				smoothScrollBy(0);
			}
		}
	}

	private void smoothScrollBy(int delta) {
		invalidate();
		scroller.startScroll(0, scrollY, 0, delta, 1000);
		// scrollY jumps to the destination at once, so a second call before the animation ends
		// measures from the target, not the current position.
		scrollY += delta;
	}

	private void showEmpty() {
		emptyText.setVisibility(View.VISIBLE);
		loadingDot.hide();
	}

	private void hideEmpty() {
		emptyText.setVisibility(View.GONE);
		loadingDot.show();
	}

	public void suspendLoading() {
		suspend = true;
	}

	public void setPageSize(int length) {
		pageSize = length;
	}

	public void setPageListener(ScrollEventListener listener) {
		pageListener = listener;
	}

	public void setFilter(String[] keys, String[] values) {
		itemList.setInfoLabels(keys, values);
	}

	public boolean appendData(JSONArray items, String sortType,
			boolean forError, int dataOriginalLength) {
		boolean availableData = false;
		setVisibility(View.VISIBLE);
		loading_store = false;
		itemList.appendItems(items);
		itemList.setSortType(sortType);

		int batchSize = items.length();
		itemtotallength += batchSize;
		LoadMoreLength += dataOriginalLength;
		DebugLog.log("LoadMoreLength:" + LoadMoreLength
				+ "dataOriginalLength:" + dataOriginalLength);

		// Ten items give 4 rows; contentHeight is the Y of the row after the last, the height of
		// all rows.
		pageTotal = (int) Math.ceil(itemtotallength / 3.0f);
		contentHeight = (int) itemList.getRowY(pageTotal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, contentHeight);
		params.setMargins(0, itemList.itemSize, 0, 0);
		itemList.setLayoutParams(params);

		// Forces loadVisiblePages to render again so new items in nearby rows start playing.
		renderedPage = -1;
		loadVisiblePages();

		if (batchSize == 0) {
			// An empty batch ends load-more requests; forError shows the footer message, otherwise
			// a centred no-results message is added once and reused.
			noneedLoading = true;
			if (forError) {
				showEmpty();
			} else {
				if (emptyView == null) {
					emptyView = new TextView(context);
					SpannableStringBuilder style = new SpannableStringBuilder(
							"一个符合条件的游戏都没用，按菜单键重新筛选吧！");
					style.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.blue)), 14, 16,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					emptyView.setText(style);
					params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, app.screenHeight
									- (itemBlockHeight + itemList.itemSize * 2
											+ app.gapTiny) * 2);
					emptyView.setLayoutParams(params);
					emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							emptyTextSize);
					emptyView.setGravity(Gravity.CENTER);
					contentLayout.addView(emptyView);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				loadingDot.hide();
			}
		} else {
			availableData = true;
			// Only a full batch hides the footer text and re-enables requests; a shorter one
			// leaves both as they were.
			if (batchSize >= pageSize) {
				hideEmpty();
				noneedLoading = false;
			}
		}
		return availableData;
	}

	public void resumeLoading() {
		suspend = false;
	}

	public void reset() {
		setVisibility(View.GONE);
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);
		releaseImages();
		itemtotallength = 0;
		LoadMoreLength = 0;
		pageTotal = 0;
		noneedLoading = false;
		hideEmpty();
		contentHeight = app.screenHeight;
		renderedPage = -1;
		// Blocks load-more requests until the next appendData clears it; with currentPage 0,
		// scrollToPage scrolls back by scrollY to the top.
		loading_store = true;
		pagesList.clear();
		playingItems.clear();
		itemList.clearItems();
		scrollToPage(0);
	}

	@Override
	public void computeScroll() {
		// Stepping continues while the Scroller runs; invalidate keeps computeScroll being called.
		if (scroller.computeScrollOffset()) {
			invalidate();
			scrollTo(0, scroller.getCurrY());
		} else {
			loadVisiblePages();
			// E.g. with 10 rows, reaching row 5 requests more; loading_store is set first so later
			// frames do not repeat the request.
			if (!loading_store && !noneedLoading
					&& currentPage >= pageTotal - 5) {
				loading_store = true;
				pageListener.onItemFocused(LoadMoreLength);
			}
		}
	}

	public void resumeImages() {
		itemList.focusSelected();
	}

	public void pauseImages() {
		itemList.show();
	}

	public void releaseImages() {
		for (int j = 0, length = playingItems.size(); j < length; j++) {
			DebugLog.log("LoadImageSize" + playingItems.get(j));
			itemList.stopItem((Integer) playingItems.get(j));
		}
		// Reset so the next loadVisiblePages plays the rows again.
		renderedPage = -1;
	}

	public void loadVisiblePages() {
		// Rows rendered are the current one, up to three after it while not beyond pageTotal, and
		// up to three before it while not below 0.
		if (renderedPage == currentPage || suspend) {
			return;
		}
		renderedPage = currentPage;
		@SuppressWarnings("unchecked")
		ArrayList lastPlayingItems = (ArrayList) playingItems.clone();
		pagesList.clear();
		playingItems.clear();
		pagesList.add(currentPage);
		if (currentPage + 1 <= pageTotal) {
			pagesList.add(currentPage + 1);
			if (currentPage + 2 <= pageTotal) {
				pagesList.add(currentPage + 2);
				if (currentPage + 3 <= pageTotal) {
					pagesList.add(currentPage + 3);
				}
			}
		}
		if (currentPage - 1 >= 0) {
			pagesList.add(currentPage - 1);
			if (currentPage - 2 >= 0) {
				pagesList.add(currentPage - 2);
				if (currentPage - 3 >= 0) {
					pagesList.add(currentPage - 3);
				}
			}
		}
		// Each row adds items 3r, 3r+1, 3r+2 while below itemtotallength, e.g. row 0 with 10 items
		// covers rows 0 to 3 and items 0 to 9.
		for (int k = 0, i = pagesList.size(); k < i; k++) {
			int item = ((Integer) pagesList.get(k)) * 3 + 0;
			if (item < itemtotallength) {
				playingItems.add(item);
				item = ((Integer) pagesList.get(k)) * 3 + 1;
				if (item < itemtotallength) {
					playingItems.add(item);
					item = ((Integer) pagesList.get(k)) * 3 + 2;
					if (item < itemtotallength) {
						playingItems.add(item);
					}
				}
			}
		}
		for (int j = 0, length = playingItems.size(); j < length; j++) {
			itemList.playItem((Integer) playingItems.get(j));
		}
		// Items from the previous set that are no longer near are stopped; the clone taken above
		// keeps that set after playingItems is cleared.
		for (int j = 0, length = lastPlayingItems.size(); j < length; j++) {
			if (!playingItems.contains(lastPlayingItems.get(j))) {
				DebugLog.log("RecycleImg:" + lastPlayingItems.get(j));
				itemList.stopItem((Integer) lastPlayingItems.get(j));
			}
		}
	}
}
