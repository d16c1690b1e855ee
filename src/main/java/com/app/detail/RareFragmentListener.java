package com.app.detail;

public interface RareFragmentListener {
	public abstract void onRefresh();
	public abstract void onError(int categoryId, String thumbnail);
	public abstract void onLoadMore();
	public abstract void onShowLoading();
	public abstract void onShowEmpty();
}
