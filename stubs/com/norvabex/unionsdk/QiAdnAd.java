// Stand-in for the union ad SDK's loaded ad (an outside SDK, not had here): valid until destroyed.
package com.norvabex.unionsdk;

public class QiAdnAd {
    final String codeId;
    boolean destroyed;

    QiAdnAd(String codeId) {
        this.codeId = codeId;
    }

    public boolean isValid() {
        return !destroyed;
    }

    /** What the ad shows, as JSON: the stand-in's ads have a title naming their code id. */
    public String getCreativeString() {
        return "{\"title\":\"union ad " + codeId + "\",\"renderType\":\"template\"}";
    }

    public void destroy() {
        destroyed = true;
    }
}
