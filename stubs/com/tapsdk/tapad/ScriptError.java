// Lua error under the name the code uses (a renamed copy of luaj's LuaError).
package com.tapsdk.tapad;

import org.luaj.vm2.LuaError;

public class ScriptError extends RuntimeException {
    public ScriptError(LuaError cause) {
        super(cause.getMessage(), cause);
    }
}
