package com.tapsdk.tapad.model.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * The device id the AD_TAP network assigned (message AdnDevice: adn_did = 1).
 */
public final class TapAdReq$AdnDevice extends GeneratedMessageLite {
    public String adnDid = "";

    public String getAdnDid() {
        return adnDid;
    }

    public static TapAdReq$AdnDevice parseFrom(byte[] data) throws IOException {
        return parse(new TapAdReq$AdnDevice(), data);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, adnDid);
    }

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        if (tag >>> 3 == 1) {
            adnDid = in.readStringRequireUtf8();
            return true;
        }
        return false;
    }
}
