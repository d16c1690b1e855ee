/*
 * A frame view that shows one of two status icons at its left edge and, on request, a timed text
 * bubble naming finished downloads. layout must run before setState or showInstallTip, because it
 * creates both icons and records the height and icon width that the bubble's sizes are derived
 * from. showInstallTip builds a new bubble on each call and schedules a TipsTimerTask on a fresh
 * Timer to hide it later. handler is a TipsHideHandler bound to this view.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.util.List;
import java.util.Timer;

public class ManagementTips extends FrameLayout {
	Handler handler = new TipsHideHandler(this);
	/**
	 * width and height are recorded by layout. iconWidth sets how far right of the icons the
	 * bubble starts.
	 */
	private int width,height,iconWidth;
	private ImageView updateIcon;
	private ImageView downloadIcon;
	RelativeLayout tipLayout;
	private CustomApplication app;
	private Context context;
	
	public ManagementTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ManagementTips(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.app =(CustomApplication)context.getApplicationContext();
		this.context = context;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call creates and adds a fresh pair of icons and replaces the fields. Example with
	 * height 99: tipHeight is 33, the icons' y is (99-33)/2+4 = 37, and iconWidth is
	 * (int)(33*0.8181818) = 26.
	 */
	public void layout(int width, int height,float initX,float initY) {
		this.width = width;
		this.height = height;                                            
		// The frame is made 100 times the given width at the given height, and this view takes
		// those params further down.
		FrameLayout.LayoutParams outlineMask = new FrameLayout.LayoutParams(width*100,height);
		int  tipHeight = (int) (height/3f);
		int x = 0;int y = (int)((height-tipHeight)/2f+4);
		iconWidth = (int) (tipHeight*0.8181818f);
		// Both icons share one LayoutParams object and the same position, so they occupy one spot
		// and setState chooses which one is shown.
		FrameLayout.LayoutParams iconlp = new FrameLayout.LayoutParams(iconWidth,tipHeight);
		updateIcon = new ImageView(this.context);
		updateIcon.setLayoutParams(iconlp);
		updateIcon.setImageResource(R.drawable.has_update_ico);
		updateIcon.setVisibility(View.GONE);
		updateIcon.setX(x);
		updateIcon.setY(y);

		downloadIcon = new ImageView(this.context);
		downloadIcon.setLayoutParams(iconlp);
		downloadIcon.setImageResource(R.drawable.has_download_ico);
		downloadIcon.setVisibility(View.GONE);
		downloadIcon.setX(x);
		downloadIcon.setY(y);

		this.setLayoutParams(outlineMask);
		this.addView(updateIcon);
		this.addView(downloadIcon);
		this.setX(initX);
		this.setY(initY);
	}

	/**
	 * "down" shows the download icon and "update" shows the update icon. Any other value leaves
	 * both unchanged. A null state throws, because equals is called on it. The method needs layout
	 * to have run first, or the icon fields are null.
	 */
	public void setState(String state){

		if(state.equals("down")) {
			downloadIcon.setVisibility(View.VISIBLE);
			updateIcon.setVisibility(View.GONE);
		} else if(state.equals("update")) {
			updateIcon.setVisibility(View.VISIBLE);
			downloadIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The list is raw, and its first element is cast to String. An empty list does nothing.
	 * Example with height 70: tipHeight is 50, y is 10, the text size is 50/2.3 ≈ 21.7 px,
	 * paddingH is 10, arrowW is (int)(10/1.3) = 7 and arrowH is 14.
	 */
	public void showInstallTip(List apks) {
		if(apks.size()>0) {
			DebugLog.log("ShowInstallTip2");
			String name = (String) apks.get(0);
			String tipText = "上次您下载的 "+name+" 已完成，可在管理页面安装";
			// With more than one apk, only the first name is shown, in the "等" wording.
			if(apks.size()>1) {
				tipText = "上次您下载的 "+name+" 等已完成，可在管理页面安装";
			}
			int  tipHeight = (int) (height/1.4f);

			int y = (int)((height-tipHeight)/2f);
			float tipTextSize = tipHeight/2.3f;
			int paddingH = (int) (tipTextSize/2f);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tipHeight);
			this.tipLayout = new RelativeLayout(this.context);
			this.tipLayout.setLayoutParams(lp);
			this.tipLayout.setPadding(0,0,0,0);
			// The bubble starts one and a half icon widths from the left, clear of the status
			// icon.
			this.tipLayout.setX(iconWidth*1.5f);
			this.tipLayout.setY(y);
			

			int arrowW = (int) (paddingH/1.3f);
			int arrowH = arrowW*2;
			

			RelativeLayout.LayoutParams tipTextlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tipHeight);
			// The text is pushed right by the arrow's width. The arrow has no horizontal rule, so
			// it sits at the left edge in that gap, centred vertically.
			tipTextlp.setMargins(arrowW,0,0,0);

			TextView tipTxt = new TextView(this.context);
    			tipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
    			tipTxt.setTextColor(this.getResources().getColor(R.color.lightWhite));
    			tipTxt.setLayoutParams(tipTextlp);
    			tipTxt.setBackgroundResource(R.drawable.management_tipstip_text_bg);
    			tipTxt.setGravity(Gravity.CENTER_VERTICAL);
    			tipTxt.setPadding(paddingH, 0, paddingH, 0);

			SpannableStringBuilder style=new SpannableStringBuilder(tipText);
			// The fixed prefix before the name is seven characters long, so indices 7 to
			// 7+name.length() cover exactly the name, which is drawn in blue.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),7,7+name.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			tipTxt.setText(style);

			ImageView arrow = new ImageView(this.context);
			arrow.setImageResource(R.drawable.management_tip_arr);
			RelativeLayout.LayoutParams arrowlp = new RelativeLayout.LayoutParams(arrowW,arrowH);
			arrowlp.addRule(RelativeLayout.CENTER_VERTICAL);
			arrow.setLayoutParams(arrowlp);

			this.tipLayout.addView(tipTxt);
			this.tipLayout.addView(arrow);
			
			// Each call adds another bubble view. tipLayout keeps a reference only to the newest
			// one.
			this.addView(this.tipLayout);
			
			Timer timer = new Timer();    
			// The hide task runs after 8 s on a Timer thread. A new Timer is created on every
			// call, and the task cancels it once it has run, which ends its thread.
			timer.schedule(new TipsTimerTask(this, timer), 8000);
		}
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}
}
