// Lua value under the name the code uses (a renamed copy of luaj's LuaValue): hands each call on to luaj.
package com.tapsdk.tapad;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class ScriptValue {
    public final LuaValue value;

    protected ScriptValue(LuaValue value) {
        this.value = value;
    }

    /** The wrapper whose class matches the value: ScriptFunction, ScriptTable, ScriptString. */
    public static ScriptValue wrap(LuaValue value) {
        if (value instanceof LuaFunction) {
            return new ScriptFunction((LuaFunction) value);
        }
        if (value instanceof LuaTable) {
            return new ScriptTable((LuaTable) value);
        }
        if (value instanceof LuaString) {
            return new ScriptString((LuaString) value);
        }
        return new ScriptValue(value == null ? LuaValue.NIL : value);
    }

    /** table[key], following the metatable's __index. */
    public static ScriptValue indexMetatable(ScriptTable table, ScriptValue key) {
        return wrap(table.value.get(key.value));
    }

    public ScriptValue call() {
        try {
            return wrap(value.call());
        } catch (LuaError e) {
            throw new ScriptError(e);
        }
    }

    public ScriptValue call(ScriptValue arg) {
        try {
            return wrap(value.call(arg.value));
        } catch (LuaError e) {
            throw new ScriptError(e);
        }
    }

    public boolean isTable() {
        return value.istable();
    }

    public boolean isFunction() {
        return value.isfunction();
    }

    public boolean isNil() {
        return value.isnil();
    }

    public ScriptTable checkTable() {
        try {
            return this instanceof ScriptTable ? (ScriptTable) this : new ScriptTable(value.checktable());
        } catch (LuaError e) {
            throw new ScriptError(e);
        }
    }

    public String toJavaString() {
        return value.tojstring();
    }

    public long toLong() {
        return value.tolong();
    }

    public boolean toBoolean() {
        return value.toboolean();
    }
}
