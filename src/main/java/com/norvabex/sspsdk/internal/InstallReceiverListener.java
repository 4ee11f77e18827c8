/*
 * Takes a Boolean result: true unregisters the BackgroundWatcher from the app context, and false
 * asks it to register again.
 */
package com.norvabex.sspsdk.internal;

/**
 * 结果为 true 时注销安装广播接收器，否则重新注册。
 */
public final class InstallReceiverListener implements ObjectResultCallback {
    public final BackgroundWatcher receiver;

    public InstallReceiverListener(BackgroundWatcher resource) {
        this.receiver = resource;
    }

    @Override
    public void onResult(Object event) {
        // The cast unboxes event, so a null or non-Boolean event throws.
        if ((boolean)event) {
            BackgroundWatcher receiver = this.receiver;
            // compareAndSet lets only one caller unregister, and only while registered. Errors are
            // logged, not rethrown.
            if (receiver.registered.compareAndSet(true, false)) {
                try {
                    SdkContext.appContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    Logger.error("ssp_server", "register install re ex:", e);
                }
            }
            return;
        }
        this.receiver.register();
    }
}
