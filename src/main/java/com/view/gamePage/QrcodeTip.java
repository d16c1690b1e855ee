/*
 * Shows a small hint box along the top: a background strip holding a caption and an arrow image,
 * placed inside a full-width bar two gapTiny tall. The constructor builds everything through Init,
 * and the box starts hidden. Show reveals it, optionally setting the caption first, and Hide
 * removes it from layout again. All sizes derive from CustomApplication's screen measurements.
 */
package com.view.gamePage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

/** 二维码提示标签 */
public class QrcodeTip extends FrameLayout {
	private CustomApplication app; /** 自适应分辨率 */
	private RelativeLayout TipWanp; /** 图标大容器 */
	private LinearLayout TipWanpColor; /** 标签背景 */
	private TextView Text; /** 图标标签字符 */
	private Context Context; /** 上下文 */

	public QrcodeTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.Context = context; /** 参数初始化 */
		this.app = (CustomApplication) this.Context.getApplicationContext();
		// The views exist once construction ends, so Show and Hide can be called any time
		// afterwards.
		this.Init();
	}

	/** 隐藏标签 */
	public void Hide() {
		this.TipWanp.setVisibility(FrameLayout.GONE);
	}

	/** 初始化标签 */
	public void Init() {
		/** 参数初始化 */
		android.widget.FrameLayout.LayoutParams layoutParams = new LayoutParams(app.screenWidth, app.gapTiny * 2);
		// The outer bar spans the screen width and is twice gapTiny tall, which leaves room below
		// the one-gapTiny box.
		this.setLayoutParams(layoutParams);
		float gap = (float) this.app.contentWidth / 2;
		float end = this.app.gapTiny;
		// The visible tip box is half of contentWidth wide and one gapTiny tall. Fractions are dropped
		// by the int cast.
		layoutParams = new LayoutParams((int) gap, (int) end); /** 赋值给布局参数 */
		this.TipWanp = new RelativeLayout(this.Context);
		this.TipWanp.setLayoutParams(layoutParams);
		// Starts GONE so nothing shows until Show is called.
		this.TipWanp.setVisibility(FrameLayout.GONE);
		/** 配置字符背景色参数 */
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.TipWanpColor = new LinearLayout(Context); /** 创建标签布局对象 */
		// The background strip hugs the left edge of the box and is only as wide as its content,
		// so its width follows the caption length.
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		this.TipWanpColor.setLayoutParams(layout);
		this.TipWanpColor.setBackgroundResource(R.drawable.qrcode_tip_bg);
		this.TipWanpColor.setPadding(0, 0, 0, 0);
		/** 图标各种参数的获取 */
		LinearLayout IcoWanp = new LinearLayout(Context);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, app.gapTiny);
		// The left margin is 30% of gapTiny, e.g. 18 px for a gapTiny of 60.
		l.setMargins((int) ((float) app.gapTiny * 0.3), 0, 0, 0);
		IcoWanp.setLayoutParams(l);
		IcoWanp.setGravity(Gravity.CENTER);
		IcoWanp.setId(111);
		ImageView IcoImg = new ImageView(Context);/** 创建标签图片框 */
		IcoImg.setAlpha(0.75f);
		IcoImg.setImageResource(R.drawable.qrcode_tip_arr); /** 载入图片 **/
		gap = this.app.gapTiny;
		layout = new RelativeLayout.LayoutParams((int) gap, (int) gap);
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, IcoWanp.getId());
		IcoImg.setLayoutParams(layout);
		FrameLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, app.gapTiny);
		this.Text = new TextView(Context);/**  创建标签文本框 ***/
		// Caption font is gapTiny / 1.7, about 35 px for a gapTiny of 60.
		this.Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.app.gapTiny / 1.7f);
		this.Text.setTextColor(getResources().getColor(R.color.lightLightWhite));
		this.Text.setLayoutParams(layoutParams2); /** 标签图标参数等配置安装 **/
		this.Text.setGravity(Gravity.CENTER); 
		IcoWanp.addView(this.Text);
		this.TipWanpColor.addView(IcoWanp);
		this.TipWanpColor.addView(IcoImg);
		this.TipWanp.addView(this.TipWanpColor);
		this.addView(this.TipWanp);
		// Shifts the box right by gapTiny from the bar's left edge.
		this.TipWanp.setX(this.app.gapTiny);
		this.TipWanp.setY(0);
		// The tip never takes focus, so key navigation passes over it.
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
	}

	/** 显示标签 */
	public void Show() {
		this.TipWanp.setVisibility(FrameLayout.VISIBLE);
	}

	/** 显示标签字符**/
	public void Show(String Cmd) {
		this.Text.setText(Cmd);
		this.TipWanp.setVisibility(FrameLayout.VISIBLE);
	}
}
