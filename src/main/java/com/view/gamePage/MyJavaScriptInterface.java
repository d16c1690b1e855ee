package com.view.gamePage;

import android.os.Message;

import com.activeandroid.query.Select;
import com.app.model.NewBill;
import com.download.DebugLog;

final class MyJavaScriptInterface {
	final PayView payView;

	MyJavaScriptInterface(PayView inPayView) {
		payView = inPayView;
	}

	public void result() {
		DebugLog.log("--------------关闭支付界面---------------");
		payView.jsHideHandler.sendMessage(Message.obtain()); // 发送消息关闭页面
	}

	public String getTip() {
		return payView.tip;
	}

	public String getPrice() {
		return payView.price;
	}

	public String getNotifyUrl() {
		return payView.notifyUrl;
	}

	public String getName() {
		return payView.name;
	}

	public String getGameId() {
		return payView.gameId;
	}

	public String getOrderNum() {
		return payView.orderNum;
	}

	public void onPayDone() {
		DebugLog.log("--------------支付完成---------------");
		payView.payResultCode = 1;

		NewBill bill = new Select().from(NewBill.class)
				.where("game_id = ?", payView.id).executeSingle();
		if (bill != null) {
			bill.isPaid = true;
			bill.save();
		}

	}

	public void onQrCodeReady() {
		
	}
	
	public void onLoadOk() {
		DebugLog.log("--------------网页顺利加载---------------");
		payView.isOnLoadOk = true;
		payView.jsHideLoadingDotHandler.sendMessage(Message.obtain()); // 发送消息隐藏加载动画
	}
	
	public void onError(int errorCode) {
		
		
	}
	
	
}
