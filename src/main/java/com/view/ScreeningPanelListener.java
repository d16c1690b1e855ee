package com.view;

class ScreeningPanelListener implements KeyActionListener {
	final ScreeningPanel panel;

	ScreeningPanelListener(ScreeningPanel panel) {
		this.panel = panel;
	}

	@Override
	public void moveDown() {
		// As on the columns (ScreeningCallback): only the strip with the confirm button cancels.
		if (panel.makesure) {
			panel.listener.onCancel();
		}
	}

	@Override
	public void moveRight() {
		// A step of 100 is passed to moveFocus for a page move, as opposed to 1 for a single step.
		panel.moveFocus(-100);
	}

	@Override
	public void moveLeft() {
		panel.moveFocus(+100);
	}

	@Override
	public void confirm() {
		panel.listener.onConfirm(panel.selectName, panel.selectKey, panel.selectValue, panel.selectShow,
				"Screening");
	}

	@Override
	public void moveUp() {
	}
}
