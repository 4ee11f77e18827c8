// Lua table under the name the code uses (a renamed copy of luaj's LuaTable): hands each call on to luaj.
package com.tapsdk.tapad;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class ScriptTable extends ScriptValue {
    /** The table's metatable, null when it has none. */
    public final ScriptValue metatable;

    public ScriptTable(LuaTable table) {
        super(table);
        LuaValue meta = table.getmetatable();
        this.metatable = meta == null ? null : ScriptValue.wrap(meta);
    }

    public ScriptValue rawGet(ScriptValue key) {
        return ScriptValue.wrap(value.rawget(key.value));
    }

    public ScriptValue get(int index) {
        return ScriptValue.wrap(value.get(index));
    }

    public int length() {
        return value.length();
    }
}
