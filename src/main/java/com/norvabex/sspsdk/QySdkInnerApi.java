package com.norvabex.sspsdk;

public class QySdkInnerApi {
    /**
     * The authority of a host app's own FileProvider for a downloaded APK; empty, so that
     * IntentUtils.installApk uses the SDK's provider of the manifest (package + ".qy.fileprovider").
     */
    public static String getFileProviderAuthority() {
        return "";
    }
}
