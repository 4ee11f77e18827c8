/*
 * A mutable record of one click. Coordinates start at -999 so unset ones stand out. withPosition
 * stores the truncated coordinates, so (12.7, 40.2) gives "12_40", and returns this for chaining.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * 点击事件信息
 */
public final class TouchEventInfo {
    public View view;
    public String clickId;
    public long timestamp = 0;
    public int pressure;

    public float rawX = -999f;
    public float rawY = -999f;
    public float upX = -999f;
    public float upY = -999f;
    public String positionKey, downX;
    public ClickType touchSource;

    public final TouchEventInfo withPosition(float x, float y) {
        positionKey = ((int) x) + "_" + ((int) y);
        return this;
    }
}
