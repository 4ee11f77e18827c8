package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;

public abstract class BannerAdLoadRunnable extends AdLoadRunnable<DirichletBannerInnerAd> {
}
