/*
 * Shows a QR code in one of three layouts: a bordered square in the top-left corner, a band of
 * height MiddleWanpHeight across the screen with a caption under the code, or the whole screen
 * with a larger caption and a round-cornered image over the centre of the code. Init builds the
 * child views and all three sets of layout params once, and each show method calls it first.
 * setMiddleWanpHeight and setUrl must run before the first show, since Init reads MiddleWanpHeight
 * and every show passes Url to the Qrcode. State records the current layout, so repeated calls to
 * the same show method only refresh content. Recognised arrow and Back keys are forwarded to the
 * QrcodeCornerBack given to setCoall.
 */
package com.view.gamePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.view.BorderFrameLayout;

/** 二维码对象 */
public class QrcodeCorner extends FrameLayout {
	/** 布局变化状态 */
	public String State = "";
	private float FullTextY; // 全屏下二维码字符的独立Y轴的位置
	private float MiddleTextY; // 中间状态下二维码字符的独立Y轴的位置
	/**
	 * Guards Init so the child views are created and added only once, however many show calls
	 * follow.
	 */
	private boolean IsInit = false; // 是否初始化
	private int CornerWidth; // 二维码角落状态的宽度
	private int MiddleWanpHeight; // 二维码容器的中间高度
	private int FullTextHeight; // 全屏字符高度
	private int MiddleTextHeight; // 中间字符高度
	private int MiddleqrcodeX;// 二维码独立的X轴位置
	private int MiddleqrcodeY; // 二维码独立的Y轴位置
	private int FullqrcodeX;
	private int FullqrcodeY;
	private int qrcodeSize; // 二维码整体大小

	private FrameLayout Wanp; // 二维码容器
	private FrameLayout.LayoutParams CornerWanpParams; // 角落状态参数
	private FrameLayout.LayoutParams MiddleWanpParams; // 中间状态参数
	private FrameLayout.LayoutParams FullWanpParams; // 全屏状态参数
	private FrameLayout.LayoutParams CornerParams; // 二维码角落状态
	private FrameLayout.LayoutParams MiddleParams; // 二维码中间状态
	private FrameLayout.LayoutParams FullParams; // 二维码全屏状态
	private FrameLayout.LayoutParams MiddleTextViewParams; // 中间状态字符参数 配合MiddleParams一起使用
	private FrameLayout.LayoutParams CornerTextViewParams; // 角落状态字符参数 配合CornerParams一起使用
	private FrameLayout.LayoutParams FullTextViewParams; // 全屏状态字符参数 配合FullParams一起使用

	private Context Context;
	private String CornerText;
	private String Url;
	private String qrcodeText = "";
	private Qrcode qrcode; /** 二维码对象 */
	public QrcodeCornerBack icallBack = null; /** 回调接口 */
	private CustomApplication app;
	private BorderFrameLayout Forcus; /** 边框对象 */
	private TextView Text; /** 二维码标签字符 */
	private ImageView IcoImg; /** 头像 */
	private Bitmap ImageBitmap; /** 存储头像对象的bitmap */
	private int IcoImgWidth; /** 头像大小 */

	/**
	 * Only keeps the application reference and hides the view; children are built lazily on the
	 * first show call.
	 */
	public QrcodeCorner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.Context = context;
		app = (CustomApplication) Context.getApplicationContext();
		this.setY(0);
		this.setVisibility(View.INVISIBLE);
	}

	/** 接口初始化 */
	private void Init() {
		if (!IsInit) {
			IsInit = true;
			// Dividing by 1.4285715f scales by about 0.7, so a screen height of 1080 gives 720 *
			// 0.7 = 504 before gapTiny is added; this square is both the corner size and the
			// border frame size.
			CornerWidth = (int) (app.screenHeight / 3 * 2 / 1.4285715f + app.gapTiny); // 角落参数
			// The QR area is the corner square minus the borderWidth border on each side, e.g. 504 -
			// 2 * 20 = 464.
			qrcodeSize = CornerWidth - app.borderWidth * 2; // 减去两侧边框
			// With a 464 QR area the middle caption is 77 px tall and the full-screen caption on
			// the next line is 154 px; the int casts drop fractions.
			MiddleTextHeight = (int) (((float) qrcodeSize) / 6); // 中间状态参数
			FullTextHeight = (int) (((float) qrcodeSize) / 3); // 全屏参数
			this.CornerParams = new FrameLayout.LayoutParams(CornerWidth, CornerWidth);// 边框大小
			this.Wanp = new FrameLayout(this.Context);
			// In corner state the container fills the square inside the border, inset by
			// borderWidth on every side.
			this.CornerWanpParams = new FrameLayout.LayoutParams(qrcodeSize, CornerWidth - app.borderWidth * 2);
			this.CornerWanpParams.setMargins(app.borderWidth, app.borderWidth, app.borderWidth, app.borderWidth);
			this.CornerTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					MiddleTextHeight); // 字符参数
			this.Text = new TextView(this.Context);
			this.Text.setTextColor(getResources().getColor(R.color.lightWhite));
			this.Text.setGravity(Gravity.CENTER);
			this.qrcode = new Qrcode(this.Context);/** 二维码对象 */
			this.Forcus = new BorderFrameLayout(Context, CornerWidth, CornerWidth, // 边框的参数配置
					app.borderWidth, R.color.haloBlue);
			Wanp.addView(qrcode);
			Wanp.addView(Text);
			addView(Wanp);
			addView(Forcus);
			//二维码位置
			this.MiddleqrcodeY = (MiddleWanpHeight - (MiddleTextHeight + qrcodeSize)) / 2; //中间状态下二维码的起始Y轴位置
			this.MiddleqrcodeX = (app.screenWidth - qrcodeSize) / 2;
			// Centres the caption in the gap left below the code: 79 + 464 + (700 - 79 - 464 - 77)
			// / 2 = 583.
			this.MiddleTextY = MiddleqrcodeY + qrcodeSize + (MiddleWanpHeight - MiddleqrcodeY - qrcodeSize - MiddleTextHeight) / 2;
			
			this.MiddleTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,MiddleTextHeight);
			this.MiddleParams = new FrameLayout.LayoutParams(app.screenWidth,MiddleWanpHeight);
			this.MiddleWanpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			this.MiddleWanpParams.setMargins(0, 0, 0, 0);
			/** 全屏参数 */
			//二维码位置
			this.FullqrcodeY = ((app.screenHeight - (FullTextHeight + qrcodeSize)) / 2); //全屏状态下二维码的起始Y轴位置
			this.FullqrcodeX = ((app.screenWidth - qrcodeSize) / 2);
			this.FullTextY = FullqrcodeY + qrcodeSize;
			
			this.FullTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FullTextHeight);
			this.FullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);// 二维码全屏参数
			this.FullWanpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// 头像
			this.IcoImgWidth = qrcodeSize / 6;
			IcoImg = new ImageView(this.Context); // 创建二维码头像对象变量
			FrameLayout.LayoutParams layoutParams = new LayoutParams(IcoImgWidth,IcoImgWidth);
			IcoImg.setLayoutParams(layoutParams);
			IcoImg.setScaleType(ScaleType.FIT_XY);
			IcoImg.setX((app.screenWidth - IcoImgWidth) / 2);
			IcoImg.setY(FullqrcodeY + (qrcodeSize - IcoImgWidth) / 2);
			Wanp.addView(IcoImg);
		}
	}

	/** 获得焦点 */
	public void Focus() {
		// Focus is enabled in both modes before it is requested so the view receives key events;
		// onKeyDown turns focusability off again when it hands control away.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();
	}

	/** 隐藏二维码桢 */
	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	/** 焦点变化时不做处理 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
	}

	/** 按键调度事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each recognised key drops focusability before calling back so focus can move elsewhere,
		// and returns true to consume the event; any other key returns false for normal dispatch.
		// icallBack must already be set through setCoall when a recognised key arrives.
		if (DebugLog.keyCodeName(keyCode) == "Left") {
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			icallBack.onLeft();
		} else if (DebugLog.keyCodeName(keyCode) == "Right") {
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			icallBack.onUnder();
		} else if (DebugLog.keyCodeName(keyCode) == "Under") {
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			icallBack.onUnder();
		} else if (DebugLog.keyCodeName(keyCode) == "Up") {
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			icallBack.onUp();
		} else if (DebugLog.keyCodeName(keyCode) == "Back") {
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			icallBack.onBack();
		} else {
			return false;
		}
		return true;
	}

	/** 控件回收释放 */
	public void recycle() { 
		// The ImageView is detached from ImageBitmap before that bitmap is recycled, so it does
		// not keep drawing a recycled bitmap.
		this.setVisibility(FrameLayout.GONE);
		if (qrcode != null) {
			qrcode.recycle();
		}
		if (IcoImg != null) {
			IcoImg.setImageBitmap(null);
		}
		if (ImageBitmap != null) {
			ImageBitmap.recycle();
			ImageBitmap = null;
		}
	}

	/** 设置回掉接口 */
	public void setCoall(QrcodeCornerBack coall) {
		this.icallBack = coall;
	}

	/** 二维码容器的中间高度 */
	public void setMiddleWanpHeight(int MiddleWanpHeight) {
		this.MiddleWanpHeight = MiddleWanpHeight;
	}

	/** 设置二维码的地址和显示文字 */
	public void setUrl(String url, String cmd) {
		this.Url = url;
		this.qrcodeText = cmd;
	}

	/** 角落状态 */
	public void showCorner() {
		// Init runs only on the first call, but the code is regenerated from the current Url on
		// every call; layout params are swapped only when coming from another state.
		Init();
		if (qrcode != null) {
			qrcode.Init(this.Url, qrcodeSize);
		}
		this.setVisibility(View.VISIBLE);
		Text.setText(CornerText);
		EventTracker.onEvent(Context, "LookGameDetailsTopRightQrcode");
		if (!State.equals("Corner")) {
			State = "Corner";
			this.setLayoutParams(CornerParams);
			this.setX(0);
			this.setY(0);
			this.Wanp.setLayoutParams(CornerWanpParams);
			this.Wanp.setBackgroundResource(R.color.mainBlack);
			int textSize = (int) (app.gapTiny / 1.7f);
			qrcode.setX(0);
			qrcode.setY(0);
			this.Text.setLayoutParams(CornerTextViewParams);
			// Places the caption one and a half text sizes below the code, although the caption
			// stays hidden in this state.
			this.Text.setY(textSize / 2f + textSize + qrcodeSize);
			this.Text.setVisibility(FrameLayout.GONE);
			this.Forcus.setVisibility(View.VISIBLE);
			this.IcoImg.setVisibility(View.INVISIBLE);
		}
	}

	/** 全屏状态 */
	public void showFull(Bitmap icoImg) {
		Init();
		if (qrcode != null) {
			qrcode.Init(this.Url, qrcodeSize);
		}
		this.setVisibility(View.VISIBLE);
		// The rounding radius is IcoImgWidth / 3.5, e.g. 77 / 3.5 = 22 px; the bitmap is rebuilt
		// on each call, even when State is already Full.
		this.ImageBitmap = DebugLog.roundCorners(icoImg, ((int) (this.IcoImgWidth / 3.5f)));
		this.IcoImg.setImageBitmap(this.ImageBitmap);
		this.Text.setText(this.qrcodeText);
		if (!State.equals("Full")) {
			State = "Full";
			this.setLayoutParams(this.FullParams);
			this.setX(0);
			this.setY(0);
			this.Wanp.setLayoutParams(FullWanpParams);
			this.Forcus.setVisibility(View.GONE);
			qrcode.setX(this.FullqrcodeX);
			qrcode.setY(this.FullqrcodeY);
			this.Text.setY(FullTextY);
			this.Text.setVisibility(FrameLayout.VISIBLE);
			// Font size is the caption box height divided by 3.5: 154 / 3.5 = 44 px.
			this.Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.FullTextHeight / 3.5f);
			this.Text.setLayoutParams(FullTextViewParams);
			this.IcoImg.setVisibility(View.VISIBLE);
			// Full is the only state that sets a background on the outer view itself.
			this.setBackgroundResource(R.color.mainBlack);
		}
	}

	/** 二维码中间状态 */
	public void showMiddle() {
		Init();
		if (qrcode != null) {
			qrcode.Init(this.Url, qrcodeSize);
		}
		this.setVisibility(View.VISIBLE);
		this.Text.setText(this.qrcodeText);
		if (!State.equals("Middle")) {
			State = "Middle";
			this.setLayoutParams(this.MiddleParams);
			this.setX(0);
			this.setY(0);
			this.Wanp.setLayoutParams(MiddleWanpParams);
			this.Forcus.setVisibility(View.GONE);
			qrcode.setX(this.MiddleqrcodeX);
			qrcode.setY(this.MiddleqrcodeY);
			this.Text.setY(MiddleTextY);
			this.Text.setVisibility(FrameLayout.VISIBLE);
			// Middle caption font is 77 / 2.1, about 36.7 px.
			this.Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.MiddleTextHeight / 2.1f);
			this.Text.setLayoutParams(MiddleTextViewParams);
			this.IcoImg.setVisibility(View.INVISIBLE);
		}
	}

	/** 接口回调 */
	public interface QrcodeCornerBack {
		/** 左边 */
		public void onLeft();
		/** 下边 */
		public void onUnder();
		/** 上边 */
		public void onUp();
		/** 后退键 */
		public void onBack();
	}
}
