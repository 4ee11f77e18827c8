package com.tapsdk.tapad.model.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The AD_TAP global config (message GlobalConfigResponse): adn_device = 1, sdk_dynamic_params = 2
 * (JSON text with "version" and "params"), compass_hosts = 3, compass_entries = 4,
 * compass_interval = 5, experiment_params = 6 (messages of key = 1, value = 2).
 */
public final class TapAdResp$GlobalConfigResponse extends GeneratedMessageLite {
    private static final TapAdResp$GlobalConfigResponse DEFAULT_INSTANCE = new TapAdResp$GlobalConfigResponse();

    public TapAdReq$AdnDevice adnDevice;
    public String sdkDynamicParams = "";
    public final List<String> compassHosts = new ArrayList<>();
    public final List<String> compassEntries = new ArrayList<>();
    public int compassInterval;
    public final List<String[]> experimentParams = new ArrayList<>();

    public static TapAdResp$GlobalConfigResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public boolean hasAdnDevice() {
        return adnDevice != null;
    }

    public TapAdReq$AdnDevice getAdnDevice() {
        return adnDevice;
    }

    public boolean hasSdkDynamicParams() {
        return !sdkDynamicParams.isEmpty();
    }

    public String getSdkDynamicParams() {
        return sdkDynamicParams;
    }

    public static TapAdResp$GlobalConfigResponse parseFrom(byte[] data) throws IOException {
        return parse(new TapAdResp$GlobalConfigResponse(), data);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, adnDevice);
        writeString(out, 2, sdkDynamicParams);
        writeStrings(out, 3, compassHosts);
        writeStrings(out, 4, compassEntries);
        out.writeInt32(5, compassInterval);
        for (String[] param : experimentParams) {
            out.writeByteArray(6, keyValue(param[0], param[1]));
        }
    }

    private static byte[] keyValue(String key, String value) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        CodedOutputStream entry = CodedOutputStream.newInstance(bytes);
        writeString(entry, 1, key);
        writeString(entry, 2, value);
        entry.flush();
        return bytes.toByteArray();
    }

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag >>> 3) {
            case 1: adnDevice = readMessage(new TapAdReq$AdnDevice(), in); return true;
            case 2: sdkDynamicParams = in.readStringRequireUtf8(); return true;
            case 3: compassHosts.add(in.readStringRequireUtf8()); return true;
            case 4: compassEntries.add(in.readStringRequireUtf8()); return true;
            case 5: compassInterval = in.readInt32(); return true;
            case 6: {
                CodedInputStream entry = CodedInputStream.newInstance(in.readByteArray());
                String key = "";
                String value = "";
                int entryTag;
                while ((entryTag = entry.readTag()) != 0) {
                    if (entryTag >>> 3 == 1) {
                        key = entry.readStringRequireUtf8();
                    } else if (entryTag >>> 3 == 2) {
                        value = entry.readStringRequireUtf8();
                    } else {
                        entry.skipField(entryTag);
                    }
                }
                experimentParams.add(new String[]{key, value});
                return true;
            }
            default: return false;
        }
    }
}
