package com.view.gamePage;

class JsObject {
	final PayView payView;

	JsObject(PayView inPayView) {
		payView = inPayView;
	}

	public void SetKeyCallbackFunction(String FunctionName) {
		payView.KeyCallbackFunctionName = FunctionName;
	}
}
