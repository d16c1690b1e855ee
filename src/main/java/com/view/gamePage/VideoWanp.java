/*
 * Shows a looping video for one index inside a frame that stays hidden until playback starts.
 * setSize must run first, since it sets the cache path (rootPath/index.mp4) and the layout size.
 * Start then streams the URL when app.isMagicBox is set, plays the cached file if it exists, or
 * downloads it on a background thread. The downloader writes a .tmp file, renames it and posts to
 * videoViewHandler, which hands the file to the VideoView; a failure schedules retryDownload,
 * which waits 500 ms and calls LoadVideo again. recycle sets the volatile isRecycle flag that both
 * worker threads poll, tears down the view and interrupts them.
 */
package com.view.gamePage;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.app.CustomApplication;
import com.download.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.client.ClientProtocolException;

public class VideoWanp extends FrameLayout {
	
	/**
	 * While true, the next Start builds and adds a fresh VideoView; recycle sets it back so a
	 * recycled frame gets a new view.
	 */
	private boolean firstStart = true;
	
	private   android.content.Context Context;
	/**
	 * True while a stream or download is pending; Start skips all work while it is set, and only
	 * the handler or recycle clears it.
	 */
	boolean LoadIng = false;
	int BUFFER_SIZE = 32 * 1024;
	private Thread DownloadThread = null;
	private Thread RetryDownloadThread = null;
	private android.widget.FrameLayout.LayoutParams VideoViewParams;
	String videoUrl = "";
	VideoView TheVideoView;
	public static interface VideoWanpCallBack{
		/**
		 * Returning true lets the prepared player become visible and loop; false leaves the frame
		 * hidden and the player idle.
		 */
		public boolean onLoadOver(int index);
	}
	public VideoWanpCallBack icallBack = null;
	public void SetVideoWanpCallBack(VideoWanpCallBack cb){
		icallBack = cb;
	}

	// On a playback error, switch to streaming and start again
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			DebugLog.log("无法播放");
			// The flag makes the Start call below take the streaming branch instead of the cache
			// or download path.
			app.isMagicBox = true;
			Start(videoUrl);
			return true;
		}
	};
	public VideoWanp(Context context ) {
        super(context);
        app=(CustomApplication)context.getApplicationContext(); 
        Context=context;
        setVisibility(FrameLayout.INVISIBLE);
	 
    }
	CustomApplication app;

	String filePath ;	
	/**
	 * Relies on filePath already set by setSize; the worker runs off the UI thread and reports
	 * back only through videoViewHandler.
	 */
	final void LoadVideo(final String url) {
		DownloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
					InputStream is = null;
					FileOutputStream fos = null;
					HttpURLConnection connection = null;
					try {
						URL downloadUrl = new URL(url);
						connection = (HttpURLConnection) downloadUrl.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(7000);
						connection.setRequestProperty("User-agent", "GuGuGameApp");

						// Any other status throws, so the catch block schedules a retry just as
						// for a network error.
						if (connection.getResponseCode() == 200) {
							is = connection.getInputStream();
							// Written beside filePath and renamed once complete, so Start never finds a
							// partial video there.
							File file = new File(filePath + ".tmp");
							fos = new FileOutputStream(file);							
							byte[] buffer = new byte[BUFFER_SIZE];
							int length = 1;
							int TmpLen = 0;							
							// Fill the buffer completely before writing it, flush the rest at end of stream
							while (length > 0 && isRecycle==false ) {
								length = is.read(buffer, TmpLen, BUFFER_SIZE - TmpLen);
								if (length > 0) {								
									TmpLen += length;
									if ( TmpLen >= BUFFER_SIZE) {
										fos.write(buffer, 0, TmpLen);
										TmpLen = 0;
									}
								}else{
									fos.write(buffer, 0, TmpLen);
								}
							}
							DebugLog.log("视频下载完成");
							// After recycle the rename and message are skipped, so a stopped
							// download never becomes the cached file.
							if(isRecycle !=true){
								file.renameTo(new File(filePath));
								// The empty message only wakes the handler, which reads filePath
								// itself.
								videoViewHandler.sendMessage(Message.obtain());
								}						
						} else {
							throw new ClientProtocolException();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(isRecycle!=true){
						DebugLog.log("视频下载失败,重新下载");							
						retryDownload(url);						
						}
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
							if (connection != null) {
								connection.disconnect();
							}
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
		}
		});
		DownloadThread.start();
	}
	 
	/**
	 * A Handler built without a Looper runs on the looper of the thread that constructed this
	 * view, so VideoView calls stay on that thread.
	 */
	Handler videoViewHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(TheVideoView!=null){		
			TheVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					if(icallBack!=null&&mp!=null){						
					if(icallBack.onLoadOver(index)==true){
						setVisibility(FrameLayout.VISIBLE);
						mp.setLooping(true);
						mp.start();}
					}
				}
		});	
			TheVideoView.setVideoPath(filePath);			
			// Clearing this lets later Start calls act again.
			LoadIng = false;
			}
		}		
};	

	/**
	 * A pending retry is interrupted first; its sleep then throws InterruptedException, so only
	 * the newest retry goes on to call LoadVideo.
	 */
	final void retryDownload(final String url){
		if(RetryDownloadThread!=null){
			RetryDownloadThread.interrupt();
			RetryDownloadThread = null;			
		}
		RetryDownloadThread = new Thread(new Runnable(){
			public void run(){
				try{
				Thread.sleep(500);
				if(isRecycle!=true){
						DebugLog.log("视频开始重新加载");
						LoadVideo(url);
						}else{
							DebugLog.log("视频已死，不重新加载了");
						}
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				
				
			}			
		});
		RetryDownloadThread.start();		
	}
	int index;

	/**
	 * Returns 2 when the cached file exists, even if it is already playing and nothing is reset;
	 * returns 1 for streaming, for starting a download, or when a load is already pending.
	 */
	public int Start(String url) {
		int returnValue = 1;
		// Clearing the flag re-arms the download loop and retries after an earlier recycle.
		isRecycle =false;
		videoUrl = url;
		if(app.useHttpImages)videoUrl=videoUrl.replace("https", "http");
		if ( !LoadIng ) {
			if(firstStart){
				firstStart = false;
				 TheVideoView=new VideoView(Context);
				 TheVideoView.setOnErrorListener( videoErrorListener);
				 TheVideoView.setLayoutParams(VideoViewParams);
				
				 addView(TheVideoView);
				 
				 
				 
			}		
			if(app.isMagicBox){
				DebugLog.log("//直接读取网络流，缓冲播放,直接读取网络流用http协议");
				LoadIng = true;				
				Uri video=Uri.parse( videoUrl.replace("https", "http"));
				TheVideoView.setVideoURI(video);
				TheVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						if(icallBack!=null&&mp!=null){						
						if(icallBack.onLoadOver(index)==true){
							setVisibility(FrameLayout.VISIBLE);						
							mp.setLooping(true);
							mp.start();}
						}
					}
			});	
			}else{
			if(new File(filePath).exists()){
				
				if(TheVideoView.isPlaying()!=true){
					if(TheVideoView==null){
						 TheVideoView=new VideoView(Context);
						 TheVideoView.setLayoutParams(VideoViewParams);
						 DebugLog.log("TheVideoView==null");
						 addView(TheVideoView);
					}
					TheVideoView.setVideoPath(filePath);
					TheVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								if(mp!=null){
								setVisibility(FrameLayout.VISIBLE);
								mp.setLooping(true);
								mp.start();}
							}
						});	
					}
				returnValue = 2;
			}else{
				LoadIng = true;
				LoadVideo(videoUrl);
			}
			}
		}
		
		return returnValue;

	}
	
	
	/**
	 * Volatile so the download and retry threads see the write made by recycle.
	 */
	volatile boolean isRecycle;
	public void recycle() {
		setVisibility(FrameLayout.INVISIBLE);		
		isRecycle = true;
		if(TheVideoView!=null){
		firstStart = true;
		LoadIng = false;		
		TheVideoView.stopPlayback();		
		TheVideoView.suspend();
		removeAllViews();
		TheVideoView = null;
		}
		if(DownloadThread!=null){
			DownloadThread.interrupt();
			DownloadThread = null;			
		}
		if(RetryDownloadThread!=null){
			RetryDownloadThread.interrupt();
			RetryDownloadThread = null;			
		}
		
		
	}

	/**
	 * Float sizes are truncated, e.g. 320.7 becomes 320; index 3 gives rootPath/3.mp4, and a true
	 * recycle deletes that file so the next Start downloads it again.
	 */
	public void setSize(float widthF, float heightF ,int index ,boolean recycle) {
		
			VideoViewParams = new FrameLayout.LayoutParams((int)widthF,(int)heightF);
				this.index = index;
				
		if(app.rootPath==null)app.scanStoragePaths();
			filePath = app.rootPath+"/"+index+".mp4";
			if(recycle){
				File file = new File(filePath);
				if(file.exists()){file.delete();}
			}
			
	}

}
