package com.tapsdk.tapad;

/**
 * Typed reads of the dynamic parameters; the default for a missing or mistyped key.
 */
public final class RemoteConfig {
    public static Object get(String key, Class<?> type, Object def) {
        Object value = DynamicParamStore.getInstance().params.opt(key);
        if (value == null) {
            return def;
        }
        if (type == Integer.class && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        return type.isInstance(value) ? value : def;
    }
}
