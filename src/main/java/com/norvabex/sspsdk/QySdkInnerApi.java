package com.norvabex.sspsdk;

import com.norvabex.sspsdk.internal.SdkContext;

public class QySdkInnerApi {
    /**
     * The authority of the host app's FileProvider through which a downloaded APK is handed to the installer.
     */
    public static String getFileProviderAuthority() {
        return SdkContext.appContext.getPackageName() + ".fileprovider";
    }
}
