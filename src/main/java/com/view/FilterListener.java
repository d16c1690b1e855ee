/*
 * Callbacks a filter panel fires on confirm, cancel, expand and reset.
 */
package com.view;

public interface FilterListener {
	void onConfirm(String[] selectedValues, String[] selectedNames,
			String[] selectedKeys, String[] selectedTitles, String source);

	void onCancel();

	void onExpand();
	
	void onReset();
}
