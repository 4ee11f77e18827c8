package com.norvabex.sspsdk.internal;

import java.util.List;
import java.util.Map;

/**
 * Text templates of the reward dialogs: a template is a list of text segments (see
 * JsonTextUtils.parseSegments) joined in order, whose placeholders (%cd, %erc, %nrt, ...) are
 * replaced by values.
 */
public abstract class TemplateUtils {
    /** Joins the segments and replaces each key of values by its value. */
    public static String fillTemplate(List segments, Map<String, String> values) {
        String text = join(segments);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                text = text.replace(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return text;
    }

    /** Joins the segments and replaces key by value. */
    public static String replacePlaceholder(List segments, String key, String value) {
        return join(segments).replace(key, value);
    }

    /** Like replacePlaceholder, for a template given as segments or as plain text. */
    public static String replaceKey(Object template, String key, String value) {
        String text = template instanceof List ? join((List) template)
                : template == null ? "" : template.toString();
        return text.replace(key, value);
    }

    static String join(List segments) {
        StringBuilder builder = new StringBuilder();
        if (segments != null) {
            for (Object segment : segments) {
                if (segment != null) {
                    builder.append(segment);
                }
            }
        }
        return builder.toString();
    }
}
