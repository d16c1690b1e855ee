/*
 * Home page fragment that keeps the "data" object of a JSON payload and binds it to an
 * IndexScroll. setData stores it and binds at once only while the page isn't hidden; showData
 * binds the stored copy later, and both then notify the listener through onDataLoaded. Scroll
 * navigation reaches the same listener through IndexScrollListener. setData, showData and onShow
 * use scrollView without a null check, so onCreateView must run first.
 */
package com.app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gugugame.gugu.R;
import com.view.IndexScroll;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment {

	private IndexScroll scrollView;
	private JSONObject data = null;

	private boolean loaded = false;
	public IndexFragmentListener listener = null;

	@Override
	public void onRefresh() {
		if (this.scrollView != null) {
			this.scrollView.reloadVisible();
		}
	}

	public void setListener(IndexFragmentListener listener) {
		this.listener = listener;
	}

	public void setData(JSONObject data) {
		try {
			// A payload without a "data" object throws here, so the previous data stays and
			// nothing is bound.
			this.data = data.getJSONObject("data");
			if (!this.hidden) {
				this.scrollView.bindData(this.data);
				this.listener.onDataLoaded();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHide() {
		if (this.scrollView != null) {
			this.scrollView.refreshPartial();
		}
	}

	@Override
	public void onShow() {
		this.scrollView.requestFocusNow();
	}

	public void showData() {
		if (this.data != null) {
			this.scrollView.bindData(this.data);
			this.listener.onDataLoaded();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		this.scrollView = view.findViewById(R.id.Scroll);
		this.scrollView.setScrollListener(new IndexScrollListener(this));
		return view;
	}

}
