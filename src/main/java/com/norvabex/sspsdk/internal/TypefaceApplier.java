package com.norvabex.sspsdk.internal;

import android.graphics.Typeface;

/**
 * Runnable that applies a loaded Typeface to the FontLoader's textView. It must run on the UI
 * thread, because it changes a view.
 */
public final class TypefaceApplier implements Runnable {
    public final FontLoader host;
    public final Typeface typeface;

    public TypefaceApplier( FontLoader fontLoader,  Typeface typeface) {
        host = fontLoader;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        host.textView.setTypeface(typeface);
    }
}
