package com.tapsdk.tapad.group;

/**
 * An ad network. getValue() is the server's number for it; getName() is the infix of its adapter
 * classes ("<package>.Tap" + name + "ManagerHolder").
 */
public enum AdNetworkType {
    AD_UNKOWN(0, "UNKOWN"),
    AD_TT(1, "CSJ"),
    AD_GDT(2, "GDT"),
    AD_TAP(3, "TapADN"),
    AD_IQY(4, "IQY");

    private final int value;
    private final String name;

    AdNetworkType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** AD_UNKOWN for a number no network has. */
    public static AdNetworkType getAdNetworkForValue(int value) {
        for (AdNetworkType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return AD_UNKOWN;
    }
}
