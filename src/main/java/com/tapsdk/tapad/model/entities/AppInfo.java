package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.group.ads.entities.ImageInfo;

public class AppInfo {
    public String packageName;
    public String appName;
    public ImageInfo icon;
}
