/*
 * Mutable holder for how one ad is shown: its AdData, slot, host and showing activities,
 * orientation (portrait by default), display mode (1 by default), prepared flag and mute flag.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * 职责：封装广告展示的配置，包括广告数据、展示模式等
 */

public class AdDisplayConfig {

    public int mode;
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public int displayMode = 1;
    public boolean isPrepared;
    public QyAdSlot adSlot;
    public AppCompatActivity hostActivity;
    public AppCompatActivity activity;
    /**
     * 广告数据
     */
    public AdData ad;
    public boolean isMuted = false;
}
