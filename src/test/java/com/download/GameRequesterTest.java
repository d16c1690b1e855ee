package com.download;

import static org.junit.Assert.assertEquals;

import com.app.CustomApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.store.StoreServer;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRequesterTest {

    @Test
    public void startConfigComesFromTheStoreSetByTheSetting() throws Exception {
        StoreServer store = StoreServer.start();
        System.setProperty("store.url", store.url);
        final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<JSONObject>();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                replies.add(response);
            }
        };
        handler.setUsePoolThread(true); // answers on the client's thread, not the paused main looper
        JSONObject reply;
        try {
            new GameRequester((CustomApplication) RuntimeEnvironment.getApplication())
                    .request("/StartEntrance-Start2.html?placeholder=pixelbay", null, handler);
            reply = replies.poll(10, TimeUnit.SECONDS);
        } finally {
            System.clearProperty("store.url");
            store.stop();
        }
        assertEquals(3, reply.getJSONObject("indexData").getJSONObject("data").getJSONArray("threeBanner").length());
        assertEquals(store.url + "/pay.html", reply.getJSONObject("payData").getString("payUrl"));
    }
}
