/*
 * Runnable that applies one bitmap to a QYNiceImageView when run, so the update can be posted to
 * the main thread, where Android views must be changed.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

/**
 * 为ImageView设置Bitmap的任务
 */
public final class SetBitmapTask implements Runnable {
	public final QYNiceImageView imageView;
	public final Bitmap bitmap;

	public SetBitmapTask(QYNiceImageView imageView, Bitmap bitmap) {
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		imageView.setImageBitmap(bitmap);
	}
}
