package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;

public abstract class ExpressFeedAdLoadRunnable extends AdLoadRunnable<DirichletExpressFeedInnerAd> {
}
