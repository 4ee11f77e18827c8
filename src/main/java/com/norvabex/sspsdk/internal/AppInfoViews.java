/*
 * Turns an app-info JSON object into one line of text for a TextView. Each top-level value, and
 * each element of the "ext" array, is an object with a "title". Titles without a "url" are joined
 * with " | " in iteration order, and titles that have a url are then appended as underlined link
 * spans tied to the view. bindAppInfoLinks fills an existing view at 10dp and reports whether
 * anything was shown, while createAppInfoView builds a new 9dp view with a fixed id.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppInfoViews {
    /**
     * Returns false and leaves the view untouched for null or empty JSON, and also when no
     * url-less title was found, so an object holding only url entries shows nothing. Example:
     * {"a":{"title":"Dev"},"b":{"title":"Privacy","url":"u"}} yields "Dev | Privacy" with
     * "Privacy" underlined and linked.
     */
    public static boolean bindAppInfoLinks(Context context, JSONObject infoJson, TextView targetView) {
        if (infoJson == null || infoJson.length() == 0) {
            return false;
        }
        Iterator keys = infoJson.keys();
        // Keyed by title, so two entries with the same title keep only the last url; because it is
        // a HashMap, the links need not follow JSON order.
        HashMap urlMap = new HashMap<>(4);
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("ext".equals(key)) {
                JSONArray extArray = infoJson.optJSONArray("ext");
                if (extArray == null) {
                    // A missing "ext" value, or one that is not an array, is skipped.
                    continue;
                }
                for (int i = 0; i < extArray.length(); i++) {
                    JSONObject item = extArray.optJSONObject(i);
                    if (item.has("url")) {
                        urlMap.put(item.optString("title"), item.optString("url"));
                    } else {
                        if (textBuilder.length() > 0) {
                            textBuilder.append(" | ");
                        }
                        textBuilder.append(item.optString("title"));
                    }
                }
                continue;
            }

            // Values that are not JSON objects, such as strings or numbers, give null here and are
            // ignored.
            JSONObject item = infoJson.optJSONObject(key);
            if (item == null) {
                continue;
            }
            if (item.has("url")) {
                urlMap.put(item.optString("title"), item.optString("url"));
            } else {
                if (textBuilder.length() > 0) {
                    textBuilder.append(" | ");
                }
                textBuilder.append(item.optString("title"));
            }
        }
        if (textBuilder.length() == 0) {
            return false;
        }
        // Entries with a url are appended as clickable, underlined links.
        for (Map.Entry entry : (Set<Map.Entry>) urlMap.entrySet()) {
            String title = (String) entry.getKey();
            String url = (String) entry.getValue();
            textBuilder.append(" | ");
            // The span covers only the title, not the separator before it.
            final int spanStart = textBuilder.length();
            textBuilder.append(title);
            textBuilder.setSpan(new InfoLinkSpan(targetView, title, url), spanStart, textBuilder.length(), 33);
            textBuilder.setSpan(new UnderlineSpan(), spanStart, textBuilder.length(), 33);
        }
        targetView.setText(textBuilder);
        targetView.setTextColor(context.getResources().getColor(R.color.qy_text_color_black_30alpha));
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        targetView.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 5dp to pixels and rounds to the nearest value: density 2.75 gives 13.75 + 0.5,
        // which truncates to 14.
        int padding = (int) ((context.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);
        targetView.setPadding(padding, 0, padding, 0);
        // Without a movement method the view does not route touches to the link spans.
        targetView.setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    /**
     * Unlike bindAppInfoLinks, this checks nothing: infoJson must be non-null, "ext" must hold an
     * array of objects and every other value must be an object, or an exception is thrown. It also
     * returns a view when there is no plain text, in which case the text starts with " | ".
     */
    public static TextView createAppInfoView(Context context, JSONObject infoJson) {
        Iterator keys = infoJson.keys();
        HashMap urlMap = new HashMap<>(4);
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("ext".equals(key)) {
                JSONArray extArray = infoJson.optJSONArray("ext");
                for (int i = 0; i < extArray.length(); i++) {
                    JSONObject item = extArray.optJSONObject(i);
                    if (item.has("url")) {
                        urlMap.put(item.optString("title"), item.optString("url"));
                    } else {
                        if (textBuilder.length() > 0) {
                            textBuilder.append(" | ");
                        }
                        textBuilder.append(item.optString("title"));
                    }
                }
            } else {
                JSONObject item = infoJson.optJSONObject(key);
                if (item.has("url")) {
                    urlMap.put(item.optString("title"), item.optString("url"));
                } else {
                    if (textBuilder.length() > 0) {
                        textBuilder.append(" | ");
                    }
                    textBuilder.append(item.optString("title"));
                }
            }
        }
        TextView textView = new TextView(context);
        // Every view built here gets the same resource id.
        textView.setId(R.id.qy_card_app_developer_info);
        for (Map.Entry entry : (Set<Map.Entry>) urlMap.entrySet()) {
            String title = (String) entry.getKey();
            String url = (String) entry.getValue();
            textBuilder.append(" | ");
            final int spanStart = textBuilder.length();
            textBuilder.append(title);
            textBuilder.setSpan(new InfoLinkSpan(textView, title, url), spanStart, textBuilder.length(), 33);
            textBuilder.setSpan(new UnderlineSpan(), spanStart, textBuilder.length(), 33);
        }
        textView.setText(textBuilder);
        textView.setTextColor(context.getResources().getColor(R.color.qy_text_color_black_30alpha));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) ((context.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
