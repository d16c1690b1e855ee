/*
 * Drives one game's detail screen, which can be shown and released many times by the same fragment
 * instance. onCreateView sizes everything from the screen: the cover flow takes the top two thirds
 * and the rest holds the icon, the text and ten overlapping action buttons. showGame resets state
 * and views and then calls loadGameInfo, which asks the server for the game's data and checks for
 * an unpaid local order. Download events arrive through the public on* methods, which drop
 * anything for another game id or after release, and post a Message to one of the handlers so view
 * changes run on that handler's Looper. onBackPressed closes the image browser or pay view first
 * and only then calls release, which frees bitmaps and sets isDestroyed.
 */
package com.app.detail;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.app.CustomApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.download.GameRequester;
import com.gugugame.gugu.R;
import com.app.model.DownloadTask;
import com.app.model.GameBill;
import com.app.model.NewBill;
import com.view.DownloadProgressView;
import com.view.FocusMenuItem;
import com.view.MainContainerTip;
import com.view.Stars;
import com.view.ToastHelper;
import com.view.gamePage.CoverFlow;
import com.view.gamePage.ImageBrows;
import com.view.gamePage.PayView;
import com.view.gamePage.QrcodeCorner;
import com.view.gamePage.QrcodeTip;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game detail screen. Every action button sits at the same spot inside aboutWrap, and only alpha
 * decides which one is visible, so each show/hide helper also keeps a matching *Shown flag in step
 * for focusShownButton.
 */
public class GameDetailFragment extends Fragment {

	/**
	 * Set from getActivity() in onCreate, so it is null before that callback.
	 */
	Context context; // 上下文

	private FrameLayout coverFlowWrap; // 封面滑动容器
	private FrameLayout aboutWrap; // 游戏描述容器
	private RelativeLayout smallAboutWrap; // 游戏简介区域

	// 文字描述信息区域的各控件
	TextView gameNameText;
	TextView gameClassText;
	TextView downNumText;
	TextView gameSizeText;
	TextView languageText;
	TextView operationText;

	MainContainerTip mainContainerTip;
	QrcodeCorner qrcodeCorner;
	QrcodeTip qrcodeTip;
	CoverFlow coverFlow;
	Stars starsView;
	ImageBrows imageBrowser;
	PayView payView;
	DownloadProgressView aboutView;

	// 下载相关
	DownloadTask downloadTask;
	DownloadInfo downloadInfo;

	CustomApplication app;
	DisplayImageOptions displayOptions;
	private GameRequester requester;

	/**
	 * Compared with each added package in onPackageAdded; while it is null nothing matches,
	 * because equals(null) is false.
	 */
	String packageName = null;
	/**
	 * Id of the game on screen; every download callback compares its id argument with this and
	 * ignores the rest.
	 */
	int gameIdValue;
	String apkMd5;
	String versionName;
	String dataMd5;
	String gameId;
	String[] apkUrls;
	String[] dataUrls;
	// 图片地址
	String[] imageUrls = new String[5];
	/**
	 * Each of these arrays has 5 slots, the same count that loadScreenshots and release loop over.
	 */
	String[] imageNames = new String[5];
	String[] gifUrls = new String[5];
	String[] sourceImageUrls = new String[5];

	String gameName = null;
	String gameClass = null;
	String iconUrl = null;
	String webUrl = null;

	/**
	 * Picks the info endpoint in loadGameInfo: 1 and 2 have their own paths, and any other value
	 * sends only the query string.
	 */
	int gameType = 1;
	int imageDirection = 1;

	String dataPath;
	boolean paused = false;
	int isCharge = 0;
	ImageView gameIcon;
	FrameLayout gameIconLayout;

	/**
	 * Set in onCreateView: for a screen height of 1080, coverHeight is 720 and contentHeight is
	 * 360.
	 */
	private float coverHeight;
	private float contentHeight;

	FocusMenuItem downloadButton;
	FocusMenuItem installToPhoneButton;
	FocusMenuItem installButton;
	FocusMenuItem unzipButton;
	FocusMenuItem verifyInstallButton;
	FocusMenuItem verifyDataButton;
	FocusMenuItem openGameButton;
	FocusMenuItem pauseButton;
	FocusMenuItem continueButton;
	FocusMenuItem cancelButton;

	/**
	 * Receives a simulated download click from onMd5Mismatch, so it must be set before that
	 * callback can fire.
	 */
	public ActionListener listener = null;

	/**
	 * Kept in step with each button's alpha by the show/hide helpers; focusShownButton reads only
	 * these flags.
	 */
	boolean downloadShown = false;
	boolean installToPhoneShown = false;
	boolean installShown = false;
	boolean unzipShown = false;
	boolean verifyInstallShown = false;
	boolean verifyDataShown = false;
	boolean openShown = false;
	boolean pauseShown = false;
	private boolean continueShown = false;
	private boolean cancelShown = false;

	private boolean coverFocused = false;

	private View rootView = null;

	/**
	 * Started on a new Thread on every retryNetworkLoad call.
	 */
	private Runnable networkRetryTask = new DownloadDelayRunnable(this);

	/**
	 * Built once in onCreateView and reused for each new icon made in showGame, so showGame only
	 * works after onCreateView has run.
	 */
	private FrameLayout.LayoutParams iconLayoutParams;

	/**
	 * Rows loaded once in onCreate; hasOwnedGame casts every element to GameBill.
	 */
	private List ownedGames;

	/**
	 * These handlers are built with no Looper argument while the fragment is constructed, so they
	 * deliver on the constructing thread's Looper.
	 */
	Handler readyHandler = new ImmediateDownloadHandler(this);
	private Handler checkApkHandler = new InstallCheckHandler(this);
	private Handler checkZipHandler = new DataCheckHandler(this);

	Handler retryHandler = new UiUpdateHandler(this);

	boolean infoLoaded = false;

	/**
	 * onLineUpStart sets 1 and onDownloadStopped sets 0; updateDownloadSize only acts while this
	 * is 1.
	 */
	int downloadPhase = 0; // 0--正在排队 1--正在下载

	private int retryCount = 0;

	/**
	 * Set by release and cleared by showGame; every on* callback returns early while it is true.
	 */
	public boolean isDestroyed = false;
	/**
	 * Records that the network tip is on screen, so retryNetworkLoad hides it only once, after the
	 * network comes back.
	 */
	public boolean noNetwork = false;

	private Handler apkVerifyProgressHandler = new CheckProgressHandler(this);

	private Handler verifyProgressHandler = new VerifyProgressHandler(this);

	private Handler unzipProgressHandler = new UnzipProgressHandler(this);

	private Handler unpackHandler = new DownloadDoneHandler(this);

	private Handler downloadCompleteHandler = new DownloadCompleteHandler(this);

	private Handler lineUpStartHandler = new PausedStateHandler(this);

	private Handler stoppedHandler = new QueueDownloadHandler(this);

	double iconSpacing;
	float iconSize;

	Bitmap iconBitmap;
	Bitmap[] screenshotBitmaps = new Bitmap[5]; // 截图
	int imageWidth;
	int imageHeight;

	int loadedImageCount = 0;
	int starCount;
	String operationLabel = "";
	String hasArticle = "false";
	String statisticsName = "";
	String qrcodeTipText = "";
	int language = 0;
	long downloadCount = 0;
	String operation = null;

	int versionCode = 0;
	long apkSize = 0;
	long dataSize = 0;
	String score = null;

	/**
	 * While true, onBackPressed shows a toast and refuses to leave the screen.
	 */
	public boolean startPending = false;

	void hideVerifyDataButton() {
		verifyDataShown = false;
		hideView(verifyDataButton);
	}

	void hideDownloadButton() {
		downloadShown = false;
		hideView(downloadButton);
	}

	private void hideInstallToPhoneButton() {
		installToPhoneShown = false;
		hideView(installToPhoneButton);
	}

	void hidePauseButton() {
		pauseShown = false;
		hideView(pauseButton);
	}

	void hideContinueButton() {
		continueShown = false;
		hideView(continueButton);
	}

	void hideCancelButton() {
		cancelShown = false;
		hideView(cancelButton);
	}

	void hideStarsAndAbout() {
		hideView(starsView);
		hideView(smallAboutWrap);
	}

	/**
	 * Only alpha changes, so visibility and focusability are left as they are and a hidden button
	 * still holds its place in aboutWrap.
	 */
	void showView(View view) {
		view.setAlpha(1);
	}

	private void hideView(View view) {
		view.setAlpha(0);
	}

	/**
	 * Goes through the button helpers rather than hideView so every *Shown flag is cleared too,
	 * and focusShownButton sees no stale button.
	 */
	private void resetButtons() {
		hideView(gameNameText);
		hideView(gameIconLayout);
		hideDownloadButton();
		hideInstallToPhoneButton();
		hideInstallButton();
		hideOpenGameButton();
		hidePauseButton();
		hideContinueButton();
		hideCancelButton();
		hideUnzipButton();
		hideVerifyInstallButton();
		hideVerifyDataButton();
		hideOpenGameButton();
		hideView(smallAboutWrap);
		hideView(aboutView);
		hideView(starsView);
	}

	/**
	 * Does nothing after release. With or without a network the retry task is started, so the
	 * request is tried again even while the tip is showing.
	 */
	void retryNetworkLoad() {
		if (!isDestroyed) {
			if (!DebugLog.isNetworkAvailable(context)) {
				mainContainerTip.showNetworkSettingsTip();
				noNetwork = true;
			} else if (noNetwork) {
				mainContainerTip.hideNetworkSettingsTip();
				noNetwork = false;
			}
			DebugLog.log("重新请求");
			new Thread(networkRetryTask).start();
		}
	}

	/**
	 * For gameType 1 and id 42 the request path is "/GameEntrance-Game2.html?id=42", and
	 * GameDetailCallback gets the reply.
	 */
	void loadGameInfo() {
		String baseUrl = "";
		if (gameType == 1) {
			baseUrl = "/GameEntrance-Game2.html";
		} else if (gameType == 2) {
			baseUrl = "/PhoneGameEntrance-Game1.html";
		}
		requester.request(baseUrl + "?id=" + gameIdValue, null, new GameDetailCallback(this));

		// 查询该游戏是否有未支付的订单，有的话查询订单状态
		NewBill bill = new Select().from(NewBill.class).where("game_id = ?", gameIdValue).executeSingle();
		if (null != bill && bill.gameId != 0 && bill.orderNumber != null && !bill.isPaid) {
			requestOrderState(bill.orderNumber, gameId);
		} else {
			DebugLog.log("该游戏没有订单,或者已经支付了！");
		}
	}

	/**
	 * A linear scan comparing gameIdValue with each bill's gameId; an empty list gives false.
	 */
	boolean hasOwnedGame() {
		if (ownedGames == null || ownedGames.size() == 0) {
			DebugLog.log("#########" + ownedGames.size());
			return false;
		}
		int count = ownedGames.size();
		for (int i = 0; i < count; i++) {
			GameBill bill = (GameBill) ownedGames.get(i);
			if (gameIdValue == bill.gameId)
				return true;
		}
		return false;
	}

	/**
	 * The counter goes back to 0 before the five asynchronous loads start, and each
	 * CoverLoadListener is given its slot index.
	 */
	void loadScreenshots() {
		loadedImageCount = 0;
		for (int i = 0; i < 5; i++) {
			app.imageLoader.loadImage(imageUrls[i], new CoverLoadListener(this, i));
		}
	}

	/**
	 * The cover flow is made non-focusable in onCreateView, so focus is switched on here only when
	 * the cover flow says it can take it, and an analytics event is logged.
	 */
	void focusCoverFlow() {
		if (coverFlow.CanGetFocus) {
			coverFocused = true;
			coverFlow.setFocusable(true);
			coverFlow.setFocusableInTouchMode(true);
			coverFlow.requestFocus();
			com.analytics.event.EventTracker.onEvent(context, "FousGameDetailsCoverFlow");
		}
	}

	void showOpenGameButton() {
		openShown = true;
		showView(openGameButton);
	}

	void showInstallButton() {
		installShown = true;
		showView(installButton);
	}

	void showUnzipButton() {
		unzipShown = true;
		showView(unzipButton);
	}

	void showVerifyInstallButton() {
		verifyInstallShown = true;
		showView(verifyInstallButton);
	}

	void showVerifyDataButton() {
		verifyDataShown = true;
		showView(verifyDataButton);
	}

	void showDownloadButton() {
		downloadShown = true;
		showView(downloadButton);
	}

	void showInstallToPhoneButton() {
		installToPhoneShown = true;
		showView(installToPhoneButton);
	}

	void showPauseButton() {
		pauseShown = true;
		showView(pauseButton);
	}

	void showContinueButton() {

		continueShown = true;
		showView(continueButton);
	}

	void showCancelButton() {
		cancelShown = true;
		showView(cancelButton);
	}

	void showStarsAndAbout() {
		showView(starsView);
		showView(smallAboutWrap);
	}

	void showAboutView() {
		showView(aboutView);
	}

	void hideAboutView() {
		hideView(aboutView);
	}

	void hideInstallButton() {
		installShown = false;
		hideView(installButton);
	}

	private void hideOpenGameButton() {
		openShown = false;
		hideView(openGameButton);
	}

	void hideUnzipButton() {
		unzipShown = false;
		hideView(unzipButton);
	}

	void hideVerifyInstallButton() {
		verifyInstallShown = false;
		hideView(verifyInstallButton);
	}

	/**
	 * downloadInfo must already be set here, because it is written before the handler message is
	 * posted.
	 */
	public void onDownloadComplete(int id) {
		if (id != gameIdValue || isDestroyed)
			return;
		downloadInfo.dataUnzipped = true;
		downloadCompleteHandler.sendMessage(downloadCompleteHandler.obtainMessage());
	}

	/**
	 * The percentage travels in msg.what; UnzipProgressHandler treats 100 or more as finished.
	 */
	public void onUnzipProgress(int id, int progress) {
		if (id == gameIdValue && !isDestroyed) {
			Message msg = new Message();
			msg.what = progress;
			unzipProgressHandler.sendMessage(msg);
		}
	}

	/**
	 * Order matters: state and views are reset and isDestroyed is cleared before gameIdValue
	 * changes, and the info request goes out last, so callbacks for the new id find a clean
	 * screen.
	 */
	public void showGame(int id, String statisticsName, int type) {
		gameType = type;
		this.statisticsName = statisticsName;

		qrcodeTip.Hide();
		paused = false;
		downloadPhase = 0;
		retryCount = 0;
		noNetwork = false;
		startPending = false;
		iconUrl = null;

		coverFlow.reset();
		downloadButton.setText("立　即　下　载");
		
		aboutView.resetProgress();
		
		// release leaves this array null, so it has to be made again before any screenshot is
		// stored.
		screenshotBitmaps = new Bitmap[5];
		
		// A fresh icon view is made with the shared icon size each time a game is shown; one that
		// release() has not removed goes first.
		if (gameIcon != null) {
			gameIconLayout.removeView(gameIcon);
		}
		gameIcon = new ImageView(context);
		gameIcon.setLayoutParams(iconLayoutParams);
		gameIconLayout.addView(gameIcon);

		gameIconLayout.setBackgroundResource(R.drawable.ico_load_round);

		imageBrowser.reset();

		mainContainerTip.showTip("GameDetails");

		// Cleared here so callbacks for the new game pass the isDestroyed checks again.
		isDestroyed = false;

		gameIdValue = id;

		resetButtons();

		loadGameInfo();
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only reacts to the package held in packageName, and then switches the screen to its installed
	 * state.
	 */
	public void onPackageAdded(String addedPackage) {
		if (addedPackage.equals(packageName)) {
			aboutView.showInstalled();
			hideInstallButton();
			hideUnzipButton();
			hideVerifyInstallButton();
			hideVerifyDataButton();
			hideDownloadButton();
			hidePauseButton();
			hideContinueButton();
			hideCancelButton();
			showOpenGameButton();
			openGameButton.setAnimationEnabled(false);
		}
	}

	/**
	 * With order "A1" and game "7" the path is
	 * "/OrderStateEntrance-OrderState1.html?orderNum=A1&gameId=7", and OrderStateCallback handles
	 * the reply.
	 */
	public void requestOrderState(String orderNumber, String gameId) {
		requester.request("/OrderStateEntrance-OrderState1.html" + "?orderNum=" + orderNumber + "&gameId=" + gameId, null,
				new OrderStateCallback(this));
	}

	/**
	 * Acts only while downloading. The map is looked up with the autoboxed game id and its value
	 * is cast to Long; for {42: 1048576L} with gameIdValue 42 the bar gets 1048576, and zero or
	 * negative sizes are skipped.
	 */
	public void updateDownloadSize(Map sizes) {
		if (isDestroyed || downloadPhase != 1)
			return;
		if (sizes.get(gameIdValue) == null)
			return;
		long downloadedSize = (Long) sizes.get(gameIdValue);
		if (downloadedSize > 0) {
			aboutView.setCompleteSize(downloadedSize);
		}
	}

	/**
	 * The pay view gets the whole object first; if "isCharge" is missing, the exception also skips
	 * "gameId", so both keep their earlier values.
	 */
	public void bindGameData(JSONObject jsonData) {
		payView.setData(jsonData);
		try {
			isCharge = jsonData.getInt("isCharge");
			gameId = jsonData.getString("gameId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false while an overlay is closed or a start is pending, so the screen stays; returns
	 * true only after release. The image browser is checked before the pay view.
	 */
	public boolean onBackPressed() {
		// 图片浏览显示时先关闭它
		if (imageBrowser.IsShow) {
			// Hide returns the index of the image that was open, and the cover flow resumes its
			// animation at that index.
			int openedIndex = imageBrowser.Hide();
			imageBrowser.setFocusable(false);
			imageBrowser.setFocusableInTouchMode(false);
			coverFlow.setFocusable(true);
			coverFlow.setFocusableInTouchMode(true);
			coverFlow.requestFocus();
			coverFlow.ShowGif(openedIndex);
			return false;
		}
		if (payView.IsShow) {
			payView.hide();
			// 隐藏pay view
			return false;
		}
		if (startPending) {
			ToastHelper.makeToast(context, "您反应太快，程序跟不上了，请慢点", Toast.LENGTH_LONG);
			return false;
		}
		release();
		return true;
	}

	/**
	 * After this, gameIcon and screenshotBitmaps are null and isDestroyed is true, so only
	 * showGame makes the screen usable again.
	 */
	public void release() {
		for (int i = 0; i < 5; i++) {
			imageUrls[i] = null;
		}
		infoLoaded = false;

		isDestroyed = true;
		coverFlow.isDestroy = true;
		imageBrowser.isDestroy = true;

		if (gameIcon != null) {
			gameIconLayout.removeView(gameIcon);

			gameIcon.setImageBitmap(null);

			gameIcon = null;

		}
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		for (int i = 0; i < 5; i++) {
			if (screenshotBitmaps[i] != null) {
				screenshotBitmaps[i].recycle();
				screenshotBitmaps[i] = null;
			}
		}

		screenshotBitmaps = null;
		coverFlow.recycle();
		imageBrowser.recycle();
		qrcodeCorner.recycle();
		hideStarsAndAbout();
	}

	/**
	 * Same id and release filter as the other callbacks; DownloadDoneHandler does the view work.
	 */
	public void onDownloadCompleteNeedUnpack(int id) {

		DebugLog.log("downloadCompleteButNeedUnpack---" + id + "#" + gameIdValue + "#" + isDestroyed);
		if (id != gameIdValue || isDestroyed)
			return;
		DebugLog.log("downloadCompleteButNeedUnpack---");
		unpackHandler.sendMessage(unpackHandler.obtainMessage());
	}

	// 进度提示 更新
	public void onApkVerifyProgress(int id, int progress) {
		// The progress value is carried in msg.what, as in the other progress callbacks.
		if (id == gameIdValue && !isDestroyed) {
			Message msg = new Message();
			msg.what = progress;
			apkVerifyProgressHandler.sendMessage(msg);
		}
	}

	/**
	 * Picks the first flagged button in a fixed order: install, open, pause, download, continue,
	 * cancel, unzip, verify install, verify data. openGameButton is always called first, even when
	 * another button is flagged.
	 */
	public void focusShownButton() {
		openGameButton.setAnimationEnabled(false);
		if (installShown)
			installButton.setAnimationEnabled(false);
		else if (openShown)
			openGameButton.setAnimationEnabled(false);
		else if (pauseShown)
			pauseButton.setAnimationEnabled(false);
		else if (downloadShown)
			downloadButton.setAnimationEnabled(false);
		else if (continueShown)
			continueButton.setAnimationEnabled(false);
		else if (cancelShown)
			cancelButton.setAnimationEnabled(false);
		else if (unzipShown)
			unzipButton.setAnimationEnabled(false);
		else if (verifyInstallShown)
			verifyInstallButton.setAnimationEnabled(false);
		else if (verifyDataShown)
			verifyDataButton.setAnimationEnabled(false);
	}

	public void onCheckApk(int id) {
		if (id != gameIdValue || isDestroyed)
			return;
		DebugLog.log("checkApk---");
		checkApkHandler.sendMessage(checkApkHandler.obtainMessage());
	}

	/**
	 * VerifyProgressHandler shows the percentage below 100 and a finished label at 100 or more.
	 */
	public void onVerifyProgress(int id, int progress) {
		if (id != gameIdValue || isDestroyed)
			return;
		Message msg = new Message();
		msg.what = progress;
		verifyProgressHandler.sendMessage(msg);
	}

	/**
	 * Unlike the other callbacks this changes views directly on the calling thread, with no
	 * handler. It puts back the description and the download button, then clicks download through
	 * listener to start the download again.
	 */
	public void onMd5Mismatch(int id) {
		if (id != gameIdValue || isDestroyed)
			return;
		DebugLog.log("checkMd5NotSame---");
		showStarsAndAbout();
		hideAboutView();
		hideVerifyInstallButton();
		hideVerifyDataButton();
		showDownloadButton();
		listener.onViewClick(downloadButton);
		aboutView.resetProgress();
	}

	public void onCheckZip(int id) {
		if (id != gameIdValue || isDestroyed)
			return;
		DebugLog.log("checkZip---");
		checkZipHandler.sendMessage(checkZipHandler.obtainMessage());
	}

	/**
	 * Acts only after onDownloadStopped has set lineUpWaiting; it then marks the download as
	 * running and clears the flag, so a repeated start for the same id is ignored.
	 */
	public void onLineUpStart(int lineUpGameId) {
		DebugLog.log("lineUpStartDownload:" + gameIdValue + "@" + lineUpGameId + "@" + lineUpWaiting);
		if (lineUpGameId != gameIdValue || isDestroyed || !lineUpWaiting)
			return;
		lineUpStartHandler.sendMessage(Message.obtain());
		downloadPhase = 1;
		lineUpWaiting = false;
	}

	/**
	 * True between a stop and the next queued start for this game.
	 */
	boolean lineUpWaiting = false;

	/**
	 * Moves back to the queued phase and arms lineUpWaiting for onLineUpStart.
	 */
	public void onDownloadStopped(int stoppedGameId) {
		if (stoppedGameId != gameIdValue || isDestroyed)
			return;
		downloadPhase = 0;
		stoppedHandler.sendMessage(Message.obtain());
		lineUpWaiting = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		app = (CustomApplication) this.getActivity().getApplication();
		requester = new GameRequester(app);
		// The owned-game list is read once per fragment creation, so bills added later are not
		// seen by hasOwnedGame.
		ownedGames = new Select().from(GameBill.class).execute();

		DebugLog.log("onCreate#########");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_game, container, false);

		// 初始化支付页面
		payView = rootView.findViewById(R.id.pay_view);
		payView.SetCallBack(new PayDialogListener(this));

		// CoverFlow控件的显示高
		coverHeight = app.screenHeight / 3 * 2;
		contentHeight = app.screenHeight - coverHeight;

		// 布局容器，综合
		coverFlowWrap = rootView.findViewById(R.id.cover_flow_wanp);

		// 初始化中间容器
		mainContainerTip = rootView.findViewById(R.id.MainContainerTip);
		// The tip area covers 80% of the screen height.
		mainContainerTip.layoutViews(app.screenWidth, (int) (app.screenHeight * 0.8f));

		coverFlow = rootView.findViewById(R.id.cover_flow);
		coverFlow.setFocusable(false);
		coverFlow.setFocusableInTouchMode(false);
		coverFlow.SetSize();

		// Read after SetSize, which this code calls first so the image size is known.
		imageWidth = coverFlow.GetImgWidth();
		imageHeight = coverFlow.GetImgHeight();

		starsView = rootView.findViewById(R.id.stars);
		imageBrowser = rootView.findViewById(R.id.image_brows);

		// 游戏基本描述信息
		gameNameText = rootView.findViewById(R.id.game_name);
		gameClassText = rootView.findViewById(R.id.game_class);
		gameIconLayout = rootView.findViewById(R.id.game_ico_wanp);
		downNumText = rootView.findViewById(R.id.down_num);
		gameSizeText = rootView.findViewById(R.id.game_size);
		operationText = rootView.findViewById(R.id.operation);
		languageText = rootView.findViewById(R.id.language);
		qrcodeTip = rootView.findViewById(R.id.QrcodeTip);
		qrcodeTip.Init();

		qrcodeCorner = rootView.findViewById(R.id.QrcodeCorner);
		qrcodeCorner.setMiddleWanpHeight((int) coverHeight);
		qrcodeCorner.setCoall(new QrcodeBackListener(this));

		smallAboutWrap = rootView.findViewById(R.id.game_samll_about_wanp);

		aboutWrap = rootView.findViewById(R.id.game_about_wanp);

		aboutView = new DownloadProgressView(context);
		aboutView.setAlpha(0);
		aboutWrap.addView(aboutView);

		float offsetTiny = app.gapTiny; // 大小边距
		float marginTiny = offsetTiny / 2; // 中边距

		// The icon is square and fills the content strip less a gap above and below; with
		// contentHeight 360 and gapTiny 20, iconSize is 320 and the text column starts at 20 + 320
		// + 10 = 350.
		iconSize = contentHeight - offsetTiny - offsetTiny; // 图标大小
		float iconMarginLeft = offsetTiny + iconSize + marginTiny; // 竖栏距离左边的距离

		// For iconSize 320 this is about 61.5, which makes iconSpacing about 67.7 and
		// secondTextSize about 47.3.
		float primaryTextSize = iconSize / 5.2f; // 主要信息文字大小,如游戏名称标题

		// 主要信息文字大小的倍数
		iconSpacing = primaryTextSize * 1.1f;

		// 次要信息文字大小,如下载量,游戏类别,游戏大小
		float secondTextSize = primaryTextSize / 1.3f;

		// 计算简介区域和评分的位置
		float paddingTop = (float) ((iconSize - primaryTextSize - secondTextSize - iconSpacing) / 2);
		// paddingTop splits the icon height left after the title, the second line and the spacing:
		// (320 - 61.5 - 47.3 - 67.7) / 2 is about 71.7, so marginA is about 153.3 and starY is
		// about 254.7.
		float marginA = primaryTextSize + offsetTiny + paddingTop;
		float starY = marginA + secondTextSize + paddingTop - primaryTextSize / 3.5f;
		// Sits half an icon down plus the gap, less a small text offset: 160 + 20 - 17.6 gives
		// 162.
		int aboutViewPadding = (int) ((int) (iconSize / 2) + offsetTiny - primaryTextSize / 3.5f);

		LinearLayout.LayoutParams aboutWrapParams = new LinearLayout.LayoutParams(app.screenWidth, (int) contentHeight);
		aboutWrapParams.setMargins(0, 0, 0, 0);
		aboutWrap.setLayoutParams(aboutWrapParams);

		iconLayoutParams = new FrameLayout.LayoutParams((int) iconSize, (int) iconSize);
		gameIcon = new ImageView(context);
		gameIcon.setLayoutParams(iconLayoutParams);

		gameIconLayout.addView(gameIcon);

		FrameLayout.LayoutParams iconWrapParams = new FrameLayout.LayoutParams((int) iconSize, (int) iconSize);
		iconWrapParams.setMargins((int) offsetTiny, (int) offsetTiny, 0, 0);
		gameIconLayout.setLayoutParams(iconWrapParams);

		gameNameText.setX(iconMarginLeft);
		gameNameText.setY(offsetTiny);
		gameNameText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
		gameNameText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightWhite));

		smallAboutWrap.setX(iconMarginLeft);
		smallAboutWrap.setY(marginA);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins((int) marginTiny, 0, 0, 0);

		downNumText.setLayoutParams(textParams);
		gameClassText.setLayoutParams(textParams);

		languageText.setLayoutParams(textParams);

		downNumText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, secondTextSize);
		operationText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, secondTextSize);

		gameClassText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, secondTextSize);
		gameSizeText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, secondTextSize);
		languageText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, secondTextSize);

		downNumText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightLightWhite));
		operationText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightLightWhite));

		gameClassText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightLightWhite));
		gameSizeText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightLightWhite));
		languageText.setTextColor(getResources().getColor(com.gugugame.gugu.R.color.lightLightWhite));

		starsView.setAlpha(0);
		starsView.setX(iconMarginLeft);
		starsView.setY(starY);

		operationText.setY((float) (starY - marginA - secondTextSize - (iconSpacing - secondTextSize) / 2));

		aboutView.setX(iconMarginLeft);
		aboutView.setY(aboutViewPadding);
		// The progress bars are four icons wide and half an icon tall.
		aboutView.layoutBars((int) iconSize * 4, (int) (iconSize / 2));

		// For a screen width of 1920 and gapTiny 20, each button is about 408.5 by 104.5, sits at
		// x about 1491.5, and is centred in a 360 strip at y about 127.7.
		double buttonWidth = app.screenWidth / 4.7f;
		double buttonHeight = buttonWidth * 0.25581395626068115; // 慎动
		double buttonX = app.screenWidth - buttonWidth - app.gapTiny;
		double buttonY = (contentHeight - buttonHeight) / 2;

		installButton = new FocusMenuItem(context, "立　即　安　装", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		installButton.setAlpha(0);
		installButton.setX((float) buttonX);
		installButton.setY((float) buttonY);

		unzipButton = new FocusMenuItem(context, "解压数据包", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		unzipButton.setAlpha(0);
		unzipButton.setX((float) buttonX);
		unzipButton.setY((float) buttonY);

		verifyInstallButton = new FocusMenuItem(context, "正在校验安装包", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		verifyInstallButton.setAlpha(0);
		verifyInstallButton.setX((float) buttonX);
		verifyInstallButton.setY((float) buttonY);

		verifyDataButton = new FocusMenuItem(context, "正在校验数据包", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		verifyDataButton.setAlpha(0);
		verifyDataButton.setX((float) buttonX);
		verifyDataButton.setY((float) buttonY);

		downloadButton = new FocusMenuItem(context, "立　即　下　载", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		downloadButton.setAlpha(0);
		downloadButton.setX((float) buttonX);
		downloadButton.setY((float) buttonY);

		installToPhoneButton = new FocusMenuItem(context, "下 载 到 手 机", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		installToPhoneButton.setAlpha(0);
		installToPhoneButton.setX((float) buttonX);
		installToPhoneButton.setY((float) buttonY);

		openGameButton = new FocusMenuItem(context, "打　开　游　戏", (int) buttonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		openGameButton.setAlpha(0);
		openGameButton.setX((float) buttonX);
		openGameButton.setY((float) buttonY);
		// Pause or continue and cancel share one button's width with a gap of buttonHeight / 4
		// between them: 408.5 - 26.1 leaves two halves of about 191.2. Cancel's right edge then
		// lines up with the single buttons.
		double pairWidth = buttonWidth - buttonHeight / 4;
		double halfButtonWidth = pairWidth / 2;
		pauseButton = new FocusMenuItem(context, "暂　停", (int) halfButtonWidth, (int) buttonHeight, R.color.blue, 1, 0.8f);
		continueButton = new FocusMenuItem(context, "继　续", (int) halfButtonWidth, (int) buttonHeight, R.color.green, 1, 0.8f);
		cancelButton = new FocusMenuItem(context, "取　消", (int) halfButtonWidth, (int) buttonHeight, R.color.gray, 1, 0.8f);
		pauseButton.setX((float) buttonX);
		// Continue takes exactly pause's place, so only one of the two can be seen at a time.
		continueButton.setX((float) buttonX);
		cancelButton.setX((float) (buttonX + halfButtonWidth + buttonHeight / 4));
		pauseButton.setY((float) buttonY);
		continueButton.setY((float) buttonY);
		cancelButton.setY((float) buttonY);
		pauseButton.setAlpha(0);
		continueButton.setAlpha(0);
		cancelButton.setAlpha(0);

		// 将按钮加到aboutWrap内部
		aboutWrap.addView(openGameButton);

		// Later children draw over earlier ones at the shared spot, and alpha decides which one
		// can actually be seen.
		aboutWrap.addView(downloadButton);

		aboutWrap.addView(installToPhoneButton);

		aboutWrap.addView(pauseButton);
		aboutWrap.addView(continueButton);
		aboutWrap.addView(cancelButton);

		aboutWrap.addView(installButton);
		aboutWrap.addView(unzipButton);
		aboutWrap.addView(verifyInstallButton);
		aboutWrap.addView(verifyDataButton);

		// Icons are cached on disk only and decoded as RGB_565, with rounded corners of iconSize /
		// 5.9, about 54 for a 320 icon.
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer((int) (iconSize / 5.9))).build();

		LinearLayout.LayoutParams coverFlowParams = new LinearLayout.LayoutParams(app.screenWidth, (int) coverHeight);
		coverFlowWrap.setLayoutParams(coverFlowParams);

		coverFlow.setonCoall(new CoverFlowListener(this));

		openGameButton.setonClick(new ShareListener(this));

		downloadButton.setonClick(new DownloadStartListener(this));

		installToPhoneButton.setonClick(new FullDownloadListener(this));

		installButton.setonClick(new UnzipListener(this));

		unzipButton.setonClick(new KeyboardCallback(this));
		verifyInstallButton.setonClick(new KeyboardCallback(this));
		verifyDataButton.setonClick(new KeyboardCallback(this));
		
		continueButton.setonClick(new ObbCopyListener(this));

		pauseButton.setonClick(new StopListener(this));
		cancelButton.setonClick(new DeleteFileListener(this));

		return rootView;
	}
}
