package com.tapsdk.tapad.model.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * Message DeviceIds: android_id = 1, imei = 2, imei_hash = 3, oaid_dir = 4.
 */
public final class TapAdReq$DeviceIds extends GeneratedMessageLite {
    public String androidId = "";
    public String imei = "";
    public String imeiHash = "";
    public String oaidDir = "";

    public static GeneratedMessageLite.Builder newBuilder() {
        return new GeneratedMessageLite.Builder(new TapAdReq$DeviceIds());
    }

    public static void setAndroidId(TapAdReq$DeviceIds ids, String value) {
        ids.androidId = value == null ? "" : value;
    }

    public static void setImei(TapAdReq$DeviceIds ids, String value) {
        ids.imei = value == null ? "" : value;
    }

    public static void setImeiHash(TapAdReq$DeviceIds ids, String value) {
        ids.imeiHash = value == null ? "" : value;
    }

    public static void setOaidDir(TapAdReq$DeviceIds ids, String value) {
        ids.oaidDir = value == null ? "" : value;
    }

    public static TapAdReq$DeviceIds parseFrom(byte[] data) throws IOException {
        return parse(new TapAdReq$DeviceIds(), data);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, androidId);
        writeString(out, 2, imei);
        writeString(out, 3, imeiHash);
        writeString(out, 4, oaidDir);
    }

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag >>> 3) {
            case 1: androidId = in.readStringRequireUtf8(); return true;
            case 2: imei = in.readStringRequireUtf8(); return true;
            case 3: imeiHash = in.readStringRequireUtf8(); return true;
            case 4: oaidDir = in.readStringRequireUtf8(); return true;
            default: return false;
        }
    }
}
