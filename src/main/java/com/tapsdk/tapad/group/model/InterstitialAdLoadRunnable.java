package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;

public abstract class InterstitialAdLoadRunnable extends AdLoadRunnable<DirichletInterstitialInnerAd> {
}
