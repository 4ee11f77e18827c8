package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.TapAdReq$AdnDevice;

/**
 * Keeps the AD_TAP network's device id across runs.
 */
public final class AdnDeviceManager {
    private static volatile AdnDeviceManager instance;
    public final SharedPreferences preferences;

    private AdnDeviceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("tapad_adn_device", Context.MODE_PRIVATE);
    }

    public static AdnDeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdnDeviceManager.class) {
                if (instance == null) {
                    instance = new AdnDeviceManager(context);
                }
            }
        }
        return instance;
    }

    /** Null until an id was saved. */
    public TapAdReq$AdnDevice getCachedDevice() {
        String did = preferences.getString("adn_did", "");
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        TapAdReq$AdnDevice device = new TapAdReq$AdnDevice();
        device.adnDid = did;
        return device;
    }

    public void saveAdnDid(String did) {
        preferences.edit().putString("adn_did", did).apply();
    }
}
