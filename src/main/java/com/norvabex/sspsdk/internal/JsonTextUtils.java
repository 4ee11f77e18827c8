package com.norvabex.sspsdk.internal;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts that the server sends as a JSON array of segments, joined for display.
 */
public final class JsonTextUtils {

    private JsonTextUtils() {
    }

    /** The array's entries as strings, in order; null or empty entries are left out. */
    public static List parseSegments(JSONArray array) {
        ArrayList<String> segments = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String segment = array.optString(i);
                if (segment != null && !segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    /** The joined segments with key replaced by value. */
    public static CharSequence toText(List segments, String key, String value) {
        return TemplateUtils.replacePlaceholder(segments, key, value);
    }
}
