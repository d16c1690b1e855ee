/*
 * Hooks the main screen's playback controls to its panels. start() dismisses the tip overlay and
 * returns focus to the view saved before the tip appeared. stop() records an analytics event and
 * toggles the installed-app panel, setting the panel up the first time it opens.
 */
package com.app;

import com.analytics.event.EventTracker;
import com.gugugame.gugu.R;
import com.view.PlaybackControl;

class ActionCallback implements PlaybackControl {

	final MainActivity activity;

	ActionCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void start() {
		activity.tipView.hide();
		activity.focusBeforeTip.requestFocus();
	}

	@Override
	public void stop() {
		EventTracker.onEvent(activity,"GoUninstallApplication");
		if (activity.myAppTabScroll.isShown()) {
			activity.myAppTabScroll.hide();
		} else {
			// Setup runs only while the panel's initialized flag is false, and it is sized from
			// the application's measured screen width and height.
			if (!activity.myAppTabScroll.initialized) {
				activity.myAppTabScroll.init(activity.app.screenWidth,
						activity.app.screenHeight, 1);
			}
			activity.myAppTabScroll.show();
			activity.myAppTabScroll.setonClick(new ActionButton(this));
			activity.myAppTabScroll.refresh();
			activity.myAppTabScroll.setBackgroundResource(R.color.mainBlack);
		}
		// Read after the toggle, so panelOpen tracks the panel's new hidden state rather than its
		// old one.
		activity.panelOpen = !activity.myAppTabScroll.hidden;
	}
}
