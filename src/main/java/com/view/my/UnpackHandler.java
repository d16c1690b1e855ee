/*
 * Updates the unpack text on one task row from progress messages. In the unpack state,
 * message.what is shown as a percentage, or as ready to install at 100 or more. In any other
 * state, a value under 100 moves the row into the unpack state.
 */
package com.view.my;

import android.os.Handler;
import android.os.Message;

class UnpackHandler extends Handler
	{
		final TaskItemView item;

		UnpackHandler(TaskItemView item)
		{
			this.item = item;
		}

		public void handleMessage(Message message)
		{
			if (this.item.state.equals("downloadCompleteButNeedUnpack"))
			{
				if (message.what >= 100)
					this.item.unpackingButton.setText("准备安装...");
				else
					this.item.unpackingButton.setText("数据包解压中：" + message.what + "%");
			}
			else if (message.what < 100)
			{
				this.item.state = "downloadCompleteButNeedUnpack";
				this.item.refreshState();
			}
		}
	}
