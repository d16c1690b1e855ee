/*
 * Lays out a titled header and a three-column grid of game tiles. Each tile is an image with a
 * score or download-count overlay, an info bar with a title and up to three icons, and a hidden
 * highlight border. appendItems grows the grid: addItemViews builds tiles for indices loadedCount
 * to itemCount - 1 into parallel lists, bindItems fills them from JSON, and only then does
 * loadedCount catch up. onKeyDown moves focusIndex through the grid, scaling the focused tile to
 * 1.1x, and passes edges, focus and Ok to the TopListListener, which highlightItem and onKeyDown
 * call, so it needs to be set before tiles gain focus. clearItems removes the tiles and empties
 * the lists.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TopListView extends FrameLayout {

	private FrameLayout contentLayer;
	private LinearLayout infoColumn;
	private RelativeLayout menuLayout;
	/**
	 * Tiles created so far; appendItems raises it before building, so addItemViews can loop from
	 * loadedCount up to it.
	 */
	private int itemCount = 0;
	/**
	 * Rows spanned by itemCount, recomputed in bindItems and read by getTopListHeight; clearItems
	 * leaves it unchanged.
	 */
	private int rowCount;
	/**
	 * Tiles already built and bound; bindItems adds it to a batch position to find the tile, so it
	 * advances only after binding.
	 */
	private int loadedCount = 0;
	/**
	 * Index of the focused tile in the per-tile lists; its row is focusIndex / 3 and its column
	 * focusIndex % 3.
	 */
	private int focusIndex = 0;

	/**
	 * Column x of the tile being placed; addItemViews sets it from i % 3 before each setX.
	 */
	private float itemX;

	/**
	 * When true, bindItems releases a tile's image before giving it a new URL.
	 */
	private boolean needsReset = false;
	/**
	 * Each per-tile list here gets one entry per tile in the same pass of addItemViews, so a
	 * tile's parts share one index; clearItems empties them together.
	 */
	private ArrayList itemLayouts = new ArrayList();
	private ArrayList itemViews = new ArrayList();
	private ArrayList infoLayouts = new ArrayList();
	private ArrayList titleViews = new ArrayList();
	private ArrayList highlightViews = new ArrayList();
	private ArrayList primaryIcons = new ArrayList();
	private ArrayList secondaryIcons = new ArrayList();
	private ArrayList tertiaryIcons = new ArrayList();
	/**
	 * Item ids in bind order, read by the Ok key through focusIndex. They are added in bindItems,
	 * not addItemViews, one for each tile, -1 for an item that has no id.
	 */
	private ArrayList ids = new ArrayList();
	private ArrayList scoreViews = new ArrayList();
	private ArrayList downloadCountViews = new ArrayList();

	/**
	 * Set by startPlayback and cleared by stopPlayback, so repeated calls neither reload nor
	 * re-release every tile.
	 */
	private boolean previewing = false;
	/**
	 * startPlayback does nothing unless this is true.
	 */
	public boolean autoPlay = false;
	/**
	 * Makes showMenu build its tip only once per view.
	 */
	private boolean tipShown = false;
	private boolean hintEnabled = false;
	/**
	 * When false, showMenu still builds menuLayout but never attaches or animates it.
	 */
	private boolean showTitleTip = true;

	private int cellSize;
	private CustomApplication app;
	private Context context;
	public TopListListener listener = null;

	/**
	 * The value "score" shows each tile's ScoreView; any other value shows its download count
	 * instead.
	 */
	private String sortMode = "";

	private float topOffset;
	private int rowHeight;
	private float itemWidth;
	private float itemFrameWidth;
	private float imageHeight;
	/**
	 * Image plus info bar plus a border above and below; also the highlight border's height.
	 */
	public float itemFrameHeight;

	/**
	 * The ScoreView is gapTiny wide, so this puts its right edge on the image's right edge, which
	 * sits at borderWidth + itemWidth.
	 */
	private float scoreX;
	private float firstColumnX;
	private float secondColumnX;
	private float thirdColumnX;

	private FrameLayout.LayoutParams itemFrameParams;
	private FrameLayout.LayoutParams imageParams;
	private FrameLayout.LayoutParams infoParams;
	private FrameLayout.LayoutParams highlightParams;
	private FrameLayout.LayoutParams icon1Params;
	private FrameLayout.LayoutParams icon2Params;
	private FrameLayout.LayoutParams icon3Params;
	private FrameLayout.LayoutParams titleParams;
	private FrameLayout.LayoutParams downloadParams;

	/**
	 * Filled by setInfoLabels and read by measureItemWidths, so the header must be set before hint
	 * widths are measured.
	 */
	private TextView[] valueViews;
	private TextView[] labelViews;
	private TextView[] spareViews;

	private float iconSize;
	public int itemSize;
	private float labelTextSize;
	private float itemTextSize;

	public TopListView(Context context, String titleString, String sortMode) {
		super(context);
		this.context = context;
		this.app = (CustomApplication) context.getApplicationContext();
    	this.sortMode = sortMode;
		itemSize = app.gapTiny;
		FrameLayout.LayoutParams contentLayersParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, itemSize);
		// The header block and menu icon use 85% of the header height; gapTiny 40 gives 34.
		cellSize = (int) (itemSize * .85f);
		int miniblockHeight = cellSize;
		FrameLayout.LayoutParams miniblockParams = new FrameLayout.LayoutParams(
				(int) (miniblockHeight * 0.21111111f), miniblockHeight);

		contentLayer = new FrameLayout(context);
		contentLayer.setLayoutParams(contentLayersParams);
		contentLayer.setX(app.gapTiny);
		FrameLayout miniblockLayer = new FrameLayout(context);
		miniblockLayer.setLayoutParams(miniblockParams);
		miniblockLayer.setX(0);
		// Centres the header block vertically; with gapTiny 40 and cellSize 34 it is 3.
		topOffset = (app.gapTiny - cellSize) / 2f;
		miniblockLayer.setY(topOffset);
		miniblockLayer.setBackgroundColor(getResources().getColor(
				R.color.blue));
		contentLayer.addView(miniblockLayer);
		infoColumn = new LinearLayout(context);
		// Same x offset as the title text added in addTitle.
		infoColumn.setX(app.gapTiny / 1.5f);
		infoColumn.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		contentLayer.addView(infoColumn);

		addView(contentLayer);

		rowHeight = app.gapTiny;
		// Three tiles share contentWidth, less four gaps (two outer, two between). For example,
		// contentWidth 1000 and gapTiny 40 give (1000-160)/3 = 280.
		itemWidth = (app.contentWidth - app.gapTiny * 4f) / 3f;
		// The tile frame adds borderWidth on each side so the highlight border and the 1.1x focus
		// scale have room around the image.
		itemFrameWidth = itemWidth + app.borderWidth * 2;
		// Image height follows the tile width; aspectRatio 0.5 on a 280 wide tile gives 140.
		imageHeight = (float) (itemWidth * app.aspectRatio);
		itemFrameHeight = imageHeight + rowHeight + app.borderWidth * 2;
		
		scoreX = itemWidth + app.borderWidth - app.gapTiny;
		firstColumnX = app.gapTiny - app.borderWidth;
		secondColumnX = itemWidth + app.gapTiny * 2 - app.borderWidth;
		// Column origins step by itemWidth + gapTiny and are shifted left by borderWidth so the
		// image, inset by borderWidth, lines up on the gap grid.
		thirdColumnX = itemWidth *2 + app.gapTiny *3- app.borderWidth;
		
		// Icons take 80% of the gapTiny-high info bar; margin below centres them vertically.
		iconSize = app.gapTiny * 0.8f;
		
		float margin = (app.gapTiny - iconSize) / 2;
		// Icons are placed from the right: the first sits two margins in from the info bar's right
		// edge and the other two step left by one icon width each, touching. gapTiny 40 and
		// itemWidth 280 give iconSize 32, margin 4 and x positions 240, 208 and 176.
		float iconX1 = itemWidth - iconSize - margin * 2;
		float iconX2 = iconX1 - iconSize;
		float iconX3 = iconX2 - iconSize;
		
		labelTextSize = itemSize * .65f ;
		itemTextSize = rowHeight * .6f;

		itemFrameParams = new FrameLayout.LayoutParams((int) itemFrameWidth, (int) itemFrameHeight);
		imageParams = new FrameLayout.LayoutParams((int) itemWidth,
				(int) imageHeight);
		// The image is inset by borderWidth on top and left so the highlight border drawn in the
		// frame surrounds it.
		imageParams.setMargins(app.borderWidth, app.borderWidth, 0, 0);
		infoParams = new FrameLayout.LayoutParams((int) itemWidth,
				rowHeight);
		// The info bar starts right under the image, at the same left inset.
		infoParams.setMargins(app.borderWidth,
				(int) (app.borderWidth + imageHeight), 0, 0);
		highlightParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		icon1Params = new FrameLayout.LayoutParams((int) iconSize,
				(int) iconSize);
		icon1Params.setMargins((int) iconX1,
				(int) margin, 0, 0);

		icon2Params = new FrameLayout.LayoutParams((int) iconSize,
				(int) iconSize);
		icon2Params.setMargins((int) iconX2,
				(int) margin, 0, 0);

		icon3Params = new FrameLayout.LayoutParams((int) iconSize,
				(int) iconSize);
		icon3Params.setMargins((int) iconX3,
				(int) margin, 0, 0);

		titleParams = new FrameLayout.LayoutParams((int) (itemWidth * .76), app.gapTiny);


		downloadParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, app.gapTiny);
		downloadParams.setMargins(app.borderWidth,
				app.borderWidth, 0, 0);


		int scoreWidth = (int) (itemWidth / 9f);
		scoreWidth = (int) (scoreWidth * 1.52f);

		// addTitle reads contentLayer and labelTextSize, so it must stay after both are set.
		addTitle(titleString);
	}

	/**
	 * Each entry is the drawn width of one pair from setInfoLabels; before layout getWidth returns
	 * 0, so early calls report zeros.
	 */
	private float[] measureItemWidths() {
		int count = valueViews.length;
		float[] widths = new float[count];
		for (int i = 0; i < count; i++) {
			widths[i] = valueViews[i].getWidth() + labelViews[i].getWidth();
		}
		return widths;
	}

	// Y position of the item at the given index; three items per row
	protected float rowTop(int index) {
		// This is getRowY(index / 3) less borderWidth, since the frame starts one border above its
		// image. With imageHeight 140, rowHeight 40, gapTiny 40 and borderWidth 4, index 4 falls
		// in row 1 at 220 + 80 - 4 = 296.
		return index / 3 * (imageHeight + rowHeight + app.gapTiny) + app.gapTiny * 2
				- app.borderWidth;
	}

	public void enableHints() {
		hintEnabled = true;
	}

	public void setListener(TopListListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds an animated hint at the top right, once per view; title picks the text set from the map
	 * below, which has entries for "Rare" and "Screening".
	 */
	public void showMenu(String title) {
		if (tipShown)
			return;
		tipShown = true;

		Map map = new HashMap();
		String[] top = { "  按", " 菜单 ", "键可", " 快速浏览", "", "" };
		String[] rare = { "  按", " 菜单 ", "键可设置", "", " 筛选条件", "" };
		map.put("Rare", top);
		map.put("Screening", rare);

		// The tip takes half the content width and slides to cellWidth, ending gapTiny short of
		// contentWidth; contentWidth 1000 and gapTiny 40 give a 500 wide tip moving from about 418
		// to 460.
		float tipWidth = app.contentWidth / 2f;
		float cellWidth = (app.contentWidth - tipWidth - app.gapTiny);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) tipWidth, app.gapTiny);

		menuLayout = new RelativeLayout(context);
		menuLayout.setLayoutParams(params);
		// Starts transparent so it shows only once the fade-in below runs.
		menuLayout.setAlpha(0);

		LinearLayout menuLinearLayout = new LinearLayout(context);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (app.gapTiny));
		// The text is pinned right and the icon is laid out to its left through the id set below.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		menuLinearLayout.setLayoutParams(layoutParams);
		menuLinearLayout.setGravity(Gravity.CENTER);
		// A fixed id lets the icon's LEFT_OF rule refer to this text row.
		menuLinearLayout.setId(111);

		MenuIconView menuIconView = new MenuIconView(context, (cellSize),
				(cellSize), R.color.blue);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				(cellSize), (cellSize));
		mLayoutParams.addRule(RelativeLayout.LEFT_OF,
				menuLinearLayout.getId());
		// The top margin centres the cellSize icon in the gapTiny-high row.
		mLayoutParams.setMargins(0, (int) ((app.gapTiny - cellSize) / 2), 0, 0);

		menuIconView.setLayoutParams(mLayoutParams);

		TextView[] textViews = new TextView[6];
		String[] menu = (String[]) map.get(title);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, app.gapTiny);
		// Only the first five strings are shown; even positions are white and odd ones blue.
		for (int i = 0; i < 5; i++) {
			textViews[i] = new TextView(context);
			textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			if (i % 2 == 0) {
				textViews[i].setTextColor(getResources().getColor(
						R.color.lightWhite));
			} else {
				textViews[i].setTextColor(getResources().getColor(
						R.color.blue));
			}
			textViews[i].setLayoutParams(textParams);
			textViews[i].setText(menu[i]);
			textViews[i].setGravity(Gravity.CENTER);
			menuLinearLayout.addView(textViews[i]);
		}

		if (showTitleTip == true) {
			menuLayout.addView(menuIconView);
			menuLayout.addView(menuLinearLayout);
			addView(menuLayout);
			ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(menuLayout,
					"alpha", new float[] { 0, 1 });
			// After a 500 ms delay the tip fades in while sliding right by one eleventh of
			// cellWidth, both over 500 ms.
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(menuLayout,
					"translationX", new float[] {
							(cellWidth - cellWidth / 11), cellWidth });
			animatorX.setDuration(500);
			animatorAlpha.setDuration(500);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(500);

			animatorSet.play(animatorAlpha).with(animatorX);
			animatorSet.start();
		}
	}

	/**
	 * Builds and binds tiles for a new batch. The order matters: itemCount grows first so
	 * addItemViews covers the new indices, bindItems then finds each tile at loadedCount + i, and
	 * only then does loadedCount catch up. An empty array changes nothing.
	 */
	public void appendItems(JSONArray result) {
		itemCount += result.length();
		addItemViews();
		bindItems(result);
		loadedCount = itemCount;
	}

	/**
	 * Rebuilds the header's info row from two parallel arrays; values needs at least as many
	 * entries as labels. Each pair shows values[i] with ": " in white, then labels[i] in blue,
	 * whose gapTiny right margin separates it from the next pair.
	 */
	public void setInfoLabels(String[] labels, String[] values) {
		infoColumn.removeAllViews();
		int n = labels.length;
		LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams infoNumParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		infoNumParams.setMargins(0, 0, app.gapTiny, 0);

		valueViews = new TextView[n];
		labelViews = new TextView[n];
		spareViews = new TextView[n];

		for (int i = 0; i < n; i++) {
			TextView valueView = new TextView(context);
			TextView labelView = new TextView(context);
			valueViews[i] = valueView;
			labelViews[i] = labelView;
			valueView.setLayoutParams(infoNumParams);
			labelView.setLayoutParams(infoTextParams);
			valueView.setGravity(Gravity.CENTER_VERTICAL);
			labelView.setGravity(Gravity.CENTER_VERTICAL);
			valueView.setText(labels[i]);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			valueView.setTextColor(getResources().getColor(
					R.color.blue));

			String labelString = new StringBuilder(String.valueOf(values[i]))
					.append(": ").toString();
			labelView.setText(labelString);
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			labelView.setTextColor(getResources().getColor(
					R.color.lightWhite));
			infoColumn.addView(labelView);
			infoColumn.addView(valueView);
		}
	}

	/**
	 * Vertical offset of a row. getTopListHeight passes rowCount to get the grid's full height.
	 */
	public float getRowY(int row) {
		// With imageHeight 140, rowHeight 40 and gapTiny 40, each row adds 220, so row 3 gives 660
		// + 80 = 740.
		return (imageHeight + rowHeight + app.gapTiny) * row
				+ app.gapTiny * 2;
	}

	/**
	 * menuLayout is assigned only in showMenu, so hide and show need showMenu to have run first.
	 */
	public void hide() {
		menuLayout.setVisibility(View.GONE);
		contentLayer.setVisibility(View.GONE);
	}

	/**
	 * Acts only on a change. It flips every existing tile between score and download count; tiles
	 * built later read sortMode in addItemViews.
	 */
	public void setSortType(String sort) {
		if (!sortMode.equals(sort)) {
			sortMode = sort;
			int count = scoreViews.size();
			if (sortMode.equals("score")) {
				for (int i = 0; i < count; i++) {
					((ScoreView) scoreViews.get(i)).setVisibility(View.VISIBLE);
					((TextView) downloadCountViews.get(i))
							.setVisibility(View.GONE);
				}
			} else {
				for (int i = 0; i < count; i++) {
					((ScoreView) scoreViews.get(i)).setVisibility(View.GONE);
					((TextView) downloadCountViews.get(i))
							.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Fills the tiles addItemViews built for this batch, item i going to tile loadedCount + i.
	 * Fields are read in order (id, isPhoneGame, operation, name, url, score, downNum), so a
	 * missing field stops that item there, keeping what was already applied.
	 */
	protected void bindItems(JSONArray items) {
		int len = items.length();
		// rowCount counts all loaded items, this batch included. For example, 7 items give 3
		// rows.
		rowCount = (int) Math.ceil(itemCount * 1.0f / 3);
		for (int i = 0; i < len; i++) {
			int index = loadedCount + i;
			try {
				int id = items.getJSONObject(i).getInt("id");
				ids.add(id);
				boolean isPhoneGame = items.getJSONObject(i).getBoolean(
						"isPhoneGame");
				// For other games the operation code picks drawables for up to three icon slots,
				// filled from the rightmost slot leftward; a code outside "0" to "6" leaves the
				// icons empty. A phone game gets one icon in the rightmost slot.
				if (isPhoneGame == false) {
					String operational = items.getJSONObject(i).getString(
							"operation");
					if (operational.equals("1")) {
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.shou_bing);
					} else if (operational.equals("0")) {
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.yao_kong_qi);
					} else if (operational.equals("2")) {
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.phone_operation);
					} else if (operational.equals("3")) {
						((ImageView) secondaryIcons.get(index))
								.setImageResource(R.drawable.shou_bing);
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.yao_kong_qi);
					} else if (operational.equals("4")) {
						((ImageView) tertiaryIcons.get(index))
								.setImageResource(R.drawable.phone_operation);
						((ImageView) secondaryIcons.get(index))
								.setImageResource(R.drawable.shou_bing);
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.yao_kong_qi);
					} else if (operational.equals("5")) {
						((ImageView) secondaryIcons.get(index))
								.setImageResource(R.drawable.phone_operation);
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.yao_kong_qi);
					} else if (operational.equals("6")) {
						((ImageView) secondaryIcons.get(index))
								.setImageResource(R.drawable.phone_operation);
						((ImageView) primaryIcons.get(index))
								.setImageResource(R.drawable.shou_bing);
					}
				} else {
					((ImageView) primaryIcons.get(index))
							.setImageResource(R.drawable.phone_game_ico);
				}
				String name = items.getJSONObject(i).getString("name");
				((TextView) titleViews.get(index)).setText(name);
				if (needsReset == true) {
					((LazyImageView) itemViews.get(index)).release();
				}
				String downloadUrl = items.getJSONObject(i).getString("url");
				((LazyImageView) itemViews.get(index)).buildImageUrl(downloadUrl);
				String score = items.getJSONObject(i).getString("score");
				((ScoreView) scoreViews.get(index)).setScore(Float
						.parseFloat(score));
				// The count is formatted by DebugLog.formatCount and padded with a space on each
				// side against the translucent background.
				long downNum = items.getJSONObject(i).getLong("downNum");
				((TextView) downloadCountViews.get(index))
						.setText(" " + DebugLog.formatCount(downNum) + " ");
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad item leaves only its own tile unbound; ids keeps one entry per tile, -1
				// when the item has no id.
				if (ids.size() == index)
					ids.add(-1);
			}
		}

	}

	public void show() {
		menuLayout.setVisibility(View.VISIBLE);
		contentLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the index before asking for focus, so onFocusChanged highlights this tile when focus
	 * arrives; with no items it does nothing.
	 */
	public void setFocusIndex(int i) {
		if (itemCount > 0) {
			focusIndex = i;
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
			requestFocusFromTouch();
		}
	}

	public void addTitle(String titleString) {
		TextView titleTextView = new TextView(context);
		titleTextView.setText(titleString);
		TextView textView = new TextView(context);
		textView.setText(titleString);
		textView.setTextColor(getResources().getColor(
				R.color.lightWhite));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, app.gapTiny));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setX((app.gapTiny) / 1.5f);
		contentLayer.addView(textView);
	}

	/**
	 * Also calls highlightItem directly, so the stored tile is highlighted even when no focus
	 * change fires.
	 */
	public void focusSelected() {
		if (itemCount > 0) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
			requestFocusFromTouch();
			highlightItem(focusIndex);
		}
	}

	/**
	 * Tells the listener first, then marks the tile selected, shows its border and grows it to
	 * 1.1x over 150 ms. Selecting the frame also selects its children, which lets the marquee
	 * title scroll.
	 */
	protected void highlightItem(int i) {
		if (itemCount > 0) {
			listener.onItemFocused(i);
			((FrameLayout) itemLayouts.get(i)).setSelected(true);
			focusIndex = i;
			((BorderFrameLayout) highlightViews.get(i))
					.setVisibility(View.VISIBLE);

			ObjectAnimator animationX = ObjectAnimator.ofFloat(
					itemLayouts.get(i), "scaleX",
					new float[] { 1.0F, 1.1F });
			animationX.setDuration(150);
			ObjectAnimator animationY = ObjectAnimator.ofFloat(
					itemLayouts.get(i), "scaleY",
					new float[] { 1.0F, 1.1F });
			animationY.setDuration(150);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new DecelerateInterpolator());
			animatorSet.play(animationX).with(animationY);
			animatorSet.start();
		}
	}

	/**
	 * Starts every tile's image load once while autoPlay is on; later calls do nothing until
	 * stopPlayback.
	 */
	public void startPlayback() {
		if (autoPlay && !previewing) {
			previewing = true;
			for (int i = 0; i < itemCount; i++) {
				((LazyImageView) itemViews.get(i)).startLoad();
			}
		}
	}

	/**
	 * Reverses highlightItem: clears selection, hides the border and shrinks the tile from 1.1x to
	 * 1.0x; i must be a valid tile index.
	 */
	protected void unhighlightItem(int i) {
		// A cleared list has no tile left to unhighlight.
		if (itemCount == 0)
			return;
		((FrameLayout) itemLayouts.get(i)).setSelected(false);
		((BorderFrameLayout) highlightViews.get(i)).setVisibility(View.GONE);

		ObjectAnimator animationX = ObjectAnimator.ofFloat(itemLayouts.get(i),
				"scaleX", new float[] { 1.1F, 1.0F });
		animationX.setDuration(150);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(itemLayouts.get(i),
				"scaleY", new float[] { 1.1F, 1.0F });
		animationY.setDuration(150);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(animationX).with(animationY);
		animatorSet.start();
	}

	/**
	 * Releases every tile's image, only if a preview is running.
	 */
	public void stopPlayback() {
		if (previewing) {
			previewing = false;
			for (int i = 0; i < itemCount; i++) {
				((LazyImageView) itemViews.get(i)).release();
			}
		}
	}

	/**
	 * playItem and stopItem act on one tile without touching previewing.
	 */
	public void playItem(int i) {
		((LazyImageView) itemViews.get(i)).startLoad();
	}

	/**
	 * Removes the tile views from this layout and empties every per-tile list, leaving the header
	 * and menu. rowCount keeps its old value, so getTopListHeight reports the old grid until the
	 * next bindItems.
	 */
	public void clearItems() {
		itemCount = 0;
		loadedCount = 0;
		focusIndex = 0;
		int itemLayoutsNum = itemLayouts.size();
		for (int i = 0; i < itemLayoutsNum; i++) {
			this.removeView((View) itemLayouts.get(i));
		}
		scoreViews.clear();
		downloadCountViews.clear();
		itemLayouts.clear();
		itemViews.clear();
		infoLayouts.clear();
		titleViews.clear();
		highlightViews.clear();
		primaryIcons.clear();
		secondaryIcons.clear();
		tertiaryIcons.clear();
		ids.clear();
	}

	public void stopItem(int i) {
		((LazyImageView) itemViews.get(i)).release();
	}

	public float getTopListHeight() {
		return getRowY(rowCount);
	}
	/**
	 * Height of one tile's image plus info bar, without borders or the gap between rows.
	 */
	public float getTopListItemsHeight(){
		return imageHeight + rowHeight;
	}

	/**
	 * Builds a tile for each index from loadedCount to itemCount - 1 and appends its parts to
	 * every per-tile list. All tiles share the LayoutParams objects built in the constructor.
	 */
	@SuppressWarnings("deprecation")
	protected void addItemViews() {
		ScoreView scoreView = null;
		for (int i = loadedCount; i < itemCount; i++) {
			FrameLayout newItemLayout = new FrameLayout(context);
			newItemLayout.setLayoutParams(itemFrameParams);

			LazyImageView itemView = new LazyImageView(context,
					(int) itemWidth, (int) imageHeight, 0);
			itemView.setLayoutParams(imageParams);

			FrameLayout infoLayout = new FrameLayout(context);
			infoLayout.setBackgroundResource(R.color.TopListItemAboutBg);
			infoLayout.setLayoutParams(infoParams);

			ImageView iconView1 = new ImageView(context);
			iconView1.setLayoutParams(icon1Params);
			iconView1.setAlpha(0.7f);

			ImageView iconView2 = new ImageView(context);
			iconView2.setLayoutParams(icon2Params);
			iconView2.setAlpha(0.7f);

			ImageView iconView3 = new ImageView(context);
			iconView3.setLayoutParams(icon3Params);
			iconView3.setAlpha(0.7f);

			TextView titleTextView = new TextView(context);
			titleTextView.setLayoutParams(titleParams);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
			titleTextView.setTextColor(getResources().getColor(
					R.color.lightWhite));
			titleTextView.setGravity(Gravity.CENTER_VERTICAL);
			// itemSize / 5 is integer division; itemSize 40 gives 8.
			titleTextView.setX(itemSize / 5);
			// -1 repeats the marquee forever; it scrolls while the tile is selected and the
			// single-line title overflows.
			titleTextView.setMarqueeRepeatLimit(-1);
			titleTextView.setSingleLine(true);
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			TextView downCount = new TextView(context);
			downCount.setLayoutParams(downloadParams);
			downCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
			downCount.setTextColor(getResources().getColor(R.color.lightWhite));
			downCount.setGravity(Gravity.CENTER_VERTICAL);
			downCount.setBackgroundResource(R.color.transparentBlack);

			scoreView = new ScoreView(context);
			scoreView.setX(scoreX);
			scoreView.setY(app.borderWidth);

			// New tiles follow the current sortMode; setSortType flips existing ones later.
			if (sortMode.equals("score")) {
				scoreView.setVisibility(View.VISIBLE);
				downCount.setVisibility(View.GONE);
			} else {
				scoreView.setVisibility(View.GONE);
				downCount.setVisibility(View.VISIBLE);
			}

			// The border frame matches the tile frame and starts hidden; highlightItem shows it.
			BorderFrameLayout highLight = new BorderFrameLayout(context,
					(int) (itemFrameWidth), (int) (itemFrameHeight),
					app.borderWidth, R.color.haloBlue);

			highLight.setLayoutParams(highlightParams);
			highLight.setVisibility(View.GONE);

			infoLayout.addView(iconView1);
			infoLayout.addView(iconView2);
			infoLayout.addView(iconView3);
			infoLayout.addView(titleTextView);

			// Children stack in add order, so the highlight border is drawn last, over the image
			// and the info bar.
			newItemLayout.addView(itemView);
			newItemLayout.addView(scoreView);
			newItemLayout.addView(downCount);
			newItemLayout.addView(infoLayout);
			newItemLayout.addView(highLight);

			itemLayouts.add(newItemLayout);
			itemViews.add(itemView);
			infoLayouts.add(infoLayout);
			titleViews.add(titleTextView);
			primaryIcons.add(iconView1);
			secondaryIcons.add(iconView2);
			tertiaryIcons.add(iconView3);
			highlightViews.add(highLight);
			scoreViews.add(scoreView);
			downloadCountViews.add(downCount);

			// Column from i % 3 and row from rowTop(i); for example i = 5 lands in the third
			// column of the second row.
			if (i % 3 == 0) {
				itemX = firstColumnX;
			} else if(i % 3 == 1){
				itemX = secondColumnX;
			} else if(i % 3 == 2){
				itemX = thirdColumnX;
			}

			newItemLayout.setX(itemX);
			newItemLayout.setY(rowTop(i));
			addView(newItemLayout);
		}
	}

	/**
	 * Losing focus unhighlights the current tile and gaining it highlights the same tile, so
	 * focusIndex survives leaving and returning.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (!gainFocus) {
			unhighlightItem(focusIndex);
		} else {
			highlightItem(focusIndex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String keyName = DebugLog.keyCodeName(keyCode);
		// Compared by reference, so this only matches when keyCodeName returns these same literal
		// string instances.
		if (keyName == "Left") {
			// Left from the first column hands focus to the listener and leaves the tile
			// unhighlighted; otherwise it moves one tile back.
			unhighlightItem(focusIndex);
			if (focusIndex % 3 == 0) {
				listener.onLeftEdge();
			} else {
				focusIndex = focusIndex - 1;
				highlightItem(focusIndex);
			}
			return true;
		}
		if (keyName == "Right") {
			DebugLog.log("Right");
			// On the last tile the listener decides: true unhighlights it, false keeps it lit.
			// Elsewhere Right steps to index + 1, wrapping from a row's end to the next row's
			// start.
			if (focusIndex >= itemCount - 1) {
				if (listener.onRightEdge())
					unhighlightItem(focusIndex);
			} else {
				unhighlightItem(focusIndex);
				focusIndex = focusIndex + 1;
				highlightItem(focusIndex);
			}
			return true;
		}
		if (keyName == "Under") {
			// Down moves three tiles when a tile exists there. Otherwise, if the listener
			// declines, it moves two or one ahead to a tile that exists; with 8 tiles, focus 5
			// goes to 7 and focus 6 to 7, while focus 7 stays.
			if (focusIndex + 3 >= itemCount) {
				if (listener.onBottomEdge(focusIndex)) {
					unhighlightItem(focusIndex);
					return true;
				} else if (focusIndex + 2 >= itemCount) {
					if (focusIndex + 1 >= itemCount) {
						return true;
					} else {
						unhighlightItem(focusIndex);
						focusIndex = focusIndex + 1;
						highlightItem(focusIndex);
						return true;
					}
				} else {
					unhighlightItem(focusIndex);
					focusIndex = focusIndex + 2;
					highlightItem(focusIndex);
					return true;
				}
			} else {
				unhighlightItem(focusIndex);
				focusIndex = focusIndex + 3;
				highlightItem(focusIndex);
				return true;
			}
		}
		if (keyName == "Up") {
			// On the top row the listener may take focus; if it declines and this is the first
			// press, not a repeat, and hints are enabled, the info pair widths are sent instead.
			if (focusIndex <= 2) {
				if (listener.onTopEdge(focusIndex)) {
					unhighlightItem(focusIndex);
				} else if ((event.getRepeatCount() == 0) && hintEnabled) {
					listener.onItemWidths(measureItemWidths());
				}
				return true;
			} else {
				unhighlightItem(focusIndex);
				focusIndex = focusIndex - 3;
				highlightItem(focusIndex);
				return true;
			}
		}
		// Sends the focused item's id, -1 if its data had none.
		if (keyName == "Ok") {
			listener.onItemSelected(((Integer) ids.get(focusIndex)).intValue());
			return true;
		}

		// Other keys are left unhandled.
		return false;
	}

	/**
	 * Only affects tips built afterwards, so it must be called before showMenu.
	 */
	public void setShowTitleTip(boolean show) {
		showTitleTip = show;
	}
}
