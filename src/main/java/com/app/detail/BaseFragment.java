/*
 * Base fragment with empty page hooks for subclasses to override, plus hidden and firstShow flags
 * that markHidden and markVisible set.
 */
package com.app.detail;

import android.app.Fragment;

public class BaseFragment extends Fragment {
	public boolean hidden = false;
	public boolean firstShow = true;

	public void onRefresh() {}
	public void onHide() {}
	public void onShow() {}
	public void markHidden() {this.hidden = true;}
	public void markVisible() {
		this.hidden = false;
		this.firstShow = true;
	}

	public void onResumePage() {
	}
	public void onPausePage() {
	}
}
