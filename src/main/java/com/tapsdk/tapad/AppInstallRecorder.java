package com.tapsdk.tapad;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages of advertised apps that were found installed in this process.
 */
public final class AppInstallRecorder {
    private static final AppInstallRecorder INSTANCE = new AppInstallRecorder();

    public final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());

    public static AppInstallRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String packageName) {
        installed.add(packageName);
    }
}
