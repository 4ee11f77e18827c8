package com.tapsdk.tapad;

import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;

/**
 * Null-safe view of a network's compliance info: every getter gives "" when there is no info.
 */
public final class ComplianceInfoWrapper implements ComplianceInfo {
    private final ComplianceInfo info;

    public ComplianceInfoWrapper(ComplianceInfo info) {
        this.info = info;
    }

    @Override
    public String getAdLogIconUrl() {
        return info == null ? "" : info.getAdLogIconUrl();
    }

    @Override
    public String getAppName() {
        return info == null ? "" : info.getAppName();
    }

    @Override
    public String getAppVersion() {
        return info == null ? "" : info.getAppVersion();
    }

    @Override
    public String getDeveloperName() {
        return info == null ? "" : info.getDeveloperName();
    }

    @Override
    public String getFunctionDescUrl() {
        return info == null ? "" : info.getFunctionDescUrl();
    }

    @Override
    public String getPermissionUrl() {
        return info == null ? "" : info.getPermissionUrl();
    }

    @Override
    public String getPrivacyUrl() {
        return info == null ? "" : info.getPrivacyUrl();
    }
}
