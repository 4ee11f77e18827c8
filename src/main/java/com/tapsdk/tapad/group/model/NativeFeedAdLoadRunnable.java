package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;

public abstract class NativeFeedAdLoadRunnable extends AdLoadRunnable<DirichletNativeFeedInnerAd> {
}
