package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Adapts one item's page events to its TaskListView; every forwarding call needs listView.listener
 * set, or it throws.
 */
class TaskListListener
  implements TaskPageListener
{
  final TaskListView listView;

  TaskListListener(TaskListView paramTaskListView)
  {
    this.listView = paramTaskListView;
  }

  public void collapse()
  {
    this.listView.listener.onShow();
  }

  public void selectPage(int paramInt)
  {
      // Offset 1 moves focus to the next item; scrollToItem ignores moves past the last task.
      this.listView.scrollToItem(1, paramInt, false);
  }

  public void showView(View paramView)
  {
      this.listView.listener.onViewTap(paramView);
  }
  

	public boolean handleTask(DownloadInfo task)
    {
	        return this.listView.listener.onTaskTap(task);
	}

	public void expand()
	{
		this.listView.listener.onFinish();
	}

	public void swipeBack(int paramInt)
	{
		// Offset -1 moves focus up; at the first item scrollToItem calls onDismiss instead.
		this.listView.scrollToItem(-1, paramInt, false);
	}

	@Override
	public void itemAction(int paramInt) {
		this.listView.listener.onTabChange(paramInt);
	}

	@Override
	public void itemChange(int paramInt) {
		this.listView.listener.onTabRemove(paramInt);
	}
}
