/*
 * Builds a modal upgrade dialog from a server JSON description and drives it through download,
 * verification and install. parseUpdateInfo must run before any other method, and after
 * setCallback: it creates every child view, stores the version and download data, and calls
 * callback.onHide. Before that, show and the status methods would reach null views. onVerifyStart,
 * resetDownload and onDownloadFinished act only for a matching downloadId and switch the progress
 * bar, buttons and mustUpdate. mustUpdate decides whether dismiss closes the dialog or only shakes
 * it with a hint in the header.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.gugugame.gugu.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeView extends FrameLayout {
	private FrameLayout dialogFrame;
	FocusMenuItem updateButton;
	private TextView headerText;
	FocusMenuItem nextUpdateButton;
	private FocusMenuItem finishButton;
	int versionCode;
	String md5Apk;
	/**
	 * Set true by show, and false only when dismiss actually closes the dialog.
	 */
	public boolean visible = false;
	public UpgradeEventListener callback = null;
	int fileSize;
	/**
	 * Home x of updateButton; resetDownload moves it back here.
	 */
	int leftX;
	private LinearLayout contentLayout;
	CustomApplication app;
	String versionName;
	private LinearLayout infoLayout;
	DownloadProgressView progressView;
	/* 本次更新包含的新内容 */
	private JSONArray updateContent;
	String[] downLinks;
	String[] dataDownLinks;
	long dataFileSize;
	/**
	 * Header text shown while dismiss refuses to close. onDownloadFinished swaps it for an install
	 * prompt, and resetDownload restores this one.
	 */
	String tipText = "这个版本太老了，求你了，就更新一下 ^_^";
	Context context;
	/**
	 * versionCode plus a fixed offset. The download callbacks ignore other ids, and
	 * setCompleteSize looks up its entry by this key.
	 */
	int downloadId;
	int centerX;
	DownloadInfo downloader;
	/**
	 * While true, dismiss refuses to close the dialog.
	 */
	boolean mustUpdate;
	/* The server's "must"; mustUpdate is also set while a download runs or waits to install. */
	boolean forcedUpdate;
	int finishX;
	/**
	 * Home x of nextUpdateButton, restored by resetDownload.
	 */
	int nextX;

	public UpgradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Takes focus so key events reach this view while it is shown.
	 */
	public void show() {
		setVisibility(VISIBLE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
		visible = true;
		// 停止按钮动画
		updateButton.setAnimationEnabled(false);
	}

	public void onVerifyStart(int downloadId) {
		if (downloadId == this.downloadId) {
			progressView.showStatus("下载完成正在校验安装包...");
		}
	}

	public void setCallback(UpgradeEventListener callback) {
		this.callback = callback;
	}

	/* 从json中载入数据 */
	public void parseUpdateInfo(JSONObject info) {
		// When "has" is false nothing is built. A missing or mistyped key throws JSONException,
		// which is only printed, leaving the dialog built up to that step.
		try {
			if (info.getBoolean("has")) {
				versionName = info.getString("versionName");
				fileSize = info.getInt("size");
				updateContent = info.getJSONArray("updateContent");
				mustUpdate = info.getBoolean("must");
				forcedUpdate = mustUpdate;
				downLinks = DebugLog.toStringArray(info.getJSONArray("downLink"));
				versionCode = info.getInt("versionCode");
				md5Apk = info.getString("md5Apk");
				downloadId = versionCode + 9837466;
				JSONObject dataPackage = info.getJSONObject("dataPackage");
				dataDownLinks = DebugLog.toStringArray(dataPackage.getJSONArray("downLink"));
				dataFileSize = dataPackage.getLong("size");
				app = (CustomApplication) context.getApplicationContext();
				setBackgroundColor(0x99000000);
				// 默认不可见
				setVisibility(View.GONE);
				// The dialog is 70% by 80% of the screen, centred, with a gapTiny inset. On
				// 1920×1080 with gapTiny 10 it is 1344×864 at (288, 108), with inner width 1324.
				int dialogWidth = (int) (app.screenWidth * 0.7f);
				int dialogInnerWidth = dialogWidth - 2 * app.gapTiny;
				int dialogHeight = (int) (app.screenHeight * 0.8f);
				int dialogInnerHeight = dialogHeight - 2 * app.gapTiny;
				float dialogLeftX = (app.screenWidth - dialogWidth) / 2.0f;
				float dialogTopY = (app.screenHeight - dialogHeight) / 2.0f;
				dialogFrame = new FrameLayout(context);
				dialogFrame.setBackgroundResource(R.drawable.border_pop_main);
				dialogFrame.setX(dialogLeftX);
				dialogFrame.setY(dialogTopY);
				LayoutParams dialogLayoutParam = new LayoutParams(dialogWidth,
						dialogHeight);
				dialogFrame.setLayoutParams(dialogLayoutParam);

				/* 标题区 */
				int headerHeight = (int) (dialogHeight / 6.0f);
				headerText = new TextView(context);
				LayoutParams headerParams = new LayoutParams(dialogWidth,
						headerHeight);
				headerText.setLayoutParams(headerParams);
				headerText.setBackgroundResource(R.drawable.border_pop_head);
				headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight
						/ 3);
				headerText.setTextColor(getResources().getColor(
						R.color.lightWhite));
				headerText.setGravity(Gravity.CENTER);
				headerText.setText("发 现 新 版 本，请 升 级");

				/* 按钮区 */
				int updateButtonWidth;
				// A forced update gets a full-width button. Otherwise the button takes two thirds
				// of the row minus one gap, 876 px for inner width 1324.
				if (mustUpdate) {
					updateButtonWidth = dialogInnerWidth;
				} else {
					updateButtonWidth = (int) ((dialogInnerWidth - app.gapTiny) * 0.6666667f);
				}
				int buttonHeight = (int) (dialogHeight / 7.5f);
				// Buttons sit one gap above the dialog bottom: height 864 / 7.5 = 115, top at 864
				// − 115 − 10 = 739.
				int menuItemTopY = dialogHeight - buttonHeight - app.gapTiny;
				leftX = app.gapTiny;
				centerX = leftX - app.borderWidth;
				updateButton = new FocusMenuItem(context, "立　即　更　新",
						updateButtonWidth, buttonHeight, R.color.blue, 1f, 0.8f);
				updateButton.setY(menuItemTopY);
				updateButton.setX(leftX);
				// The "next time" button fills the rest of the row, widened by two borderWidth so the
				// two buttons' borders overlap slightly.
				int nextUpdateButtonWidth = dialogInnerWidth - app.gapTiny
						- updateButtonWidth + app.borderWidth + app.borderWidth;
				// With borderWidth 2, the next button is 1324 − 10 − 876 + 4 = 442 wide and starts
				// at 1324 − 442 + 10 + 2 = 894.
				nextX = dialogInnerWidth - nextUpdateButtonWidth + app.gapTiny
						+ app.borderWidth;
				// finishX is one borderWidth left of nextX. Kept for moving the finish button over the
				// slot of the "next time" button.
				finishX = nextX - app.borderWidth;
				nextUpdateButton = new FocusMenuItem(context, "下　次　更　新",
						nextUpdateButtonWidth, buttonHeight, R.color.gray, 1f,
						0.8f);
				nextUpdateButton.setY(menuItemTopY);
				nextUpdateButton.setX(nextX);
				// The install button spans the full inner width of the button row and stays hidden
				// until onDownloadFinished.
				finishButton = new FocusMenuItem(context,
						"下 载 完 成 ， 点 击 安 装", dialogInnerWidth, buttonHeight,
						R.color.blue, 1f, 0.8f);
				finishButton.setY(menuItemTopY);
				finishButton.setX(app.gapTiny);
				finishButton.setVisibility(View.GONE);

				/* 更新信息区 */
				int infoHeight = (int) (headerHeight / 2.0f);
				// The version row is half the header height, with text at row height / 1.6: a 144
				// px header gives a 72 px row and 45 px text.
				int infoTextHeight = (int) (infoHeight / 1.6f);
				int infoTopY = app.gapTiny + headerHeight;
				int infoLeftX = app.gapTiny;
				LayoutParams infoLayoutParams = new LayoutParams(
						dialogInnerWidth, infoHeight);
				infoLayout = new LinearLayout(context);
				infoLayout.setLayoutParams(infoLayoutParams);
				infoLayout.setX(infoLeftX);
				infoLayout.setY(infoTopY);
				TextView currentText = new TextView(context);
				currentText.setText("从" + DebugLog.getVersionName(context) + " 升级至 ");
				currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						infoTextHeight);
				currentText.setTextColor(getResources().getColor(
						R.color.lightWhite));
				currentText.setGravity(Gravity.CENTER_VERTICAL);
				TextView updateVersion = new TextView(context);
				updateVersion.setText(" " + versionName);
				updateVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						infoTextHeight);
				updateVersion.setTextColor(getResources().getColor(R.color.blue));
				updateVersion.setGravity(Gravity.CENTER_VERTICAL);
				TextView sizeDescript = new TextView(context);
				sizeDescript.setText("　　更新包大小：");
				sizeDescript.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						infoTextHeight);
				sizeDescript.setTextColor(getResources().getColor(
						R.color.lightWhite));
				sizeDescript.setGravity(Gravity.CENTER_VERTICAL);
				TextView sizeText = new TextView(context);
				sizeText.setText(DebugLog.formatSize(fileSize));
				sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextHeight);
				sizeText.setTextColor(getResources().getColor(R.color.red));
				sizeText.setGravity(Gravity.CENTER_VERTICAL);
				/* 包含的新内容区 */
				int contentHeight = dialogHeight - headerHeight - infoHeight
						- buttonHeight - 4 * app.gapTiny;
				// The content area fills what the header, info row, buttons and four gaps leave:
				// 864 − 144 − 72 − 115 − 40 = 493 px, starting at y 236.
				int contentTopY = infoHeight + headerHeight + 2 * app.gapTiny;
				contentLayout = new LinearLayout(context);
				LayoutParams contentlayoutParams = new LayoutParams(
						dialogInnerWidth, contentHeight);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setLayoutParams(contentlayoutParams);
				contentLayout.setX(app.gapTiny);
				contentLayout.setY(contentTopY);
				// Each update line is a quarter of that area, so four lines fill it.
				int textviewHeight = contentHeight / 4;
				float textviewTextSize = textviewHeight / 2.0f;
				LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
						dialogInnerWidth, textviewHeight);
				for (int i = 0, length = updateContent.length(); i < length; i++) {
					TextView textView = new TextView(context);
					textView.setText(updateContent.getString(i));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textviewTextSize);
					textView.setTextColor(getResources().getColor(
							R.color.lightLightWhite));
					textView.setLayoutParams(textviewParams);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					contentLayout.addView(textView);
				}

				/* 下载进度区 */
				progressView = new DownloadProgressView(context);
				progressView.setFileSize(fileSize);
				int progressLeftX = app.gapTiny;
				// The progress bar is as tall as the header and ends one gap above the dialog
				// bottom, over the button row: its top is 864 − 144 − 10 = 710.
				int progressy = dialogHeight - headerHeight - app.gapTiny;
				progressView.setX(progressLeftX);
				progressView.setY(progressy);
				progressView.layoutBars(dialogInnerWidth, headerHeight);
				progressView.setVisibility(GONE);
				// 将各区域添加到视图中
				infoLayout.addView(currentText);
				infoLayout.addView(updateVersion);
				infoLayout.addView(sizeDescript);
				infoLayout.addView(sizeText);
				// Children added later draw on top, so updateButton covers finishButton in their
				// shared slot and the header goes last. The next button is added only for an
				// optional update.
				dialogFrame.addView(progressView);
				dialogFrame.addView(contentLayout);
				dialogFrame.addView(infoLayout);
				if (!mustUpdate) {
					dialogFrame.addView(nextUpdateButton);
				}
				dialogFrame.addView(finishButton);
				dialogFrame.addView(updateButton);
				dialogFrame.addView(headerText);
				addView(dialogFrame);

				// 通知创建完成
				callback.onHide();
				/* 事件回调区 */
				updateButton.setonClick(new UpgradeDownloadCallback(this));
				nextUpdateButton.setonClick(new UpgradeCancelCallback(this));
				finishButton.setonClick(new UpgradeInstallCallback(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the pre-download layout after a cancel. mustUpdate goes back to the server's flag, so
	 * only an optional update's dialog can be dismissed afterwards.
	 */
	public void resetDownload(int downloadId) {
		/* 为取消做的UI */
		if (downloadId == this.downloadId) {
			// Only the cancelled download matching downloadId resets the layout. Both buttons
			// return to their leftX and nextX slots and become visible again.
			progressView.showStatus(" ");
			progressView.setVisibility(GONE);
			updateButton.setAnimationEnabled(false);
			updateButton.setX(leftX);
			nextUpdateButton.setX(nextX);
			nextUpdateButton.setVisibility(VISIBLE);
			updateButton.setVisibility(VISIBLE);
			mustUpdate = forcedUpdate;
			tipText = "这个版本太老了，求你了，就更新一下 ^_^";
		}
	}

	/**
	 * Returns true only when the dialog closed. Under mustUpdate the header shows tipText, the
	 * frame shrinks to 90% and back in two 120 ms steps (about 240 ms), and the dialog stays open.
	 */
	public boolean dismiss() {
		boolean result = false;
		if (mustUpdate) {
			headerText.setTextColor(getResources().getColor(R.color.blue));
			headerText.setText(tipText);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialogFrame,
					"scaleX", 1f, 0.9f);
			scaleX.setDuration(120);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialogFrame,
					"scaleY", 1f, 0.9f);
			scaleY.setDuration(120);
			ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(dialogFrame,
					"scaleX", 0.9f, 1f);
			scaleX2.setDuration(120);
			ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(dialogFrame,
					"scaleY", 0.9f, 1f);
			scaleY2.setDuration(120);
			AnimatorSet set = new AnimatorSet();
			set.setInterpolator(new AccelerateInterpolator());
			// scaleX and scaleY run together; scaleX2 and scaleY2 both start after them.
			set.play(scaleX).with(scaleY).before(scaleX2).before(scaleY2);
			set.start();
			set.addListener(new UpgradeAnimationListener(this));
		} else {
			visible = false;
			callback.onShow();
			setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	public void resetFinishButton() {
		finishButton.setAnimationEnabled(false);
	}

	/**
	 * From here on mustUpdate is true, so dismiss keeps refusing and shows the install prompt
	 * instead of the old-version hint.
	 */
	public void onDownloadFinished(int downloadId) {
		if (downloadId == this.downloadId) {
			progressView.showStatus("下载完成");
			progressView.setVisibility(GONE);
			finishButton.setVisibility(VISIBLE);
			finishButton.setAnimationEnabled(false);
			mustUpdate = true;
			tipText = "都 下 载 好 了 ， 点 击 一 下 就 可 以 安 装 了";
		}
	}

	/**
	 * Looks up downloadId as a boxed Integer key and expects a Long value. A null map, a missing
	 * id, or a size of zero or less leaves the progress bar unchanged.
	 */
	public void setCompleteSize(Map completeSizes) {
		if (completeSizes != null && completeSizes.get(downloadId) != null) {
			long completeSize = (Long) completeSizes.get(downloadId);
			if (completeSize > 0) {
				progressView.setCompleteSize(completeSize);
			}
		}
	}
}
