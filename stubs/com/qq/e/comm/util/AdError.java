// Stand-in of the GDT ad network SDK (an outside ad service): a load, render or play error.
package com.qq.e.comm.util;

public class AdError {
    public static final int ERROR_NOT_STARTED = 6000;
    public static final int ERROR_NO_AD = 6001;
    public static final int ERROR_NO_ACTIVITY = 6002;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
