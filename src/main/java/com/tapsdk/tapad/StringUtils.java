package com.tapsdk.tapad;

import java.util.Locale;

public abstract class StringUtils {
    /** Normalises an event name: trimmed, lower case, spaces and dashes as underscores. */
    public static String transform(String event) {
        if (event == null) {
            return "";
        }
        return event.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
    }
}
