// Stand-in for the Cupid ad-data partner SDK (an outside SDK, not had here): keeps the global data handed to it.
package com.norvabex.cupid;

import java.util.HashMap;
import java.util.Map;

public class Cupid {
    static final Map<Integer, String> GLOBAL_DATA = new HashMap<>();

    public static synchronized void saveGlobalData(int type, String data) {
        GLOBAL_DATA.put(type, data);
    }
}
