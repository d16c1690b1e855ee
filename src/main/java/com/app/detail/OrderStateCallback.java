/*
 * Receives the server's answer to an order-state query for one game. stateCode 0 means no order, 1
 * means unpaid and 2 means paid. Only 2 changes anything: it marks the game's stored NewBill as
 * paid, so the next download confirm skips the pay view. Network failures and malformed JSON are
 * only logged.
 */
package com.app.detail;

import com.activeandroid.query.Select;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.app.model.NewBill;
import com.download.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

class OrderStateCallback extends JsonHttpResponseHandler {

    final GameDetailFragment page;
    // The game the order was asked for; the page may show another game when the answer comes.
    final int gameId;


    OrderStateCallback(GameDetailFragment page) {
        this.page = page;
        this.gameId = page.gameIdValue;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers,
                  String responseString, Throwable throwable) {
        DebugLog.log("订单状态查询-网络请求异常-1");

    }


    @Override
    public void onFailure(int statusCode, Header[] headers,
                  Throwable throwable, JSONObject errorResponse) {
        DebugLog.log("订单状态查询-网络请求异常-0");

    }


    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  JSONObject timeline) {
        try {

            // getInt throws JSONException when stateCode is missing or not numeric, which lands in
            // the catch below with nothing saved; codes other than 0, 1 and 2 fall through with no
            // effect.
            int i = timeline.getInt("stateCode");
            if (i == 0) {
                // 0 订单不存在
                DebugLog.log("getOrderState订单不存在");
            } else if (i == 1) {
                // 1 订单还没支付
                DebugLog.log("getOrderState订单还没支付");

            } else if (i == 2) {
                // 2已支付
                NewBill localBill = (NewBill) new Select().from(NewBill.class)
                        .where("game_id = ?", gameId)
                        .executeSingle();
                // The bill is looked up by the captured game id, not the page's current one, and
                // if no row exists the paid state is not recorded anywhere.
                if (localBill != null) {
                    localBill.isPaid = true;
                    localBill.save();
                }
                DebugLog.log("getOrderState订单支付完成");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }


}
