package com.tapsdk.tapad;

import org.json.JSONObject;

/** Parses the media's data string; null or bad input gives an empty object. */
public abstract class MediaDataParser {
    public static JSONObject parse(String data) {
        if (data == null || data.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
