/*
 * Callbacks ScreeningColumn fires with the selected value and key, plus the edge signal.
 */
package com.view;

public interface ScreeningListener{
	public void onPrevious(String value, String key);
	public void onNext(String value, String key);
	public void onConfirm(String value, String key);
	public void onEdgeReached();
}
