package com.app;

import b.a.a.a.e_2;

import com.b.a.a.k;

import org.json.JSONObject;

/**
 * Every callback is empty, so results and errors of the statistics request are dropped.
 */
class StatisticsCallback extends k {

	final StatisticsHandler handler;

	StatisticsCallback(StatisticsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void a(int statusCode, e_2[] headers, String responseBody,
			Throwable error) {

	}

	@Override
	public void a(int statusCode, e_2[] headers, JSONObject response) {

	}

	@Override
	public void a(int statusCode, e_2[] headers,
			Throwable error, JSONObject response) {

	}
}
