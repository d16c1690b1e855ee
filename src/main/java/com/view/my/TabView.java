/*
 * Tabbed panel made of a tab bar over an app pager, sized from the application's screen metrics.
 * The pager's events reach the host through TabViewListener, and the bar's through
 * TabScrollListener. The public methods only forward download, check and unpack status by game id
 * to the pager.
 */
package com.view.my;

import android.content.Context;
import android.widget.FrameLayout;

import com.app.AppInfo;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.util.Map;

public class TabView extends FrameLayout {
    private int tabWidth;
    MyTabBar header;
    private CustomApplication app;
    private Context context;
    MyAppContainer pager;
    /**
     * The two adapters read this field each time they forward an event. It has to be set through
     * setListener before the pager or the bar raise events.
     */
    public TabActionListener listener = null;

    public TabView(Context context) {
        super(context);
        this.context = context;
        this.app = ((CustomApplication) context.getApplicationContext());
        // Example: contentWidth 1000 and gapTiny 20 give a width of 960 and tabs of 320.
        int containerWidth = this.app.contentWidth - this.app.gapTiny * 2;
        setLayoutParams(new FrameLayout.LayoutParams(containerWidth, this.app.screenHeight - this.app.gapTiny));
        this.tabWidth = ((int) ((this.app.contentWidth - this.app.gapTiny * 2) / 3.0F));
        // The header takes one tenth of the screen height.
        int headerViewHeight = (int) (this.app.screenHeight / 10.0F);
        this.header = new MyTabBar(context, this.tabWidth,headerViewHeight);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerViewHeight);
        this.header.setLayoutParams(headerParams);
        this.header.setBackgroundResource(R.color.transparent);
        // The pager starts at 80 percent of the header's height and is 20 percent of the header
        // taller. It therefore overlaps the bottom fifth of the header and ends at screenHeight
        // minus gapTiny, the panel's own height. Example: screenHeight 1000 and gapTiny 20 give a
        // header of 100, a pager of 900 at y 80, and a bottom edge at 980.
        int appContainerViewHeight = this.app.screenHeight - headerViewHeight - this.app.gapTiny + (int) (headerViewHeight * 0.2F);
        this.pager = new MyAppContainer(context,appContainerViewHeight);
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, appContainerViewHeight);
        this.pager.setY(headerViewHeight - headerViewHeight * 0.2F);
        this.pager.setLayoutParams(pagerParams);
        addView(this.pager);
        // The header is added after the pager so it is drawn on top of the strip where the two
        // overlap.
        addView(this.header);
        setX(this.app.gapTiny);
        setY(this.app.gapTiny);
        this.pager.setListener(new TabViewListener(this));
        this.header.setListener(new TabScrollListener(this));
    }

    public void refreshHeader() {
        this.header.requestTabFocus();
    }

    public void onDownloadComplete(int gameId) {
        this.pager.onDownloadComplete(gameId);
    }

    public void setTabProgress(int gameId, int progress) {
        this.pager.setProgress(gameId, progress);
    }

    public void bindGame(AppInfo appInfo) {
        this.pager.onItemChanged(appInfo);
    }

    public void setListener(TabActionListener listener) {
        this.listener = listener;
    }

    public void markUninstalled(String packageName) {
        this.pager.markUninstalled(packageName);
    }

    public void setExpanded(boolean expanded) {
        this.pager.showTab(expanded);
        // The bar is rebuilt from the pager's hasPendingUpdate flag, which is read after showTab
        // has run.
        this.header.initTabs(this.pager.hasPendingUpdate);
    }

    public void setUnpacking(int gameId) {
        this.pager.setUnpacking(gameId);
    }

    public void updateZipProgress(int gameId, int progress) {
        DebugLog.log("TabView@GetMd5ZipProgress");
        this.pager.updateZipProgress(gameId, progress);
    }

    public void setCheckApk(int gameId) {
        this.pager.setCheckApk(gameId);
    }

    public void updateMd5Progress(int gameId, int progress) {
        DebugLog.log("TabView@GetMd5Progress");
        this.pager.updateMd5Progress(gameId, progress);
    }

    public void setCheckZip(int gameId) {
        this.pager.setCheckZip(gameId);
    }

    public void cancelTask(int gameId) {
        this.pager.cancelTask(gameId);
    }

    public void startLineUp(int gameId) {
        this.pager.startLineUp(gameId);
    }

    public void moveToLineUp(int gameId) {
        this.pager.moveToLineUp(gameId);
    }

    public void setCompleteSize(Map map) {
        this.pager.setCompleteSize(map);
    }
}
