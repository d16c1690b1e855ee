/*
 * Bridges pay-page script calls made through JsCallJava. Getters hand the page the order fields
 * that PayView holds, and callbacks report load, payment and close back to PayView. Calls that
 * change views go through PayView's Handlers, because script calls arrive off the UI thread.
 */
package com.view.gamePage;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.activeandroid.query.Select;
import com.app.model.NewBill;
import com.download.DebugLog;

final class MyJavaScriptInterface {
	final PayView payView;

	MyJavaScriptInterface(PayView inPayView) {
		payView = inPayView;
	}

	@JavascriptInterface
	public void result() {
		DebugLog.log("--------------关闭支付界面---------------");
		// Posting to the Handler runs hide() on the thread that built PayView.
		payView.jsHideHandler.sendMessage(Message.obtain()); // 发送消息关闭页面
	}

	@JavascriptInterface
	public String getTip() {
		return payView.tip;
	}

	@JavascriptInterface
	public String getPrice() {
		return payView.price;
	}

	@JavascriptInterface
	public String getNotifyUrl() {
		return payView.notifyUrl;
	}

	@JavascriptInterface
	public String getName() {
		return payView.name;
	}

	@JavascriptInterface
	public String getGameId() {
		return payView.gameId;
	}

	@JavascriptInterface
	public String getOrderNum() {
		return payView.orderNum;
	}

	@JavascriptInterface
	public void onPayDone() {
		DebugLog.log("--------------支付完成---------------");
		payView.payResultCode = 1;

		// Looks up the bill by the id passed to PayView.show. With no matching row nothing is
		// saved, but the result code is still 1.
		NewBill bill = new Select().from(NewBill.class)
				.where("game_id = ?", payView.id).executeSingle();
		if (bill != null) {
			bill.isPaid = true;
			bill.save();
		}

	}

	@JavascriptInterface
	public void onQrCodeReady() {
		
	}
	
	@JavascriptInterface
	public void onLoadOk() {
		DebugLog.log("--------------网页顺利加载---------------");
		payView.isOnLoadOk = true;
		payView.jsHideLoadingDotHandler.sendMessage(Message.obtain()); // 发送消息隐藏加载动画
	}
	
	@JavascriptInterface
	public void onError(int errorCode) {
		
		
	}
	
	
}
