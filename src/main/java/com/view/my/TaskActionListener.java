package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Callbacks the task list sends to whoever hosts it, set through TaskListView.setonClick.
 */
public abstract interface TaskActionListener
{
	public abstract void onDismiss();

	public abstract void onViewTap(View paramView);

	public abstract boolean onTaskTap(DownloadInfo paramDownloadInfo);
	
	public abstract void onTabChange(int paramInt);
	
	public abstract void onShow();
	
	public abstract void onTabRemove(int paramInt);
	
	public abstract void onFinish();

}
