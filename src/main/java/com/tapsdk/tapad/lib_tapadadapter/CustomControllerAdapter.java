/*
 * Bridges the aggregation layer's privacy settings and device data into the TapAd SDK's custom
 * controller. Permission-style flags (install list, Android ID, location, phone state, Wi-Fi
 * state, external write) come from the MediaConfig given at construction. Device identifiers and
 * location come from the optional DirichletAdCustomController, and each of those three getters
 * returns null when that controller is absent.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdLocation;
import com.tapsdk.tapad.group.config.MediaConfig;

public final class CustomControllerAdapter extends TapAdCustomController {

    public final MediaConfig config;
    /**
     * May be null when the aggregation config carries no custom controller, so each identifier and
     * location getter checks it before delegating.
     */
    public final DirichletAdCustomController controller;

    public CustomControllerAdapter(MediaConfig config, DirichletAdCustomController controller) {
        this.config = config;
        this.controller = controller;
    }

    @Override
    public boolean alist() {
        return this.config.isCanGetInstallList();
    }

    @Override
    public String getDevOaid() {
        return this.controller == null ? null : this.controller.getDevOaid();
    }

    @Override
    public String getDevImei() {
        return this.controller == null ? null : this.controller.getDevImei();
    }

    @Override
    public TapAdLocation getTapAdLocation() {
        if (this.controller == null) {
            return null;
        }
        DirichletAdLocation location = controller.getDirichletAdLocation();
        if (location == null) {
            return null;
        }
        // Latitude, longitude and accuracy are copied into a new TapAdLocation, so a null location
        // from the controller yields null rather than an empty location.
        return new TapAdLocation(location.latitude, location.longitude, location.accuracy);
    }

    @Override
    public boolean isCanUseAndroidId() {
        return this.config.isCanUseAndroidId();
    }

    @Override
    public boolean isCanUseLocation() {
        return this.config.isCanUseLocation();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return this.config.isCanUsePhoneState();
    }

    @Override
    public boolean isCanUseWifiState() {
        return this.config.isCanUseWifiState();
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return this.config.isCanUseWriteExternal();
    }
}
