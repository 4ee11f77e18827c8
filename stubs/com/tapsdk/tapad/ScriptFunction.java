// Lua function under the name the code uses (a renamed copy of luaj's LuaFunction): hands each call on to luaj.
package com.tapsdk.tapad;

import org.luaj.vm2.LuaFunction;

public class ScriptFunction extends ScriptValue {
    public ScriptFunction(LuaFunction function) {
        super(function);
    }
}
