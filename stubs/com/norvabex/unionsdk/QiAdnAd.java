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

    public void destroy() {
        destroyed = true;
    }
}
