package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;

public abstract class SplashAdLoadRunnable extends AdLoadRunnable<DirichletSplashInnerAd> {
}
