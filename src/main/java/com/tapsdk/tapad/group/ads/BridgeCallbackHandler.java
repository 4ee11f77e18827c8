/*
 * Holds the bridge as the activity filter passed to the FloatAdManager that the bridge creates
 * when it starts a session.
 */
package com.tapsdk.tapad.group.ads;

import android.content.Context;

public final class BridgeCallbackHandler implements FloatAdManager.ActivityFilter {
    public final RewardCapsuleBridge bridge;

    public BridgeCallbackHandler(RewardCapsuleBridge bridge, Context context) {
        this.bridge = bridge;
    }
}
