package com.norvabex.sspsdk.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvabex.sspsdk.internal.SimulatorDetectorStub;

/**
 * The service that answers whether the device is an emulator (SimulatorDetector binds it).
 */
public class SimulatorDetectService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new SimulatorDetectorStub();
    }
}
