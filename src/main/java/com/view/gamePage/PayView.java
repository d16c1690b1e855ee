/*
 * Hosts a web pay page over a native loading animation and a key-capturing overlay. setData stores
 * the order fields and page address, show(gameId) makes an order number and loads the page, and
 * hide() blanks the page and reports payResultCode to the PayViewCallBack. The page reads fields
 * and reports progress through JsCallJava, and it gets each key event through the function it
 * registered via JavaCallJs. SetCallBack must run before hide(), which calls the callback without
 * a null check.
 */
package com.view.gamePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.app.CustomApplication;
import com.download.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayView extends FrameLayout {

	WebView webView;
	PayLoadingDot loadingDot;

	private CustomApplication app;
	private Context context;
	private float widthPixels;
	private float heightPixels;
	private int isCharge;
	private KeyView mKeyView;
	private String payUrl;

	public PayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		app = (CustomApplication) this.context.getApplicationContext();
		// 取得屏幕宽度和高度
		widthPixels = app.screenWidth;
		heightPixels = app.screenHeight;
		
		// The dots are sized from screen height: a height of 1080 gives 43 px dots in a 215 px
		// row, centred at x = (1920-215)/2 = 852 on a screen 1920 wide.
		int dotHeight = (int) (heightPixels  * 0.04f);
		
		int dotTotalWidth = (int) (dotHeight  * 5.0f);
		
		loadingDot = new PayLoadingDot(this.context);
		
		loadingDot.setX((int)((widthPixels-dotTotalWidth)/2.0f));
		loadingDot.setY((int)((heightPixels-dotHeight)/2.0f));
		loadingDot.setSize(dotTotalWidth,dotHeight, "sky");
		loadingDot.Show();
		
		webView = new WebView(this.context);
		// A blank page in the dark background colour shows until show() loads payUrl.
		webView.loadData("<html><body style='background-color: #32363a;'></body></html>",
				"text/html", "utf-8");

		webView.getSettings().setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new JsObject(this), "JavaCallJs");

		webView.addJavascriptInterface(new MyJavaScriptInterface(this),
				"JsCallJava");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				DebugLog.log("--------------加载完成---------------");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DebugLog.log("--------------开始加载---------------");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				DebugLog.log("--------------加载失败---------------" + errorCode);
			}

		});

		mKeyView = new KeyView(this.context);
		mKeyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mKeyView.SetCallBack(new KeyView.KeyTextViewCallBack() {
			@Override
			public void keyEvent(KeyEvent event) {

				int keyCode = event.getKeyCode();
				String code = keyCode + "";
				String action = event.getAction() + "";

				String functionName = KeyCallbackFunctionName;
				// Each key is forwarded as strings: keyCode 4 with action 1 becomes
				// javascript:fn('4','1'); where fn is the name the page registered.
				String js = "javascript:" + functionName + "('" + code + "','"
						+ action + "');";
				webView.loadUrl(js);

				// Action 1 is key-up. If the page never reported onLoadOk it cannot handle Back,
				// so the view closes natively.
				if (DebugLog.keyCodeName(keyCode) == "Back" && event.getAction() == 1
						&& !isOnLoadOk) {
					DebugLog.log("--------------网页没有正常加载，用原生方式返回---------------");
					hide();
				}

			}
		});

		this.addView(webView);
		this.addView(loadingDot);
		this.addView(mKeyView);

	}

	String KeyCallbackFunctionName;
	boolean isOnLoadOk = false;

	public void SetCallBack(PayViewCallBack callback) {
		callBack = callback;
	}

	int id;
	int payResultCode = 0;

	/**
	 * Handlers built with no Looper argument bind to the thread that constructs the view, so
	 * bridge calls from the WebView's script thread get their view work run there.
	 */
	Handler jsHideLoadingDotHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDot.Hide();
		}
	};

	Handler jsHideHandler = new Handler() {
		public void handleMessage(Message msg) {
			hide();
		}
	};

	public int hide() {
		this.setVisibility(View.INVISIBLE);
		IsShow = false;
		callBack.onHide(payResultCode);
		
		// Reloading the blank page stops the pay page and leaves it clear for the next show().
		webView.loadData("<html><body style='background-color: #32363a;'></body></html>",
				"text/html", "utf-8");
		
		return payResultCode;
	}

	public boolean IsShow = false;

	public PayViewCallBack callBack = null;

	String tip;
	String price;
	String notifyUrl;
	String name;
	String gameId;
	String orderNum;

	/**
	 * Keys are read in order, and the first missing one throws, so that field and each later field
	 * keep their previous values.
	 */
	public void setData(JSONObject object) {
		try {
			tip = object.getString("tip");
			price = object.getString("price");
			notifyUrl = object.getString("notifyUrl");
			name = object.getString("name");
			gameId = object.getString("gameId");
			payUrl = object.getString("payUrl");
			isCharge = object.getInt("isCharge");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String show(int gameId) {
		this.id = gameId;
		
		
		// The suffix is 100000 × [1,10), truncated to 100000–999999, so id 7 gives
		// <millis>GAMEID7GAMEID482913.
		orderNum = System.currentTimeMillis() + "GAMEID" + this.id + "GAMEID"
				+ (int) (100000.0 * ((Math.random() * 9.0) + 1.0));

		mKeyView.Focus();

		webView.loadUrl(payUrl);
		
		this.setVisibility(View.VISIBLE);

		IsShow = true;

		payResultCode = 0;
		
		
		
		return orderNum;
	}

	public interface PayViewCallBack {
		public void onHide(int result) ;
	}
}
