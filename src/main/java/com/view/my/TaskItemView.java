/*
 * Builds and drives one download-manager row for a game. The constructor lays out the icon, the
 * name, the progress bar and eight buttons stacked at one spot, then refreshState shows only the
 * buttons of the current state string. Outside callers change the state through the set methods.
 * Each of these stores the string and redraws the row. Keys from the focused button come back
 * here: left and right move among the shown buttons, and a move past either end, or up or down,
 * goes to the TaskPageListener, which must be set before any key arrives. Confirm acts on the
 * focused button through the app's download service or the listener, unless the deleted overlay is
 * up.
 */
package com.view.my;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.app.model.DownloadTask;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.gugugame.gugu.R;
import com.view.DownloadProgressView;
import com.view.FocusMenuItem;
import com.view.KeyActionListener;

import java.util.Arrays;
import java.util.Map;

/**
 * One row of the download manager: icon, name, progress and the buttons of the task's state.
 * States: DownlIng, DownlLineUp, DownlStop, DownlComplete, checkApk, checkZip,
 * downloadCompleteButNeedUnpack and installComplete. Every button sends its keys here.
 */
public class TaskItemView extends FrameLayout implements KeyActionListener {

	Context context;
	CustomApplication app;
	DownloadInfo task;
	DownloadTask download;
	/**
	 * Copied from task.gameId. It keys the map in setCompleteSize and is the id every
	 * download-service call here uses.
	 */
	public int taskId;
	public String packageKey;
	/**
	 * Compared by exact string in refreshState; it must not be null, and any string other than the
	 * seven named there shows the installed view.
	 */
	public String state;
	TaskPageListener listener = null;

	private DownloadProgressView progressView;
	private FrameLayout overlay;
	private TextView statusView;
	private FocusMenuItem pauseButton;
	private FocusMenuItem continueButton;
	private FocusMenuItem cancelButton;
	private FocusMenuItem installButton;
	private FocusMenuItem openButton;
	FocusMenuItem checkApkButton;
	FocusMenuItem checkZipButton;
	FocusMenuItem unpackingButton;
	/**
	 * Every button is a child of the row; allButtons lets refreshState hide the ones the state
	 * doesn't use.
	 */
	private FocusMenuItem[] allButtons;
	/**
	 * The current state's buttons, left to right; focusIndex always indexes into this array.
	 */
	private FocusMenuItem[] shownButtons;
	private int focusIndex = 0;

	/**
	 * The three post methods below hand their progress to these as each message's what value.
	 */
	private Handler unpackHandler = new UnpackHandler(this);
	private Handler checkApkHandler = new CheckApkHandler(this);
	private Handler checkZipHandler = new CheckZipHandler(this);

	public TaskItemView(Context context, int itemWidth, int itemHeight, DownloadInfo task,
			DownloadTask download, String state) {
		super(context);
		this.context = context;
		this.app = ((CustomApplication) context.getApplicationContext());
		this.task = task;
		this.download = download;
		this.taskId = task.gameId;
		this.packageKey = download.packageName;
		this.state = state;
		setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		setBackgroundResource(R.drawable.border_my_item_bottom);
		int margin = this.app.gapTiny;
		// The icon is a square filling the row's height less a margin on each side, e.g. height
		// 120 with gapTiny 10 gives 100.
		int iconSize = itemHeight - 2 * margin;

		ImageView iconView = new ImageView(context);
		iconView.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
		iconView.setX(margin);
		iconView.setY(margin);
		this.app.imageLoader.displayImage(task.gameIcon, iconView);

		// Buttons sit right-aligned and centred; a pair shares one single button's width.
		// For example, itemWidth 960 gives single buttons of 204 by 52 and pair buttons of 95.
		int buttonWidth = (int) (itemWidth / 4.7F);
		int buttonHeight = (int) (buttonWidth * 0.25581395F);
		// Two halves plus a gap of a quarter button height fit in one full button: with width 204
		// and height 52, 95 + 13 + 95 = 203.
		int halfWidth = (int) ((buttonWidth - buttonHeight / 4.0F) / 2.0F);
		// Every button shares this right-aligned x; only cancel is moved afterwards.
		float buttonX = itemWidth - buttonWidth - margin;
		float buttonY = (itemHeight - buttonHeight) / 2.0F;
		this.pauseButton = new FocusMenuItem(context, "暂　停", halfWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.continueButton = new FocusMenuItem(context, "继　续", halfWidth, buttonHeight, R.color.green, 1.0F, 0.8F);
		this.cancelButton = new FocusMenuItem(context, "取　消", halfWidth, buttonHeight, R.color.gray, 1.0F, 0.8F);
		this.installButton = new FocusMenuItem(context, "立　即　安　装", buttonWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.openButton = new FocusMenuItem(context, "打　开　游　戏", buttonWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.checkApkButton = new FocusMenuItem(context, "正在校验安装包", buttonWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.checkZipButton = new FocusMenuItem(context, "正在校验数据包", buttonWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.unpackingButton = new FocusMenuItem(context, "解压数据包", buttonWidth, buttonHeight, R.color.blue, 1.0F, 0.8F);
		this.allButtons = new FocusMenuItem[] { this.pauseButton, this.continueButton, this.cancelButton,
				this.installButton, this.openButton, this.checkApkButton, this.checkZipButton, this.unpackingButton };

		TextView nameView = new TextView(context);
		nameView.setText(task.gameName);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 5.0F);
		nameView.setTextColor(getResources().getColor(R.color.lightLightWhite));
		nameView.setX(margin * 2 + iconSize);
		nameView.setY(margin);
		this.progressView = new DownloadProgressView(context);
		// The bar runs from just after the icon to a margin short of the buttons.
		this.progressView.layoutBars((int) (buttonX - margin * 3 - iconSize), itemHeight / 2);
		this.progressView.setX(margin * 2 + iconSize);
		this.progressView.setY(itemHeight / 2 - margin);
		this.progressView.setFileSize(task.getTotalSize());
		this.progressView.setCompleteSize(download.completeSize);

		addView(iconView);
		addView(nameView);
		addView(this.progressView);
		// Each button routes its keys to this row, so the key methods below use focusIndex rather
		// than asking which view was pressed.
		for (int i = 0; i < this.allButtons.length; i++) {
			this.allButtons[i].setX(buttonX);
			this.allButtons[i].setY(buttonY);
			this.allButtons[i].setonClick(this);
			addView(this.allButtons[i]);
		}
		// Cancel sits to the right of pause or continue, one half width plus the gap further on:
		// 95 + 13 = 108 px with the widths above.
		this.cancelButton.setX(buttonX + halfWidth + buttonHeight / 4.0F);

		this.overlay = new FrameLayout(context);
		// Covers the row except for its last two pixels of height.
		this.overlay.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight - 2));
		this.overlay.setBackgroundColor(getResources().getColor(R.color.mainBlack));
		this.overlay.setAlpha(0.97F);
		// Hidden until showDeletedMessage; confirm checks this visibility to ignore a removed row.
		this.overlay.setVisibility(View.GONE);
		this.statusView = new TextView(context);
		this.statusView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 5.0F);
		this.statusView.setTextColor(getResources().getColor(R.color.lightLightWhite));
		this.statusView.setGravity(Gravity.CENTER);
		this.overlay.addView(this.statusView);
		addView(this.overlay);
		// Runs last because it needs the buttons and the progress view already built.
		refreshState();
	}

	/**
	 * Shows the progress text and buttons of the current state; a row that held focus keeps it on
	 * the button at the same index, or the last one.
	 */
	void refreshState() {
		// Read before any button changes, since hiding the focused button would drop focus.
		boolean focused = hasFocus();
		if (this.state.equals("DownlIng")) {
			this.progressView.startCalculating();
			this.shownButtons = new FocusMenuItem[] { this.pauseButton, this.cancelButton };
		} else if (this.state.equals("DownlLineUp")) {
			this.progressView.queue();
			// Continue is shared by the queued and paused states, so each branch sets its own
			// label.
			this.continueButton.setText("插队下载");
			this.shownButtons = new FocusMenuItem[] { this.continueButton, this.cancelButton };
		} else if (this.state.equals("DownlStop")) {
			this.progressView.pause();
			this.continueButton.setText("继　续");
			this.shownButtons = new FocusMenuItem[] { this.continueButton, this.cancelButton };
		} else if (this.state.equals("DownlComplete")) {
			this.progressView.showStatus("下载完成，请单击“立即安装”");
			this.shownButtons = new FocusMenuItem[] { this.installButton };
		} else if (this.state.equals("checkApk")) {
			this.progressView.showStatus("正在校验安装包...请耐心等待");
			this.shownButtons = new FocusMenuItem[] { this.checkApkButton };
		} else if (this.state.equals("checkZip")) {
			this.progressView.showStatus("正在校验数据包...请耐心等待");
			this.shownButtons = new FocusMenuItem[] { this.checkZipButton };
		} else if (this.state.equals("downloadCompleteButNeedUnpack")) {
			this.progressView.showStatus("下载完成，正在解压游戏数据包...请勿操作");
			this.shownButtons = new FocusMenuItem[] { this.unpackingButton };
		} else {
			this.progressView.showInstalled();
			this.shownButtons = new FocusMenuItem[] { this.openButton };
		}
		// New buttons are shown before focus moves, so setFocusIndex always targets a visible
		// view.
		for (int i = 0; i < this.shownButtons.length; i++) {
			this.shownButtons[i].setVisibility(View.VISIBLE);
		}
		// Focus moves before the old buttons go, so it never leaves the row.
		if (focused) {
			setFocusIndex(this.focusIndex);
		}
		for (int i = 0; i < this.allButtons.length; i++) {
			// Identity is enough here: each array holds the same button objects built in the
			// constructor.
			if (!Arrays.asList(this.shownButtons).contains(this.allButtons[i])) {
				this.allButtons[i].setVisibility(View.GONE);
			}
		}
	}

	public void setListener(TaskPageListener listener) {
		this.listener = listener;
	}

	public void setFocusIndex(int index) {
		// Clamps to the last shown button: index 1 on a row whose new state has one button becomes
		// 0.
		this.focusIndex = Math.min(index, this.shownButtons.length - 1);
		this.shownButtons[this.focusIndex].requestFocusState();
	}

	public void setCompleteSize(Map map) {
		// The map is keyed by the boxed taskId and its values must be Long; a missing entry leaves
		// the bar as it is.
		if (map.get(this.taskId) != null) {
			this.progressView.setCompleteSize((Long) map.get(this.taskId));
		}
	}

	private void setState(String state) {
		this.state = state;
		refreshState();
	}

	public void setDownloading() {
		setState("DownlIng");
	}

	public void setLineUp() {
		setState("DownlLineUp");
	}

	public void setCheckApk() {
		setState("checkApk");
	}

	public void setCheckZip() {
		setState("checkZip");
	}

	public void setUnpacking() {
		setState("downloadCompleteButNeedUnpack");
	}

	/**
	 * The service reports done once the data is unpacked, so install needs no unpacking.
	 */
	public void setDownloadComplete() {
		// Set before the state change so a later install confirm goes straight to the apk.
		this.task.dataUnzipped = true;
		setState("DownlComplete");
	}

	public void setInstallComplete() {
		setState("installComplete");
	}

	public void showDeletedMessage(String text) {
		this.statusView.setText(text);
		// Once visible, confirm returns early, so no button acts on this row again.
		this.overlay.setVisibility(View.VISIBLE);
	}

	public void markDeleted() {
		showDeletedMessage("已　删　除");
	}

	public void postProgressMessage(int gameId, int progress) {
		// Message.obtain(handler, what) puts progress in the message's what field; the handler
		// then runs it on the handler's looper.
		this.unpackHandler.sendMessage(Message.obtain(this.unpackHandler, progress));
	}

	public void postMd5Progress(int gameId, int progress) {
		this.checkApkHandler.sendMessage(Message.obtain(this.checkApkHandler, progress));
	}

	public void postZipMd5Progress(int gameId, int progress) {
		this.checkZipHandler.sendMessage(Message.obtain(this.checkZipHandler, progress));
	}

	@Override
	public void moveDown() {
		// Up and down pass the button index so the listener can keep the same column on the row it
		// moves to.
		this.listener.selectPage(this.focusIndex);
	}

	@Override
	public void moveUp() {
		this.listener.swipeBack(this.focusIndex);
	}

	@Override
	public void moveLeft() {
		// Left past the first button hands control to the listener instead of staying put.
		if (this.focusIndex > 0) {
			setFocusIndex(this.focusIndex - 1);
		} else {
			this.listener.collapse();
		}
	}

	@Override
	public void moveRight() {
		// Right past the last shown button goes to the listener; with one button (install, open)
		// any right press does.
		if (this.focusIndex < this.shownButtons.length - 1) {
			setFocusIndex(this.focusIndex + 1);
		} else {
			this.listener.expand();
		}
	}

	/**
	 * Check and unpack buttons only show progress; a row marked deleted or uninstalled takes no
	 * action.
	 */
	@Override
	public void confirm() {
		// Read first, but used only after the overlay check below.
		FocusMenuItem button = this.shownButtons[this.focusIndex];
		if (this.overlay.getVisibility() == View.VISIBLE) {
			return;
		}
		if (button == this.pauseButton) {
			// Only the reply "ok" moves the row to paused; any other reply is just logged and the
			// row stays as it is.
			if (this.app.downloadService.pause(this.taskId).equals("ok")) {
				setState("DownlStop");
			} else {
				DebugLog.log("操作太快");
			}
		} else if (button == this.continueButton) {
			// The host checks the storage space and starts the task through the service.
			if (this.listener.handleTask(this.task)) {
				setState("DownlIng");
			}
		} else if (button == this.cancelButton) {
			// The overlay follows at once, without waiting for the service to finish.
			this.app.downloadService.cancel(this.taskId, true);
			markDeleted();
		} else if (button == this.installButton) {
			// A game with no data package, or one already unpacked, installs its apk directly;
			// otherwise the listener is told first and UnzipThread unpacks before anything else.
			if (this.task.dataSize == 0 || this.task.dataUnzipped) {
				DebugLog.installApk(this.context, this.task.getApkPath());
			} else {
				this.listener.itemAction(this.taskId);
				new UnzipThread(this).start();
			}
		} else if (button == this.openButton) {
			DebugLog.launchApp(this.context, this.packageKey);
		}
	}
}
