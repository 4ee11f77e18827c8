/*
 * Abstract View that subclasses implement to render a progress value and to accept an explicit
 * width and height.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;

public abstract class SeekableView extends View {

	public SeekableView(Context context) {
		super(context);
	}

	/** 设置进度 */
	public abstract void setProgress(float progress);

	/** 设置尺寸 */
	public abstract void setDimensions(int width, int height);
}
