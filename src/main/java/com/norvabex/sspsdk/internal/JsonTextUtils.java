package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Texts that the server sends as arrays of segments: each segment a string or an object with its
 * "text".
 */
public final class JsonTextUtils {
    public static ArrayList parseSegments(JSONArray array) {
        ArrayList segments = new ArrayList();
        if (array == null) {
            return segments;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                segments.add(((JSONObject) item).optString("text"));
            } else if (item != null) {
                segments.add(String.valueOf(item));
            }
        }
        return segments;
    }

    /** Joins the segments, each between prefix and suffix. */
    public static CharSequence toText(List segments, String prefix, String suffix) {
        StringBuilder text = new StringBuilder();
        if (segments != null) {
            for (Object segment : segments) {
                text.append(prefix).append(segment).append(suffix);
            }
        }
        return text.toString();
    }
}
