/*
 * Delayed check posted when a bridged session starts: if that same session is still registered and
 * its manager still has no container, the session is removed and its capsule stopped.
 */
package com.tapsdk.tapad.group.ads;

public final class SessionTimeoutTask implements Runnable {
    public final RewardCapsuleBridge bridge;
    public final RewardCapsuleBridge.BridgeSession session;

    public SessionTimeoutTask(RewardCapsuleBridge bridge, RewardCapsuleBridge.BridgeSession session) {
        this.bridge = bridge;
        this.session = session;
    }

    @Override
    public void run() {
        RewardCapsuleBridge.BridgeSession cur = bridge.sessions.get(session.sessionId);
        // The identity check turns the task into a no-op once the session has been removed by a
        // stop command or a click.
        if (cur != session) return;
        FloatAdManager mgr = cur.ad;
        if (mgr == null || mgr.container != null) return;
        RewardCapsuleBridge.BridgeSession removed = bridge.sessions.remove(session.sessionId);
        if (removed != null && removed.ad != null) {
            removed.ad.stop();
        }
    }
}
