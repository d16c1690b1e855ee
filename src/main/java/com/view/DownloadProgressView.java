/*
 * Shows a download's progress bar and a text row with speed, remaining time, total size or a
 * status message. Callers size it with layoutBars, give the total with setFileSize, switch mode
 * with resetProgress, startCalculating, pause, queue, showStatus or showInstalled, and feed byte
 * counts through setCompleteSize. The state field decides whether setCompleteSize also derives
 * speed and time; those strings are posted to ProgressHandler, which writes them back through
 * setSpeedAndTime and collects speed samples into the shared speedSamples list.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.DebugLog;
import com.gugugame.gugu.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadProgressView extends FrameLayout{

	private Context context;
	
	/**
	 * 控制配置及全局变量
	 */
	private int stepWidth,barWidth		= 0;
	private long lastTickTime 			= 0;
	private long lastDownloadedSize		= 0;
	private long totalSize,downloadedSize;
	private float progressFraction		= 0;
	/**
	 * Besides 1 and 2, resetProgress sets 0; only 2 makes setCompleteSize compute speed and time.
	 */
	private int state					= 1;  //1:等待,2:下载中

	private DecimalFormat speedFormat	= new DecimalFormat("#.#");
	
	
	
	/**
	 * 控件
	 */
	private TextView speedText,timeText,sizeText,statusText,remainText;
	private FrameLayout barFill,barTrack;
	private RelativeLayout infoRow;

	/**
	 * Smoothed speed in KB, kept across calls so each new reading is averaged with it.
	 */
	private double speed;
	/**
	 * Raw list of Integer KB speeds of at least 30, filled by ProgressHandler and replaced by a
	 * new list on resetProgress.
	 */
	ArrayList speedSamples = new ArrayList();


	public DownloadProgressView(Context context) {
		super(context);
		this.context 		= context;
		barFill 			= new FrameLayout(this.context);
		barTrack 			= new FrameLayout(this.context);
		infoRow 			= new RelativeLayout(this.context);
		speedText 			= new TextView(this.context);
		// Id 1 is the anchor for sizeText's RIGHT_OF rule in layoutBars.
		speedText.setId(1);
		speedText.setTextColor(getResources().getColor(R.color.blue));
		timeText 			= new TextView(this.context);
		timeText.setTextColor(getResources().getColor(R.color.lightWhite));
		sizeText 			= new TextView(this.context);
		sizeText.setTextColor(getResources().getColor(R.color.lightWhite));
		remainText 			= new TextView(this.context);
		remainText.setTextColor(getResources().getColor(R.color.lightWhite));
		remainText.setVisibility(GONE);
		statusText 			= new TextView(this.context);
		statusText.setTextColor(getResources().getColor(R.color.blue));

		barTrack.addView(barFill);
		addView(barTrack);

		infoRow.addView(statusText);
		infoRow.addView(speedText);
		infoRow.addView(timeText);
		infoRow.addView(remainText);
		infoRow.addView(sizeText);
		addView(infoRow);

	}

	/**
	 * 移动进度条
	 */
	private void moveBar(float distance){
		// The fill has the track's size and sits inside it, so x -barWidth shows no fill and x 0
		// shows a full bar.
		barFill.setX(distance);
	}

	public void resetProgress(){
		state 							= 0;
		downloadedSize 					= 0;
		progressFraction 				= 0;
		barFill.setX(-barWidth);

		sizeText.setVisibility(VISIBLE);
		timeText.setVisibility(VISIBLE);
		speedSamples 					= new ArrayList();

		setSpeedAndTime(" "," ");

		DebugLog.log("reset()");
	}


	/**
	 * Example: width 500 and height 100 give border 10, innerBorder 3, a 494-pixel bar at x 3 and
	 * y 90, text rows 33 high starting at y 50, and 28-pixel text.
	 */
	public void layoutBars(int width,int height){
		int border 		= height/10;
		int innerBorder = border/3;
		barWidth 		= width-innerBorder-innerBorder;
		int rowHeight 	= height/3;
		

		LayoutParams viewParams = new LayoutParams(width,height);
		setLayoutParams(viewParams);

		LayoutParams infoRowParams = new LayoutParams(width,rowHeight);
		infoRow.setLayoutParams(infoRowParams);
		infoRow.setY(height/2);


		LayoutParams barParams = new LayoutParams(barWidth,border);
		barTrack.setLayoutParams(barParams);
		barFill.setLayoutParams(barParams);	
		stepWidth = barWidth/5;
		barTrack.setX(innerBorder);
		barTrack.setY(height-border);	
		barTrack.setBackgroundColor(-14277077);
		barFill.setBackgroundColor(getResources().getColor(R.color.blue));
		moveBar(-barWidth);

		RelativeLayout.LayoutParams speedTextLP = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,rowHeight);
		speedTextLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams sizeTextLP = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,rowHeight);
		sizeTextLP.addRule(RelativeLayout.RIGHT_OF,1);
		RelativeLayout.LayoutParams timeTextLP = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,rowHeight);
		timeTextLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		speedText.setLayoutParams(speedTextLP);
		// statusText shares speedText's params and remainText shares timeText's, so each pair sits
		// in one spot and the mode methods show one of each pair through visibility.
		statusText.setLayoutParams(speedTextLP);
		sizeText.setLayoutParams(sizeTextLP);
		sizeText.setPadding(rowHeight/2, 0, 0, 0);
		timeText.setLayoutParams(timeTextLP);
		remainText.setLayoutParams(timeTextLP);

		int rowTextSize 							= (int)(border*2.8f);	
		speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,rowTextSize);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,rowTextSize);
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,rowTextSize);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,rowTextSize);
		remainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,rowTextSize);
	}	

	/**
	 * 显示状态
	 */
	public void showStatus(String status){
		state = 1;
		barFill.setX(0);
		speedText.setVisibility(GONE);
		sizeText.setVisibility(GONE);
		timeText.setVisibility(GONE);
		//更新状态
		statusText.setVisibility(VISIBLE);
		statusText.setText(status);

		//累计速度样本
		int sampleSize = speedSamples.size();
		if(sampleSize>0){
			int sum = 0;
			for(int i=0;i<sampleSize;i++){
				int sample_speed = (int) speedSamples.get(i);
				sum+=sample_speed;
			}
		}
	}
	
	public void setSpeedAndTime(String speed,String time){
		speedText.setText(speed);
		timeText.setText(time);
	}
	
	public void startCalculating(){
		state = 2;
		lastTickTime 	= System.currentTimeMillis();
		// Baseline for the first speed reading, so the first delta counts only bytes received
		// after this call.
		lastDownloadedSize = downloadedSize;
		timeText.setVisibility(VISIBLE);
		remainText.setVisibility(GONE);
		setSpeedAndTime("计算中...","计算中...");
		sizeText.setVisibility(VISIBLE);
		statusText.setVisibility(GONE);
		speedText.setVisibility(VISIBLE);
	}
	
	public void pause(){
		state = 1;
		// Paused and queued modes show downloaded / total in the spot of the remaining time.
		remainText.setText(DebugLog.formatSize(downloadedSize)+" / "+DebugLog.formatSize(totalSize)+" ");
		remainText.setVisibility(VISIBLE);
		timeText.setVisibility(GONE);
		sizeText.setVisibility(GONE);
		statusText.setText("暂停中");
		statusText.setVisibility(VISIBLE);
		speedText.setVisibility(GONE);
		setSpeedAndTime("计算中...","");
	}
	
	public void queue(){
		state = 1;
		remainText.setText(DebugLog.formatSize(downloadedSize)+" / "+DebugLog.formatSize(totalSize)+" ");
		
		remainText.setVisibility(VISIBLE);
		timeText.setVisibility(GONE);
		sizeText.setVisibility(GONE);
		statusText.setText("排队中，等其它游戏下载完成后会自动开始下载");
		statusText.setVisibility(VISIBLE);
		speedText.setVisibility(GONE);
		setSpeedAndTime("计算中...","");
	}

	public void showInstalled(){
		barFill.setX(0);
		speedText.setVisibility(GONE);
		sizeText.setVisibility(GONE);
		timeText.setVisibility(GONE);
		statusText.setText("安装成功");
		statusText.setVisibility(VISIBLE);
	}


	public void setCompleteSize(long completeSize){
		// Negative sizes are ignored, leaving the bar and texts as they were.
		if(completeSize<0) return;

		downloadedSize = completeSize;
		//设置增量，速度计算
		progressFraction 				= 1 - (downloadedSize*1.0f/(totalSize*1.0f)); 	
		moveBar(-barWidth*progressFraction);		 	// update progress

		if(state==2){
			long diff =  downloadedSize-lastDownloadedSize;
			// Speed is the byte change since the previous call in KB, averaged with the last
			// value; elapsed time is not used. Prior 100 and a 204800-byte delta give (100+200)/2
			// = 150.
			speed = diff*1.0f/1024f+speed;
			speed = speed/2;

			String speedStr = null;
			// Zero, negative or NaN speed falls to the last branch as 0KB/S; 1536 gives 1.5M/S
			// through the one-decimal format.
			if(speed<1 && speed>0){
				speedStr  = "<1KB/S";
			}else if(speed>=1 && speed<1024){
				speedStr = (int)Math.floor(speed)+"KB/S";
			}else if(speed>=1024){
				speedStr = speedFormat.format(speed*1.0/1024)+"M/S";
			}else{
				speedStr = "0KB/S";
			}

			// Remaining bytes divided by the last delta, read as seconds; 5400 becomes 1.5 hours,
			// then hour 1, minute 30, second 0, shown as 01:30:00.
			int remainingTime 		= (int) ((totalSize-downloadedSize)*1.0f/(diff*1.0f));
			double remainingHour 	= remainingTime*1.0f/3600f;
			int 	hour 			= (int)Math.floor(remainingHour);
			double 	minuteFloat 	= (remainingHour-hour)*60;
			int 	minute 			= (int)Math.floor(minuteFloat);
			double secondFloat 	= (minuteFloat-minute)*60;
			int second 			= (int)Math.floor(secondFloat);
			String hourStr  = (hour>=10?hour+"":"0"+hour);
			String minuteStr= (minute>=10?minute+"":"0"+minute);
			String secondStr= (second>=10?second+"":"0"+second);
			String time = hourStr+":"+minuteStr+":"+secondStr;
			// More than 24 hours shows a fixed placeholder.
			if(hour>24) time = "00.00.00";

			// The array carries the speed label, the time label and, at index 2, the raw speed
			// that ProgressHandler samples.
			Message msg = Message.obtain();
			msg.obj = new String[]{speedStr,time,speed+""};

			messageHandler.sendMessage(msg);

			lastTickTime 	= System.currentTimeMillis();
			lastDownloadedSize = downloadedSize;
		}
	}

	/**
	 * Built during construction with the no-argument Handler constructor, so it binds to the
	 * looper of the thread that creates this view and the text updates run there.
	 */
	Handler messageHandler = new ProgressHandler(this);

	public void setFileSize(long fileSize){
		this.totalSize = fileSize;
		// Must precede setCompleteSize, which divides by totalSize.
		sizeText.setText("("+DebugLog.formatSize(totalSize)+")");
	}

}
