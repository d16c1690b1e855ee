/*
 * Host callbacks for ScreeningFragment: navigation, a result with its tag and empty flag, panel
 * positions, selection and the network tip.
 */
package com.app.detail;

public interface ScreeningCallback {
	public void openHome();
	public void onResult(String viewTag, boolean empty);
	public void onTranslate(float[] positions);
	public void onSelect(int gameId);
	public void hideNetworkTip();
	public void showNetworkTip();
}
