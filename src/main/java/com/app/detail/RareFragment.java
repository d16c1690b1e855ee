/*
 * Fragment that shows a collection page in a RareScroll, with a SlideMenuView mask laid over it as
 * a section menu. fetchRareData reuses rareData once it is loaded and otherwise sends a request.
 * RareHttpHandler stores and binds the result. On failure, loadRareData updates the network tip
 * and starts RareDelayRunnable, which after app.timeoutMillis posts to delayHandler to call
 * fetchRareData again. The mask and the scroll report back through RareMaskListener and
 * RareScrollListener.
 */
package com.app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.CustomApplication;
import com.download.GameRequester;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.view.RareScroll;
import com.view.SlideMenuView;

import org.json.JSONArray;

public class RareFragment extends BaseFragment {
	CustomApplication app;
	RareScroll rareScroll;
	SlideMenuView maskView;
	private GameRequester httpClient;
	public RareFragmentListener listener = null;
	/**
	 * Holds the "data" array from the last successful response; once it is set, fetchRareData
	 * binds it instead of making a request.
	 */
	public JSONArray rareData = null;
	public boolean maskShown = false;
	/**
	 * fetchRareData does nothing while this is true; RareHttpHandler clears it when a response or
	 * failure arrives.
	 */
	boolean requesting = false;
	
	private Runnable delayRunnable = new RareDelayRunnable(this);
	/**
	 * Created along with the fragment, so its messages run on the Looper of the thread that
	 * constructs the fragment.
	 */
	Handler delayHandler = new RareDelayHandler(this);
	
	public void setListener(RareFragmentListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onHide() {
		if(this.rareScroll != null) {
			this.rareScroll.showSections();
		}
	}
	
	@Override
	public void onRefresh() {
		if(this.rareScroll != null) {
			this.rareScroll.hideSections();
		}
	}
	
	@Override
	public void onShow() {
		this.rareScroll.focusAndReset();
	}
	
	/**
	 * Sets maskShown to true while the mask is shown.
	 */
	public void showMask() {
		this.maskView.setVisibility(View.VISIBLE);
		// Makes the mask focusable in both key and touch mode before requesting focus each way, so
		// input goes to the menu while it is open.
		this.maskView.setFocusable(true);
		this.maskView.setFocusableInTouchMode(true);
		this.maskView.requestFocus();
		this.maskView.requestFocusFromTouch();
		this.maskShown = true;
	}
	public void hideMask() {
		// Focus goes back to the scroll before the mask is hidden.
		this.rareScroll.focusAndReset();
		this.maskShown = false;
		this.maskView.setVisibility(View.GONE);
	}
	
	public void fetchRareData() {
		if(this.requesting) return;
		if(this.rareData != null) {
			this.rareScroll.setData(this.rareData);
			this.maskView.loadItems(this.rareData);
			this.listener.onRefresh();
		}else{
			// Each request gets a fresh RareHttpHandler, which stores the result and handles
			// retries.
			this.httpClient.request("/RareDataEntrance-RareData1.html?placeholder=acme",null,new RareHttpHandler(this));
		}
	}

	// Reports the network state to the listener and retries the request after a delay.
	final void loadRareData() {
		// Hidden pages neither update the tip nor start a retry, which ends the retry loop until
		// fetchRareData is called again.
		if(!this.hidden) {
			if(!DebugLog.isNetworkAvailable(getActivity())) {
				this.listener.showNetworkTip();
			}else{
				this.listener.hideNetworkTip();
			}
			new Thread(this.delayRunnable).start();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.app = (CustomApplication)getActivity().getApplication();
        this.httpClient = new GameRequester(app);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rare, container, false);
		this.rareScroll = view.findViewById(R.id.Scroll);
		
		this.maskView = new SlideMenuView(getActivity());
		// The mask is one screen wide and starts off to the left, with only contentWidth pixels
		// visible.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(app.screenWidth,FrameLayout.LayoutParams.MATCH_PARENT);
		this.maskView.setLayoutParams(params);
		// For example, screenWidth 1920 and contentWidth 1600 give x = -320, so the 1920-wide mask
		// covers screen x 0 to 1600.
		this.maskView.setX(app.contentWidth - app.screenWidth);
	    this.maskView.setY(0.0f);
	    this.maskView.setBackgroundResource(R.drawable.mask_menu);
	    this.maskView.setVisibility(View.GONE);
		
		((FrameLayout)view).addView(this.maskView);
		
		// The mask is added after the scroll, so it draws above it; the root must be a FrameLayout
		// for the cast above.
		this.rareScroll.setScrollListener(new RareScrollListener(this));
		
		this.maskView.setListener(new RareMaskListener(this));
		
		return view;
	}	
	
}
