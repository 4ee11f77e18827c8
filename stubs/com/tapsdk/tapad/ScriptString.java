// Lua string under the name the code uses (a renamed copy of luaj's LuaString): hands each call on to luaj.
package com.tapsdk.tapad;

import org.luaj.vm2.LuaString;

public class ScriptString extends ScriptValue {
    public ScriptString(LuaString string) {
        super(string);
    }

    public static ScriptString valueOf(String text) {
        return new ScriptString(LuaString.valueOf(text));
    }
}
