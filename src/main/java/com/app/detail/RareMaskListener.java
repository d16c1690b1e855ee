/*
 * Menu callbacks for RareFragment's mask: a cancel closes it through hideMask, and a selection
 * scrolls the RareScroll to that section.
 */
package com.app.detail;

import com.view.MenuListener;

class RareMaskListener implements MenuListener {
	final RareFragment fragment;
	RareMaskListener(RareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
		this.fragment.hideMask();
	}

	@Override
	public void onSelect(int selection) {
		this.fragment.rareScroll.scrollToSection(selection);
	}
	
}
