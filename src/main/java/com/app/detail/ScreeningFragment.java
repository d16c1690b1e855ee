/*
 * Filtered game listing page that pages through a server list and shows it in a ScreeningScroll.
 * requestData builds a URL from the tag, page start, page size and filterTag. It serves a cached
 * page when the key matches an earlier response, and otherwise sends the request with a
 * ScreeningHttpHandler. That handler fills dataCache and countCache and calls showResult. On
 * failure it calls loadData, which waits on a background thread (1500 ms for load-more,
 * app.timeoutMillis otherwise) and then runs requestData again through loadHandler or
 * refreshHandler. setTag must follow onCreate, because baseUrl is only set there.
 */
package com.app.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.download.GameRequester;
import com.gugugame.gugu.R;
import com.view.ScreeningScroll;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ScreeningFragment extends BaseFragment {
	CustomApplication app;
	ScreeningScroll screeningScroll;		
	private String filterTag;
	private String[] filterKeys;
	private String[] filterValues;
    private GameRequester httpClient;
    /**
     * Rows per request, sent as the total parameter and given to the scroll in onCreateView.
     */
    private int pageSize = 27;
    /**
     * Start offset of the next request; requestData(false) resets it to 0, and
     * ScreeningScrollListener.onItemFocused sets it to the focused index before loading more.
     */
    int pageStart = 0;
    public String tag = "";
    private String baseUrl = "";
    /**
     * Empty until setTag rebuilds it from baseUrl.
     */
    private String requestUrl = baseUrl;
    /**
     * Maps a page's separator-stripped URL, as echoed back in the response's url field, to its
     * compatibility-filtered rows.
     */
    Map dataCache = new HashMap();
    /**
     * Uses the same keys as dataCache and holds the unfiltered row count of each page.
     */
    Map countCache = new HashMap();    
    private String extraParams = "";
    private Runnable loadRunnable = new ScreeningLoadRunnable(this);
    Handler loadHandler = new ScreeningLoadHandler(this);
    public ScreeningCallback listener = null;
	private Runnable refreshRunnable = new ScreeningRefreshRunnable(this);
	Handler refreshHandler = new ScreeningRefreshHandler(this);

	public void setListener(ScreeningCallback listener) {
		this.listener = listener;
	}	
    
	@Override
	public void onRefresh() {
		if(this.screeningScroll != null) {
			this.screeningScroll.releaseImages();
		}
    }
	@Override
	public void onHide() {
		if(this.screeningScroll != null) {
			this.screeningScroll.loadVisiblePages();
		}
	}
	public void setTag(String tag) {
		this.tag = tag;
		// For example, setTag("rpg") after onCreate gives
		// "/ScreeningEntrance-Screening1.html?tag=rpg&".
		this.requestUrl = this.baseUrl+"?tag="+tag+"&";
	}
	public void setParams(String filterTag, String extraParams) {
		this.extraParams = extraParams;
		this.filterTag = filterTag;
	}
	public void requestData(boolean loadMore) {
		DebugLog.log("筛选-网络请求");
		if(!loadMore) {
			this.pageStart = 0;
			this.screeningScroll.reset();
		}
		// filterTag is appended as is; with tag "rpg", pageStart 27 and filterTag "&os=1", this
		// gives "/ScreeningEntrance-Screening1.html?tag=rpg&start=27&total=27&os=1".
		String url = this.requestUrl + "start="+this.pageStart+"&total="+this.pageSize+this.filterTag;
		// cache key: the request URL without separators, also sent as the url parameter
		String cacheKey = url.replace("?","").replace("/","").replace("-","").replace("&","").replace("=","");
		JSONArray cache = (JSONArray)this.dataCache.get(cacheKey);
		if(cache != null) {
			DebugLog.log("筛选-有缓存数据");
			// Both caches are filled together by the handler, so a data hit also finds its count
			// to unbox.
			this.showResult(loadMore, cache, this.tag, (Integer)this.countCache.get(cacheKey));
		}else{			
			// The handler caches under the response's url value, so a later lookup hits only if
			// that value equals this cacheKey.
			this.httpClient.request(url+"&url="+cacheKey,null,new ScreeningHttpHandler(this,loadMore));
		}
	}
	public void setFilter(String[] filterKeys, String[] filterValues) {
		this.filterKeys = filterKeys;
		this.filterValues = filterValues;
	}
	@Override
    public void onShow() {
		this.screeningScroll.resumeImages();
    }
	@Override
    public void onResumePage() {
		this.screeningScroll.suspendLoading();
    }
	@Override
    public void onPausePage() {
		this.screeningScroll.resumeLoading();
    }
	public void resetPanel() {
		this.screeningScroll.setY(0.0f);
		this.screeningScroll.pauseImages();
	}	
	public void showPanel() {
		// Half the screen height minus 1.5 gapTiny; screenHeight 1080 and gapTiny 10 slide the
		// scroll up from 525 to 0.
		ObjectAnimator panelAnim = ObjectAnimator.ofFloat(this.screeningScroll, "translationY", new float[]{this.app.screenHeight/2.0f - this.app.gapTiny*2.0f + this.app.gapTiny*0.5f,0.0f});
		panelAnim.setDuration(150);
		AnimatorSet animatorSet = new AnimatorSet();
		// Waits 150 ms, then runs a 150 ms slide back up from the offset that
		// ScreeningScrollListener.onPositionsChanged slides down to.
		animatorSet.setStartDelay(150);
    	animatorSet.setInterpolator(new DecelerateInterpolator());
    	animatorSet.play(panelAnim);
    	animatorSet.start();
    	animatorSet.addListener(new ScreeningAnimListener(this));
	}
	
	final void loadData(boolean loadMore) {
		// Hidden pages don't retry, which ends the retry loop.
		if(!this.hidden) {
			// Load-more retries leave the network tip as it is and use a fixed 1500 ms delay.
			if(loadMore) {
				new Thread(this.loadRunnable).start();
			}else{
				// With no network showNetworkTip is called, otherwise hideNetworkTip.
				if(!DebugLog.isNetworkAvailable(getActivity())) {
					this.listener.showNetworkTip();
				}else{
					this.listener.hideNetworkTip();
				}
				new Thread(this.refreshRunnable).start();
			}
		}
	}
	
	/**
	 * A load-more appends and ignores appendData's result; a fresh load sets the filters first and
	 * passes appendData's boolean to onResult as the empty flag.
	 */
	final void showResult(boolean loadMore, JSONArray viewData, String viewTag, int viewCount) {
		if(loadMore) {
			this.screeningScroll.appendData(viewData, this.extraParams, loadMore, viewCount);
		}else{
			boolean noData = true;
			this.screeningScroll.setFilter(this.filterKeys, this.filterValues);
			noData = this.screeningScroll.appendData(viewData, this.extraParams, loadMore, viewCount);
			this.listener.onResult(viewTag, noData);
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.app = (CustomApplication)getActivity().getApplication();
        this.httpClient = new GameRequester(app);
        this.baseUrl = "/ScreeningEntrance-Screening1.html";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_screening, container, false);
		this.screeningScroll = view.findViewById(R.id.ScreeningScroll);
		this.screeningScroll.setPageSize(this.pageSize);
		this.screeningScroll.setPageListener(new ScreeningScrollListener(this));
		return view;
	}	
}
