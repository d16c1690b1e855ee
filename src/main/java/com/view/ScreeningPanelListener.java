package com.view;

class ScreeningPanelListener implements PanelListener {
	final ScreeningPanel panel;

	ScreeningPanelListener(ScreeningPanel panel1) {
		panel = panel1;
	}

	@Override
	public void onBack() {
		panel.listener.onCancel();
	}

	@Override
	public void onPreviousPage() {
		// A step of 100 is passed to moveFocus for a page move, as opposed to 1 for a single step.
		panel.moveFocus(-100);
	}

	@Override
	public void onNextPage() {
		panel.moveFocus(+100);
	}

	@Override
	public void onConfirm() {
		panel.listener.onConfirm(panel.values, panel.names, panel.keys, panel.titles,
				"Screening");
	}

	@Override
	public void onIdle() {
	}
}
