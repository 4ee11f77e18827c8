// Stand-in of the bundled SDK's native emulator check (its JNI library is not in the tree): a plain Java check of the build names.
package com.norvabex.sspsdk.jni;

import android.os.Build;

/**
 * Tells an emulator from a device by the build's fingerprint, model and hardware names.
 */
public final class SimulatorDetectorJni {
    public static boolean isSimulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }
}
