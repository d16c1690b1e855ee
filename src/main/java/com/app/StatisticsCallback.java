/*
 * Response handler for the download statistics request; its success and failure callbacks are all
 * empty, so the reply and any error are ignored.
 */
package com.app;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class StatisticsCallback extends JsonHttpResponseHandler {

	final StatisticsHandler handler;

	StatisticsCallback(StatisticsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable error) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable error, JSONObject response) {

	}
}
