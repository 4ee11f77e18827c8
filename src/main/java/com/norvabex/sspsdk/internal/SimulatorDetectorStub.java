package com.norvabex.sspsdk.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvabex.sspsdk.jni.SimulatorDetectorJni;

/**
 * 远程模拟器检测 Binder Stub。
 *
 * <p>客户端通过 ISimulatorDetectorInterface 调用，底层委托给
 * {@link SimulatorDetectorJni#isSimulator()} 执行 native 检测；native 检测不可用时视为模拟器。
 */
public final class SimulatorDetectorStub extends Binder implements AvailabilityCheck {
    public static final int NONE;

    static {
        NONE = 0;
    }

    public SimulatorDetectorStub() {
        this.attachInterface(this, "com.norvabex.sspsdk.remote.ISimulatorDetectorInterface");
    }

    @Override
    public final boolean isReady() {
        try {
            return SimulatorDetectorJni.isSimulator();
        } catch (UnsatisfiedLinkError | Exception e) {
            return true;
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user transaction codes carry the interface token. System codes such as
        // INTERFACE_TRANSACTION skip this check.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.norvabex.sspsdk.remote.ISimulatorDetectorInterface");
        }

        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.norvabex.sspsdk.remote.ISimulatorDetectorInterface");
            return true;

        } else if (code == IBinder.FIRST_CALL_TRANSACTION) {
            boolean ret = this.isReady();
            reply.writeNoException();
            reply.writeInt(ret ? 1 : 0);
            return true;

        } else {
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
