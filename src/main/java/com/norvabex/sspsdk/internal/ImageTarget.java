/*
 * Pairs a QYImageView2 with the URL intended for it, both fixed at construction.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.component.imageview2.QYImageView2;

/**
 * 用于设置URL在QYImageView2.
 */
public final class ImageTarget {
    public final QYImageView2 view;
    public final String url;

    public ImageTarget(QYImageView2 view, String url) {
        this.view = view;
        this.url = url;
    }
}
