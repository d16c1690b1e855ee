/*
 * Shows a QR code for a URL inside a square of the given size. The bitmap is rebuilt only when the
 * URL changes or no bitmap exists. Before each rebuild, recycle() empties the layout and frees the
 * previous bitmap.
 */
package com.view.gamePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.CustomApplication;
import com.download.qrcode.core.QrCodeException;
import com.download.qrcode.core.encoder.QrCodeEncoder;

public class Qrcode extends FrameLayout {

	private Context context;
	private ImageView Img;
	private Bitmap bitmap = null;
	private String Url = "";
	private QrCodeEncoder qrCodeEncoder;
	private CustomApplication app;

	public Qrcode(Context context) {
		super(context);
		this.context = context;
		app = (CustomApplication) this.context.getApplicationContext();

	}

	/**
	 * 改变二维码的图片
	 */
	public void Init(String url, int size) {
		if (Url.equals(url) && bitmap != null) {
			return;
		}

		recycle();
		Url = url;

		ImageView img = new ImageView(context);

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// The bitmap is half the size times the density: size 300 at density 2.0 gives 300 px.
		float bitmapSize = ((float) size) / 2 * (metrics.density);
		qrCodeEncoder = new QrCodeEncoder(Url, (int) bitmapSize, null);

		try {
			bitmap = qrCodeEncoder.encodeBitmap();

		} catch (QrCodeException e) {
			e.printStackTrace();
		} finally {
			// This runs even after an encode failure, so a null bitmap leaves an empty ImageView
			// in the layout.
			img.setImageBitmap(bitmap);

			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
					size, size);
			img.setLayoutParams(imgParams);
			this.addView(img);
		}
	}

	public void recycle() {
		this.removeAllViews();
		if (Img != null) {
			Img.setImageBitmap(null);
			Img = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (qrCodeEncoder != null) {
			qrCodeEncoder = null;
		}
	}

}
