// Stand-in for the union ad SDK's loaded ad (an outside SDK, not had here): its code's data; valid until destroyed.
package com.norvabex.unionsdk;

import org.json.JSONObject;

public class QiAdnAd {
    final String codeId;
    /** The code's entry in the stand-in server's data. */
    final JSONObject data;
    boolean destroyed;

    QiAdnAd(String codeId, JSONObject data) {
        this.codeId = codeId;
        this.data = data;
    }

    public boolean isValid() {
        return !destroyed;
    }

    /** What the ad shows, as JSON: the code's "creative" (title, renderType, url, appName, ...). */
    public String getCreativeString() {
        JSONObject creative = data.optJSONObject("creative");
        return creative == null ? "{}" : creative.toString();
    }

    public void destroy() {
        destroyed = true;
    }
}
