/*
 * Stores the focused column's chosen name and key in the panel's selectName and selectValue slots
 * at focuson. It then moves focus one column either way, or hands all columns to the panel's
 * listener as a confirm.
 */
package com.view;

class ScreeningCallback implements ScreeningListener {
	final ScreeningPanel panel;

	ScreeningCallback(ScreeningPanel screeningPanel) {
		this.panel = screeningPanel;
	}

	@Override
	public void onEdgeReached() {
		// The bottom edge cancels only in the layout with the confirm button. Otherwise it is ignored.
		if (panel.makesure) {
			panel.listener.onCancel();
		}
	}

	@Override
	public void onPrevious(String selectedName, String selectedKey) {
		// The store must come before moveFocus changes focuson, or the value lands in the
		// neighbouring column's slot.
		panel.selectName[panel.focuson] = selectedName;
		panel.selectValue[panel.focuson] = selectedKey;
		panel.moveFocus(-1);
	}

	@Override
	public void onNext(String selectedName, String selectedKey) {
		panel.selectName[panel.focuson] = selectedName;
		panel.selectValue[panel.focuson] = selectedKey;
		panel.moveFocus(1);
	}

	@Override
	public void onConfirm(String selectedName, String selectedKey) {
		panel.selectName[panel.focuson] = selectedName;
		panel.selectValue[panel.focuson] = selectedKey;
		panel.listener.onConfirm(panel.selectName, panel.selectKey, panel.selectValue, panel.selectShow, "Screening");
	}

}
