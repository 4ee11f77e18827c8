package com.tapsdk.tapad;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Lua VM of the bid scripts and the functions loaded into it, by script name.
 */
public final class LuaScriptManager {
    private static final LuaScriptManager INSTANCE = new LuaScriptManager();

    public final ScriptGlobals globals = new ScriptGlobals(JsePlatform.standardGlobals());
    public final Map<String, ScriptFunction> scripts = new ConcurrentHashMap<>();

    public static LuaScriptManager getInstance() {
        return INSTANCE;
    }

    /** Turns a tree of maps, lists, numbers, strings and booleans into Lua tables (lists 1-based). */
    public static ScriptValue toLuaValue(Map<?, ?> params) {
        return ScriptValue.wrap(convert(params));
    }

    private static LuaValue convert(Object value) {
        if (value == null) {
            return LuaValue.NIL;
        }
        if (value instanceof Map) {
            LuaTable table = new LuaTable();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                table.set(String.valueOf(entry.getKey()), convert(entry.getValue()));
            }
            return table;
        }
        if (value instanceof List) {
            LuaTable table = new LuaTable();
            int index = 1;
            for (Object item : (List<?>) value) {
                table.set(index++, convert(item));
            }
            return table;
        }
        if (value instanceof Boolean) {
            return LuaValue.valueOf((Boolean) value);
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return LuaValue.valueOf(((Number) value).intValue());
        }
        if (value instanceof Number) {
            return LuaValue.valueOf(((Number) value).doubleValue());
        }
        return LuaValue.valueOf(String.valueOf(value));
    }
}
