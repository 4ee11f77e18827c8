// Stand-in for the union ad SDK's entry (an outside SDK, not had here): loads ads for the slot it is given.
package com.norvabex.unionsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QiClientFactory {
    private static final String BUYER_ID = UUID.randomUUID().toString();

    /** A client of the given union network; its ads carry the slot's code id, count of them as asked. */
    public static QiClient getQiClient(final int adnType, Context context) {
        return new QiClient() {
            @Override
            public void loadAd(QiSlot slot, NativeAdListener listener) {
                String code = codeOf(slot);
                if (code == null) {
                    listener.onError(40001, "empty code id and token");
                    return;
                }
                List list = new ArrayList();
                for (int i = 0; i < Math.max(1, slot.count); i++) {
                    list.add(new QiNativeAd(code));
                }
                listener.onNativeAdLoad(list);
            }

            @Override
            public void loadTemplateAd(QiSlot slot, AdListener listener) {
                String code = codeOf(slot);
                if (code == null) {
                    listener.onError(40001, "empty code id and token");
                    return;
                }
                List list = new ArrayList();
                list.add(new QiAd(code));
                listener.onAdLoad(list);
            }
        };
    }

    /** The bid token of a slot: network and code id, as the union server would take them back. */
    public static String getToken(Context context, int adnType, QiSlot slot) {
        return TextUtils.isEmpty(slot.codeId) ? null : adnType + ":" + slot.codeId;
    }

    public static String getGDTBuyerId() {
        return BUYER_ID;
    }

    static String codeOf(QiSlot slot) {
        if (!TextUtils.isEmpty(slot.codeId)) {
            return slot.codeId;
        }
        return TextUtils.isEmpty(slot.token) ? null : slot.token;
    }
}
