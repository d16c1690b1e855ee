/*
 * Lets page script register the function name that PayView calls with each key event.
 */
package com.view.gamePage;

import android.webkit.JavascriptInterface;

class JsObject {
	final PayView payView;

	JsObject(PayView inPayView) {
		payView = inPayView;
	}

	@JavascriptInterface
	public void SetKeyCallbackFunction(String FunctionName) {
		payView.KeyCallbackFunctionName = FunctionName;
	}
}
