/*
 * Pairs a slot id with a slot type and an optional extras map.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 广告位编码封装
 */
public final class AdSlotKey {

    public final String slotId;

    public int slotType = 0;

    public HashMap extras;

    /**
     * Type 1 with a null or empty id falls back to id 604; other types keep the id as given, even
     * if it is empty.
     */
    public AdSlotKey(String slotId, int slotType) {
        if (slotType == 1 && TextUtils.isEmpty(slotId)) {
            slotId = "604";
        }
        this.slotId = slotId;
        this.slotType = slotType;
    }
}
