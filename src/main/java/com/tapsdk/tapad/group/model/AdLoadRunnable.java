package com.tapsdk.tapad.group.model;

import android.content.Context;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetwork;
import com.tapsdk.tapad.group.ads.AdBean;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;

/**
 * One ad code's load, created by name for the code's network. The loader sets the code's config,
 * the context, the request and the listener; run() hands them to the adapter's loadAd.
 */
public abstract class AdLoadRunnable<T extends AdBean> implements Runnable, IAdNetwork {
    public AdCodeBitConfig config;
    public Context context;
    public DirichletAdRequest request;
    public IAdIpc.IAdLoadListener<T> listener;

    protected abstract void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<T> listener);

    @Override
    public void run() {
        loadAd(context, request, listener);
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return config == null ? AdNetworkType.AD_UNKOWN : config.networkType;
    }
}
