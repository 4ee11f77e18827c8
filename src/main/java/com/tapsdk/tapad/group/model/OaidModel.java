package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.IdentityInfo;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdManager;

/**
 * The OAID: the one the host's controller gives, else the one the device left in the app's files.
 */
public abstract class OaidModel {
    public static String getOaid() {
        DirichletAdConfig config = DirichletAdManager.get().dirichletAdConfig;
        String oaid = config == null || config.mCustomController == null ? null : config.mCustomController.getDevOaid();
        return oaid != null ? oaid : IdentityInfo.IdentityHolder.INSTANCE.oaidDir.read();
    }
}
