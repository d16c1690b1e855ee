/*
 * Adapter that every TaskItemView gets through bindItem. selectPage and swipeBack move the list's
 * focus one row down or up and pass the row's inner index along. The rest go to
 * TaskListView.listener: collapse becomes onShow, expand becomes onFinish, itemAction becomes
 * onTabChange, and itemChange becomes onTabRemove.
 */
package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

class TaskListListener
  implements TaskPageListener
{
  final TaskListView listView;

  TaskListListener(TaskListView listView)
  {
    this.listView = listView;
  }

  public void collapse()
  {
    this.listView.listener.onShow();
  }

  public void selectPage(int index)
  {
      this.listView.scrollToItem(1, index, false);
  }

  public void showView(View view)
  {
      this.listView.listener.onViewTap(view);
  }
  

	public boolean handleTask(DownloadInfo task)
    {
	        return this.listView.listener.onTaskTap(task);
	}

	public void expand()
	{
		this.listView.listener.onFinish();
	}

	public void swipeBack(int index)
	{
		// On the first row this ends in the listener's onDismiss, through scrollToItem.
		this.listView.scrollToItem(-1, index, false);
	}

	@Override
	public void itemAction(int gameId) {
		this.listView.listener.onTabChange(gameId);
	}

	@Override
	public void itemChange(int gameId) {
		this.listView.listener.onTabRemove(gameId);
	}
}
