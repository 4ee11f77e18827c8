package com.norvabex.sspsdk.internal;

public final class DelegateHolder {

    public final QyCardView delegate;

    public DelegateHolder(QyCardView qyCardView) {
        this.delegate = qyCardView;
    }
}
