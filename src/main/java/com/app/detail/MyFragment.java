/*
 * Download-management page that wraps a TabView built in onCreateView and relays calls from the
 * host to it, mostly keyed by gameId. These calls cover download progress, MD5 and zip check
 * progress, queue moves, completion, unpacking and cancellation. User actions in the TabView flow
 * back through MyFragmentListener to the MyFragmentCallback given to setListener. The forwarding
 * methods use myView without a null check, so they need onCreateView to have run first.
 */
package com.app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.AppInfo;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.view.my.TabView;

import java.util.Map;

public class MyFragment extends BaseFragment {
	public MyFragmentCallback listener = null;
	private TabView myView;
	private CustomApplication app;
	
	public void setUnpacking(int gameId) {
		DebugLog.log("DownlComplete-gameId111"+ gameId);
		this.myView.setUnpacking(gameId);
	}
	
	public void onProgress(int gameId, int percent) {
		this.myView.setTabProgress(gameId, percent);
	}
	
	public void setListener(MyFragmentCallback listener) {
		this.listener = listener;
	}

	public void addGame(AppInfo appInfo) {
		this.myView.bindGame(appInfo);
	}
	
	/**
	 * Unlike most calls here, this one is keyed by package name rather than gameId.
	 */
	public void markUninstalled(String packageName) {
		this.myView.markUninstalled(packageName);
	}

	/**
	 * The raw Map is passed on unchanged; its keys and values are whatever the TabView expects.
	 */
	public void setCompleteSize(Map payload) {
		this.myView.setCompleteSize(payload);
	}

	/**
	 * The flag goes straight to setExpanded, so passing true expands the TabView.
	 */
	public void setLoading(boolean loading) {
		this.myView.setExpanded(loading);
	}

	public void setCheckApk(int gameId) {
		this.myView.setCheckApk(gameId);
	}

	public void onZipProgress(int gameId, int percent) {
		DebugLog.log("MyFragment@GetMd5ZipProgress");
		this.myView.updateZipProgress(gameId, percent);		
	}

	@Override
	public void onShow() {
		this.myView.refreshHeader();
	}
	
	public void setCheckZip(int gameId) {
		this.myView.setCheckZip(gameId);
	}

	public void onMd5Progress(int gameId, int percent) {
		DebugLog.log("MyFragment@GetMd5Progress");
		this.myView.updateMd5Progress(gameId, percent);
	}

	public void onDownloadComplete(int gameId) {
		DebugLog.log("DownlComplete-gameId111"+ gameId);
		this.myView.onDownloadComplete(gameId);
	}

	public void startLineUp(int gameId) {
		DebugLog.log("lineUpStartDownload-gameId111"+ gameId);
		this.myView.startLineUp(gameId);
	}

	public void moveToLineUp(int gameId) {
		DebugLog.log("DownloadingChangesToLineUp-gameId111"+ gameId);
		this.myView.moveToLineUp(gameId);
	}

	public void cancelTask(int gameId) {
		this.myView.cancelTask(gameId);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (CustomApplication)getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// The TabView is built in code and added to the inflated root, which is cast to
		// FrameLayout, so fragment_my's root must be a FrameLayout.
		this.myView = new TabView(getActivity());

		this.myView.setListener(new MyFragmentListener(this));
		
		((FrameLayout)view).addView(this.myView);
		return view;
	}
}
