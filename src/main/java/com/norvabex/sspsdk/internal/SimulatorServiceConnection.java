package com.norvabex.sspsdk.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.HashMap;

/**
 * Asks the emulator-detect service once, keeps its answer in SimulatorDetector.isEmulator and the
 * time of the check under "simlt", then unbinds.
 */
public final class SimulatorServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            IInterface local = service.queryLocalInterface("com.norvabex.sspsdk.remote.ISimulatorDetectorInterface");
            if (local instanceof AvailabilityCheck) {
                SimulatorDetector.getInstance().isEmulator = ((AvailabilityCheck) local).isReady();
            }
            HashMap map = new HashMap(1);
            map.put("simlt", String.valueOf(System.currentTimeMillis()));
            PreferencesHelper.getInstance(SdkContext.appContext).saveDevMap(map);
        } catch (Exception e) {
            Logger.error("ssp_sdk", "simulator check: ", e);
        }
        SdkContext.appContext.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
