/*
 * Response handler for one screening page request, which remembers whether it was a load-more.
 * Both failure callbacks call fragment.loadData with that flag, which retries after a delay while
 * the page is visible. On success it caches the compatibility-filtered rows and the raw count
 * under the response's url value. It shows them only if the response's tag still matches the
 * fragment's tag and the page isn't hidden, so replies for an older tag are cached but not shown.
 */
package com.app.detail;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.download.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScreeningHttpHandler extends JsonHttpResponseHandler {
	final ScreeningFragment fragment;
	private final boolean loadMore;

	ScreeningHttpHandler(ScreeningFragment fragment, boolean loadMore) {
		this.fragment = fragment;
		this.loadMore = loadMore;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		DebugLog.log("筛选-网络请求异常-1");
		this.fragment.loadData(this.loadMore);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {				
		DebugLog.log("筛选-网络请求异常-0");
		this.fragment.loadData(this.loadMore);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		try {
			JSONArray responseData = response.getJSONArray("data");
			// The count comes from the raw array, before filterByCompatibility runs.
			int viewCount = responseData.length();
			JSONArray viewData = this.fragment.app.dbHelper.filterByCompatibility(responseData, 1, 0);
			String url = response.getString("url");
			this.fragment.dataCache.put(url, viewData);
			this.fragment.countCache.put(url, viewCount);

			String viewTag = response.getString("tag");
			if(this.fragment.tag.equals(viewTag) && !this.fragment.hidden) {
				this.fragment.showResult(this.loadMore, viewData, viewTag, viewCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
