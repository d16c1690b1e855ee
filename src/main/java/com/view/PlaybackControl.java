/*
 * Declares a start and a stop method, both without arguments or result.
 */
package com.view;

public interface PlaybackControl {
	public void start();
	public void stop();
}
