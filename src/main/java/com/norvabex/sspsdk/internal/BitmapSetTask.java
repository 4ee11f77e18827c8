package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * The task that sets a bitmap as the icon of the holder's label view and shows the view.
 */
public final class BitmapSetTask implements Runnable {

  public final Bitmap bitmap;
  public final ImageCardHolder holder;

  /**
   * The constructor that creates a BitmapSetTask.
   *
   * @param holder The holder of the view to display the image on.
   * @param bitmap A bitmap object of image, may be null.
   */
  public BitmapSetTask(ImageCardHolder holder, Bitmap bitmap) {
    this.holder = holder;
    this.bitmap = bitmap;
  }

  /**
   * An implementation of {@link Runnable} interface which constructs a {@link
   * BitmapDrawable} drawable object from {@code bitmap} when present, sets it on the label view
   * of {@code holder}, refreshes that view and makes it visible.
   */
  @Override
  public final void run() {
    // A null bitmap keeps the current icon; the view is still refreshed and shown. The view calls
    // must run on the thread that owns the views.
    if (bitmap != null) {
      holder.labelView.icon = new BitmapDrawable(holder.labelView.getResources(), bitmap);
    }

    holder.labelView.refreshText();
    holder.labelView.setVisibility(View.VISIBLE);
  }

}
