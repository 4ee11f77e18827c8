package com.tapsdk.tapad.group;

/**
 * Privacy switches and identifiers the host may override. Everything is allowed by default and no
 * identifier or location is given.
 */
public abstract class DirichletAdCustomController {
    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public DirichletAdLocation getDirichletAdLocation() {
        return null;
    }
}
