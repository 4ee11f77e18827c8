// Stand-in for the union ad SDK's entry (an outside SDK, not had here): loads the ads of the codes the stand-in server gives it (QiClientFactory.putCode).
package com.norvabex.unionsdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QiClientFactory {
    /** The SDK's error for a slot whose code id (or token) names no code it serves. */
    public static final int ERROR_NO_AD = 40001;
    private static final String BUYER_ID = UUID.randomUUID().toString();
    static final Map<String, JSONObject> codes = new ConcurrentHashMap<>();

    /**
     * Tells the stand-in that the code id exists and what its ads are: the data's entry for it
     * ("creative", what getCreativeString answers; "download_progress", an app ad's progress).
     */
    public static void putCode(String codeId, JSONObject data) {
        codes.put(codeId, data);
    }

    /** A client of the given union network; its ads are the slot's code's, count of them as asked. */
    public static QiClient getQiClient(final int adnType, Context context) {
        return new QiClient() {
            @Override
            public void loadAd(QiSlot slot, NativeAdListener listener) {
                String code = codeOf(slot);
                if (!codes.containsKey(code)) {
                    listener.onError(ERROR_NO_AD, "no ad for code id " + code);
                    return;
                }
                List list = new ArrayList();
                for (int i = 0; i < Math.max(1, slot.count); i++) {
                    list.add(new QiNativeAd(code, codes.get(code)));
                }
                listener.onNativeAdLoad(list);
            }

            @Override
            public void loadTemplateAd(QiSlot slot, AdListener listener) {
                String code = codeOf(slot);
                if (!codes.containsKey(code)) {
                    listener.onError(ERROR_NO_AD, "no ad for code id " + code);
                    return;
                }
                List list = new ArrayList();
                list.add(new QiAd(code, codes.get(code)));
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

    /** The slot's code id, else the code its token names ("adnType:codeId", or the code id alone); "" for neither. */
    static String codeOf(QiSlot slot) {
        if (!TextUtils.isEmpty(slot.codeId)) {
            return slot.codeId;
        }
        return TextUtils.isEmpty(slot.token) ? "" : slot.token.substring(slot.token.indexOf(':') + 1);
    }
}
