/*
 * Callbacks that TaskListView's host receives. scrollToItem calls onDismiss when focus tries to
 * move above the first row. TaskListListener maps each row's events onto the other methods.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

public interface TaskActionListener
{
	public void onDismiss();

	public void onViewTap(View view);

	public boolean onTaskTap(DownloadInfo downloadInfo);
	
	public void onTabChange(int gameId);
	
	public void onShow();
	
	public void onTabRemove(int gameId);
	
	public void onFinish();

}
