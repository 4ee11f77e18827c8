package com.tapsdk.tapad;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Device identifiers: the IMEI (only when the host allows phone-state access) and the OAID that a
 * host may leave in the app's "oaid" file.
 */
public final class IdentityInfo {
    private volatile boolean canUsePhoneState;
    private volatile Context context;
    public final OaidDir oaidDir = new OaidDir();

    public static final class IdentityHolder {
        public static final IdentityInfo INSTANCE = new IdentityInfo();
    }

    public void setCanUsePhoneState(boolean canUsePhoneState) {
        this.canUsePhoneState = canUsePhoneState;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** "" when phone-state access is not allowed or the platform refuses it. */
    @SuppressWarnings("deprecation")
    public String getImei() {
        Context ctx = context;
        if (!canUsePhoneState || ctx == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads the OAID file in the app's files dir. */
    public final class OaidDir {
        public String read() {
            Context ctx = context;
            if (ctx == null) {
                return "";
            }
            File file = new File(ctx.getFilesDir(), "oaid");
            if (!file.isFile()) {
                return "";
            }
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int n = in.read(bytes);
                return n <= 0 ? "" : new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
