// Stand-in of the GDT ad network SDK (an outside ad service): whether the host runs ads in several processes.
package com.qq.e.ads.cfg;

public final class MultiProcessFlag {
    static volatile boolean multiProcess;

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
