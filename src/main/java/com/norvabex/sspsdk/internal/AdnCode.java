/*
 * Holds ad-network code settings read from one JSON object: each of the five keys is optional and
 * falls back to a default when absent, and toString lists all five values.
 */
package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

/**
 * Class to define the ADN code.
 */
public final class AdnCode {
    public final String adnAdDropNewUser;
    public int plt = 3;
    public final int adnAdType;
    public final int adnType;
    public final String codeId;
    public AdnCode(JSONObject json) {
        // A missing or non-numeric value gives the default; for example, with no "adnType" key the
        // field is 4. plt is the only field that is not final.
        this.plt = json.optInt("plt", 3);
        this.adnAdType = json.optInt("adnAdType", 2);
        this.adnType = json.optInt("adnType", 4);
        this.codeId = json.optString("codeId");
        this.adnAdDropNewUser = json.optString("adnAdDropNewUser", "0");
    }

    @Override
    public String toString() {
        return "AdnCode{plt=" + plt + ", adnAdType=" + adnAdType + ", adnType=" + adnType + ", codeId='" + codeId + "', adnAdDropNewUser='" + adnAdDropNewUser + "'}";
    }
}
