/*
 * Updates the data package check text on one task row from progress messages. While the row is in
 * the data check state, message.what is shown as a percentage, or as done at 100 or more. In any
 * other state, a value under 100 moves the row into that state.
 */
package com.view.my;

import android.os.Handler;
import android.os.Message;

class CheckZipHandler extends Handler
	{
		final TaskItemView item;

		CheckZipHandler(TaskItemView item)
		{
			this.item = item;
		}

		public void handleMessage(Message message)
		{
			if (this.item.state.equals("checkZip"))
			{
				if (message.what >= 100)
					this.item.checkZipButton.setText("数据包校验完成");
				else
					this.item.checkZipButton.setText("数据包校验中：" + message.what + "%");
			}
			else if (message.what < 100)
			{
				this.item.state = "checkZip";
				this.item.refreshState();
			}
		}
	}
