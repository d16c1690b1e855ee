/*
 * Events a task row raises. TaskListListener implements them: selectPage and swipeBack become
 * focus moves of one row, and the others go to the list's TaskActionListener.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

public interface TaskPageListener
{
	public void collapse();

	public void selectPage(int index);

	public void showView(View view);
	
	public void itemAction(int gameId);
	
	public void itemChange(int gameId);

	public boolean handleTask(DownloadInfo downloadInfo);

	public void expand();

	public void swipeBack(int index);
}
