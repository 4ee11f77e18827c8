package com.norvabex.sspsdk;

/**
 * What the host app allows the SDK to read about the device and user; each answer can be
 * overridden. The defaults allow everything and hand over no value of the app's own.
 */
public abstract class QyCustomMade {
    public boolean alist() {
        return true;
    }

    public String getOaid() {
        return null;
    }

    public boolean isCanUsePhoneIMEI() {
        return true;
    }

    public boolean isCanUsePhoneAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneMacAddress() {
        return true;
    }

    public boolean isCanUsePhoneWifiSSID() {
        return true;
    }

    public String getPersonalAdSwitch() {
        return null;
    }

    public String getAdxAdSwitch() {
        return null;
    }

    public boolean canUseNotification() {
        return true;
    }

    public boolean canListeningBackground() {
        return true;
    }

    public QyLocation getQyLocation() {
        return null;
    }

    public String getWifiSSID() {
        return null;
    }

    public String getQyid() {
        return null;
    }

    public String getIqid() {
        return null;
    }

    public String getDeviceFingerprint() {
        return null;
    }

    public String getDevMac() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevAndroidId() {
        return null;
    }

    public String getChannelId() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserCookie() {
        return null;
    }

    /** "-1" leaves the user type out of the request. */
    public String getUserType() {
        return "-1";
    }

    public int getAppMode() {
        return 0;
    }

    /**
     * Lets the host app open a link (a scheme or page) itself; true when it did.
     */
    public boolean registration(String url) {
        return false;
    }
}
