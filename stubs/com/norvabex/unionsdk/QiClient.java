// Stand-in for the union ad SDK's loader (an outside SDK, not had here).
package com.norvabex.unionsdk;

import java.util.List;

public interface QiClient {
    void loadAd(QiSlot slot, NativeAdListener listener);

    void loadTemplateAd(QiSlot slot, AdListener listener);

    interface AdListener {
        void onAdLoad(List list);

        void onError(int code, String message);
    }

    interface NativeAdListener {
        void onNativeAdLoad(List list);

        void onError(int code, String message);
    }
}
