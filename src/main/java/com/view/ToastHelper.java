/*
 * Shows short messages through one shared Toast whose text view is built on the first call and
 * then reused, sized from the screen height. Each call cancels the pending hideRunnable and posts
 * it again 2000 ms later, so repeated messages restart that delay.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

public class ToastHelper {
	static Toast toast;
	private static Handler handler = new Handler();
	private static Runnable hideRunnable = new AnimatorCancelTask();
	private static TextView messageView;

	public static Toast makeToast(Context context, CharSequence message,
			int duration) {
		CustomApplication app = (CustomApplication) context
				.getApplicationContext();
		// Text is one thirtieth of the screen height, e.g. 36 px on a 1080 px screen, with padding
		// of two thirds of that, 24 px.
		int textSize = (int) (app.screenHeight / 30f);
		int chizi = textSize * 2;
		/* 立即停止倒计时 */
		handler.removeCallbacks(hideRunnable);
		if (toast == null) {
			// 创建文本显示View
			messageView = new TextView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			messageView.setLayoutParams(params);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			messageView.setTextColor(context.getResources().getColor(
					R.color.white));
			int titlePadding = (int) (textSize / 1.5f);
			messageView.setPadding(titlePadding, titlePadding, titlePadding,
					titlePadding);
			messageView.setGravity(Gravity.CENTER);
			if (!app.isSpecialDevice) {
				messageView.setBackgroundColor(0xff000000);
			}

			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(messageView);
		}
		// On later calls only the text changes; the context and sizes from the first call stay in
		// use.
		messageView.setText(message);
		/* 开始倒计时 */
		handler.postDelayed(hideRunnable, 2000);
		toast.show();
		return toast;
	}
}
