package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.group.ads.entities.ImageInfo;

public class VideoInfo {
    public ImageInfo cover;
    public String videoUrl;
}
