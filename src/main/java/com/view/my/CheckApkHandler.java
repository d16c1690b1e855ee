/*
 * Updates the apk check text on one task row from progress messages. While the row is in the apk
 * check state, message.what is shown as a percentage, or as done at 100 or more. In any other
 * state, a value under 100 moves the row into the check state.
 */
package com.view.my;

import android.os.Handler;
import android.os.Message;

class CheckApkHandler extends Handler
	{
		final TaskItemView item;

		CheckApkHandler(TaskItemView item)
		{
			this.item = item;
		}

		public void handleMessage(Message message)
		{
			if (this.item.state.equals("checkApk"))
			{
				if (message.what >= 100)
					this.item.checkApkButton.setText("安装包校验完成");
				else
					this.item.checkApkButton.setText("安装包校验中：" + message.what + "%");
			}
			else if (message.what < 100)
			{
				this.item.state = "checkApk";
				this.item.refreshState();
			}
		}
	}
