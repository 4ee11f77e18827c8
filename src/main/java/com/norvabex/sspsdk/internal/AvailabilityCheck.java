/*
 * A binder-style interface whose single readiness query can fail with RemoteException when it is
 * served by another process.
 */
package com.norvabex.sspsdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface AvailabilityCheck extends IInterface {
    /**
     * 是否准备好
     * @return true：准备好；false：没准备好。
     * @throws RemoteException 异常
     */
    boolean isReady() throws RemoteException;
}
