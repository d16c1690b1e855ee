/*
 * Scrollable grid of installed apps, three to a row and sorted by data size. init must run first,
 * because it creates the container, the tip and the comparator and sets the cell sizes. refresh
 * clears the grid, shows a tip, reloads the app map and starts LoadTask on a new thread. That
 * thread measures and sorts, and RefreshHandler then calls rebuildRows, which builds the rows,
 * clears the loading flag and notifies the listener. Cells are cached by package and reused across
 * rebuilds, and moving between them goes through moveSelection, driven by the per-column ItemNav
 * listeners.
 */
package com.view.my;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.app.AppInfo;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.app.model.AppSizeEntry;
import com.view.MainContainerTip;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAppTabScroll extends ScrollerScrollView {
  /**
   * Index into itemViews of the selected cell; index / 3 is its row and index % 3 its column.
   */
  private int currentIndex;
  /**
   * Set on the loader thread in loadAppSizes; rebuildRows and moveSelection read it.
   */
  private int itemCount;
  private LinearLayout container;
  private CustomApplication app;

  private int viewWidth;
  private int viewHeight;
  private int itemWidth;
  private int rowHeight;

  private List sortedEntries;
  private TextView emptyView;
  private EntrySizeComparator sortComparator;

  /**
   * Maps package name to cell; refresh clears itemViews but not this map, so a package keeps the
   * same view object across rebuilds.
   */
  HashMap itemViewCache = new HashMap();
  private ArrayList itemViews = new ArrayList();
  private ArrayList rowLayouts = new ArrayList();
  private int tabMode;
  /**
   * loaded, loading and refreshPending together decide whether refresh starts a new load.
   */
  private boolean loaded = false;
  private boolean loading = false;
  private boolean refreshPending = false;
  public boolean initialized = false;
  private Context context;
  public TabSelectionListener listener = null;
  private MainContainerTip tipView;
  /**
   * Handler() binds to the looper of the thread that builds this view, so rebuildRows runs on that
   * thread.
   */
  public Handler handler = new RefreshHandler(this);
  public boolean hidden = false;

  public MyAppTabScroll(Context context) {
    super(context);
    this.context = context;
  }

  public MyAppTabScroll(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * A reused cell has its default size colour restored and its column reapplied, because a re-sort
   * can move it.
   */
  private AppItemView createItemView(AppInfo appInfo, int location) {
    AppItemView itemView;
    if (this.itemViewCache.get(appInfo.packageName) != null) {
      itemView = (AppItemView) this.itemViewCache.get(appInfo.packageName);
      itemView.setSizeColorNormal();
      itemView.setLocation(location);
    } else {
      itemView = new AppItemView(this.context, itemWidth, rowHeight, appInfo.appName, appInfo.dataSize,
              appInfo.icon, appInfo.packageName, tabMode);
      this.itemViewCache.put(appInfo.packageName, itemView);
      itemView.setLocation(location);
    }
    return itemView;
  }

  /**
   * "Left" maps to column 0 at x 0, "Right" to column 2 at 2 * itemWidth, and any other string to
   * column 1 at itemWidth; with itemWidth 300 that is 0, 600 and 300. Each column gets its own
   * navigation listener.
   */
  private AppItemView createPositionedItem(String position, AppInfo appInfo) {
    AppItemView itemView;

    if (position.equals("Left")) {
      itemView = createItemView(appInfo, 0);
      itemView.setPadding(0, 0, 0, 0);
    } else if (position.equals("Right")) {
      itemView = createItemView(appInfo, 2);
    } else {
      itemView = createItemView(appInfo, 1);
      itemView.setPadding(0, 0, 0, 0);
    }
    if (position.equals("Left")) {
      itemView.setX(0.0F);
      itemView.setListener(new LeftItemNav(this));
    } else if (position.equals("Right")) {
      itemView.setX(this.itemWidth * 2.0F);
      itemView.layout(itemWidth, 0, itemWidth, this.rowHeight);
      itemView.setListener(new RightItemNav(this));
    } else {
      itemView.setX(this.itemWidth);
      itemView.layout(itemWidth, 0, itemWidth, this.rowHeight);
      itemView.setListener(new MiddleItemNav(this));
    }
    return itemView;
  }

  /**
   * delta counts cells: ±1 moves sideways and ±3 moves a row. With reposition true, the index
   * stays the same and only the scroll and focus are redone.
   */
  void moveSelection(int delta, boolean reposition) {
    if (!reposition) {
      // Up from the first row asks the listener to reload; any other move before index 0 is
      // ignored.
      if (this.currentIndex + delta < 0) {
        if (delta == -3) {
          this.listener.onReload();
          return;
        }
        return;
      }
      if (this.currentIndex + delta >= this.itemCount) {
        // moving down past the last row steps to the next item, if there is one
        if ((delta != 3) | (1 + this.currentIndex >= this.itemCount)) {
          return;
        }
        this.currentIndex += 1;
      } else {
        this.currentIndex += delta;
      }
    }
    // Bottom pixel of the selected row: index 4 with rowHeight 100 is row 1, so 200.
    int rowBottom = (int) (rowHeight * (1.0D + Math.floor(this.currentIndex / 3.0F)));
    // A row below the viewport scrolls down by its overflow: index 15 gives rowBottom 600, so with
    // viewHeight 450 and scrollOffset 0 the view scrolls by 150.
    if (rowBottom - this.scrollOffset - this.viewHeight > 0) {
      quickScrollBy(rowBottom - this.scrollOffset - this.viewHeight);
    } else if (rowBottom - rowHeight < this.scrollOffset) {
      quickScrollBy(rowBottom - rowHeight - this.scrollOffset);
    }
    ((AppItemView) this.itemViews.get(this.currentIndex)).focusItem();
  }

  /**
   * Runs on the LoadTask thread; stored rows are first indexed by package, so each installed app
   * needs only one lookup.
   */
  final void loadAppSizes() {
    this.itemCount = this.app.installedApps.size();
    HashMap savedSizes = new HashMap();
    List savedEntries = new Select().from(AppSizeEntry.class).execute();
    int size = savedEntries.size();
    for (int i = 0; i < size; i++) {
      AppSizeEntry savedEntry = (AppSizeEntry) savedEntries.get(i);
      savedSizes.put(savedEntry.packageName, savedEntry);
    }
    ActiveAndroid.beginTransaction();
    try {
      ActiveAndroid.setTransactionSuccessful();
      Set packageNames = this.app.installedApps.keySet();
      String storagePath = Environment.getExternalStorageDirectory().getPath();
      Iterator iterator = packageNames.iterator();
      while (iterator.hasNext()) {
        AppInfo appInfo = (AppInfo) this.app.installedApps.get(iterator.next());
        if (appInfo.icon == null) {
          try {
            // A missing package leaves icon null, and the
            // AppItemView constructor would then fail on icon.getIntrinsicWidth().
            appInfo.icon = this.context.getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_META_DATA).applicationInfo.loadIcon(this.context.getPackageManager());
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        }
        String obbPath = storagePath + "/Android/obb/" + appInfo.packageName;
        String dataPath = storagePath + "/Android/data/" + appInfo.packageName;
        AppSizeEntry newEntry;
        // sizes already stored are reused; the rest are measured and stored
        if (savedSizes.get(appInfo.packageName) != null) {
          // Removing the used entry leaves only stale entries in the map afterwards.
          appInfo.dataSize = ((AppSizeEntry) savedSizes.get(appInfo.packageName)).size;
          savedSizes.remove(appInfo.packageName);
        } else {
          // Adds the APK length and the sizes of the obb and data directories to dataSize, for
          // example 20 MB + 0 + 5 MB.
          appInfo.dataSize += (int) new File(appInfo.apkPath).length();
          appInfo.dataSize += DebugLog.directorySize(new File(obbPath));
          appInfo.dataSize += DebugLog.directorySize(new File(dataPath));
          newEntry = new AppSizeEntry();
          newEntry.packageName = appInfo.packageName;
          newEntry.size = appInfo.dataSize;
          newEntry.save();
        }
      }
    }
    finally {
      ActiveAndroid.endTransaction();
    }
    // stored entries left over belong to apps that are no longer installed
    Iterator staleIterator = savedSizes.entrySet().iterator();
    while (staleIterator.hasNext()) {
      ((AppSizeEntry) ((Map.Entry) staleIterator.next()).getValue()).delete();
    }
    sortEntries();
  }

  private void sortEntries() {
    // Copies the entries into a list so that sorting does not touch the installed-app map.
    this.sortedEntries = new ArrayList(this.app.installedApps.entrySet());
    Collections.sort(this.sortedEntries, this.sortComparator);
  }

  final void rebuildRows() {
    // Old rows release their children first, because a view can have only one parent and cached
    // cells are added to the new rows.
    Iterator rowIterator = this.rowLayouts.iterator();
    while (rowIterator.hasNext()) {
      ((FrameLayout) rowIterator.next()).removeAllViews();
    }
    this.rowLayouts.clear();

    FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight);
    // The row count is itemCount / 3 rounded up, so 7 apps make 3 rows and the last row holds one
    // cell.
    for (int row = 0; row < Math.ceil(this.itemCount / 3.0F); row++) {
      // Entries 3 * row, +1 and +2 fill the row from left to right, and itemViews receives them in
      // that order, which matches the index arithmetic in moveSelection.
      int left = 3 * row;
      int middle = left + 1;
      int right = left + 2;
      FrameLayout rowLayout = new FrameLayout(this.context);
      rowLayout.setBackgroundResource(R.drawable.border_my_item_bottom);
      rowLayout.setPadding(0, 0, 0, 0);
      rowLayout.setLayoutParams(rowParams);
      this.rowLayouts.add(rowLayout);
      if (left < this.itemCount) {
        AppItemView leftItem = createPositionedItem("Left", (AppInfo) ((Map.Entry) this.sortedEntries.get(left)).getValue());
        rowLayout.addView(leftItem);
        this.itemViews.add(leftItem);
        // The first row holds the three largest apps, and each gets its own size colour.
        if (row == 0) {
          leftItem.setSizeColorDark();
        }
      }
      if (middle < this.itemCount) {
        AppItemView middleItem = createPositionedItem("Middle", (AppInfo) ((Map.Entry) this.sortedEntries.get(middle)).getValue());
        rowLayout.addView(middleItem);
        this.itemViews.add(middleItem);
        if (row == 0) {
          middleItem.setSizeColorRed();
        }
      }
      if (right < this.itemCount) {
        AppItemView rightItem = createPositionedItem("Right", (AppInfo) ((Map.Entry) this.sortedEntries.get(right)).getValue());
        rowLayout.addView(rightItem);
        this.itemViews.add(rightItem);
        if (row == 0) {
          rightItem.setSizeColorLightRed();
        }
      }
      this.container.addView(rowLayout);
    }
    this.tipView.hideTip();
    // With no apps, a message three rows tall stands in for the grid.
    if (this.itemCount <= 0) {
      LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * rowHeight);
      this.emptyView = new TextView(this.context);
      this.emptyView.setLayoutParams(emptyParams);
      this.emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.rowHeight / 6);
      this.emptyView.setTextColor(getResources().getColor(R.color.lightWhite));
      this.emptyView.setGravity(Gravity.CENTER);
      this.emptyView.setText("没 有 可 以 卸 载 的 应 用 哦");
      this.container.addView(this.emptyView);
    }
    // Clearing loading lets the next refresh start a load; onRefresh then reaches
    // ScrollTabListener, which calls the outer listener's onPrevious.
    this.loaded = true;
    this.loading = false;
    this.listener.onRefresh();
  }

  /**
   * Each show calls refresh, which reloads only when needed and otherwise just notifies the
   * listener.
   */
  @Override
  public void show() {
    hidden = false;
    setVisibility(View.VISIBLE);
    refresh();
  }

  public void init(int width, int height, int mode) {
    initialized = true;
    tabMode = mode;
    app = ((CustomApplication) this.context.getApplicationContext());
    viewWidth = width;
    viewHeight = height;
    // itemWidth is a third of the width; rowHeight is height / 4.5 in mode 0 (450 gives 100) and
    // height / 5 otherwise (450 gives 90).
    itemWidth = ((int) (viewWidth / 3.0F));
    if (tabMode == 0) {
      rowHeight = ((int) (height / 4.5F));
    } else {
      rowHeight = ((int) (height / 5.0F));
    }
    FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    setLayoutParams(scrollParams);
    container = new LinearLayout(this.context);
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setLayoutParams(containerParams);
    tipView = new MainContainerTip(this.context);
    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    tipView.layoutViews(width, height);
    tipView.showTip("MyApp");
    tipView.setLayoutParams(tipParams);
    sortComparator = new EntrySizeComparator(this);
    addView(this.container);
  }

  /**
   * Marks the first cell that has the package; a package without a cell is ignored.
   */
  public void markUninstalled(String packageName) {
    int count = this.itemViews.size();
    for (int i = 0; ; i++) {
      if (i >= count) {
        return;
      }
      if (((AppItemView) this.itemViews.get(i)).packageName.equals(packageName)) {
        ((AppItemView) this.itemViews.get(i)).markUninstalled();
        return;
      }
    }
  }

  @Override
  public void hide() {
    hidden = true;
    setVisibility(View.GONE);
    return;
  }

  /**
   * Scrolls to and focuses the selected cell without moving the selection; returns false when
   * there are no cells.
   */
  @Override
  public boolean scrollToTop() {
    if (this.itemViews.size() <= 0) {
      return false;
    }
    moveSelection(this.currentIndex, true);
    return true;
  }

  public void markRefreshPending() {
    this.refreshPending = true;
  }

  public void refresh() {
    if (((!this.loaded) || (this.refreshPending)) && (!this.loading)) {
      this.loading = true;
      this.container.removeAllViews();
      this.itemViews.clear();
      this.loaded = false;
      this.currentIndex = 0;
      this.refreshPending = false;
      this.container.addView(this.tipView);
      this.tipView.showTip("MyApp");
      // The app map is reloaded on this thread before LoadTask reads it.
      this.app.loadInstalledApps();
      smoothScrollBy(-this.scrollOffset, 0);
      // Starts a new thread for each load; the loading flag keeps two loads from overlapping.
      new Thread(new LoadTask(this)).start();
      return;
    }
    // Nothing needs reloading, so the listener is told at once, as it would be after a rebuild.
    this.listener.onRefresh();
  }

  /**
   * Must be set before a rebuild or an edge move, because both call it without a check.
   */
  public void setonClick(TabSelectionListener listener) {
    this.listener = listener;
  }
}
