/*
 * Response handler for one rare-data request. Both failure callbacks clear requesting and call
 * loadRareData, which retries after a delay while the page is visible. The JSON-error variant also
 * reports the throwable to the application. On success it stores the "data" array as rareData and
 * binds it to the scroll and mask only if the page isn't hidden.
 */
package com.app.detail;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.download.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class RareHttpHandler extends JsonHttpResponseHandler {
	final RareFragment fragment;
	RareHttpHandler(RareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		DebugLog.log("珍藏-网络请求异常-1");
		this.fragment.requesting = false;
		this.fragment.loadRareData();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		DebugLog.log("珍藏-网络请求异常-0");
		this.fragment.requesting = false;
		this.fragment.loadRareData();
		this.fragment.app.reportError("RareFragment@INFO:"+throwable.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		this.fragment.requesting = false;
		try {						
			DebugLog.log("珍藏-网络记载完成");				
			// A response without a "data" array throws here and leaves rareData as it was.
			this.fragment.rareData = response.getJSONArray("data");
			if(!this.fragment.hidden) {
				DebugLog.log("珍藏-填充数据");				
				this.fragment.rareScroll.setData(fragment.rareData);
				this.fragment.maskView.loadItems(fragment.rareData);
				this.fragment.listener.onRefresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
