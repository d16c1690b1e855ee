package com.view;

class ScreeningCallback implements ScreeningListener {
	final ScreeningPanel panel;

	ScreeningCallback(ScreeningPanel screeningPanel) {
		this.panel = screeningPanel;
	}

	@Override
	public void onBack() {
		// Back cancels only while the panel is expanded. Otherwise it is ignored.
		if (panel.expanded) {
			panel.listener.onCancel();
		}
	}

	@Override
	public void onPrevious(String selectedName, String selectedKey) {
		panel.values[panel.focusIndex] = selectedName;
		panel.keys[panel.focusIndex] = selectedKey;
		panel.moveFocus(-1);
	}

	@Override
	public void onNext(String selectedName, String selectedKey) {
		panel.values[panel.focusIndex] = selectedName;
		panel.keys[panel.focusIndex] = selectedKey;
		panel.moveFocus(1);
	}

	@Override
	public void onConfirm(String selectedName, String selectedKey) {
		panel.values[panel.focusIndex] = selectedName;
		panel.keys[panel.focusIndex] = selectedKey;
		panel.listener.onConfirm(panel.values, panel.names, panel.keys, panel.titles, "Screening");
	}

}
