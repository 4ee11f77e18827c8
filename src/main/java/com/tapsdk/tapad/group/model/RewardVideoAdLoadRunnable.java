package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;

public abstract class RewardVideoAdLoadRunnable extends AdLoadRunnable<DirichletRewardVideoInnerAd> {
}
