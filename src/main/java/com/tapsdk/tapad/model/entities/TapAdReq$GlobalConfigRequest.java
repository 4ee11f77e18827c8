package com.tapsdk.tapad.model.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * The AD_TAP global-config request (message GlobalConfigRequest): media_id = 1, platform = 2
 * (1 Android), sdk_version = 3, wechat_sdk_status = 4, dynamic_params_version = 5, device = 6,
 * device_info = 7, adn_device = 8.
 */
public final class TapAdReq$GlobalConfigRequest extends GeneratedMessageLite {
    public static final String SDK_VERSION = "1.0.0";

    public long mediaId;
    public int platform;
    public String sdkVersion = "";
    public int wechatSdkStatus;
    public long dynamicParamsVersion;
    public TapAdReq$DeviceObject device;
    public String deviceInfo = "";
    public TapAdReq$AdnDevice adnDevice;

    public static GeneratedMessageLite.Builder newBuilder() {
        return new GeneratedMessageLite.Builder(new TapAdReq$GlobalConfigRequest());
    }

    public static void setMediaId(TapAdReq$GlobalConfigRequest r, long v) {
        r.mediaId = v;
    }

    public static void setDefaultPlatform(TapAdReq$GlobalConfigRequest r) {
        r.platform = 1;
    }

    public static void setDefaultSdkVersion(TapAdReq$GlobalConfigRequest r) {
        r.sdkVersion = SDK_VERSION;
    }

    public static void setWechatSdkStatus(TapAdReq$GlobalConfigRequest r, int v) {
        r.wechatSdkStatus = v;
    }

    public static void setDynamicParamsVersion(TapAdReq$GlobalConfigRequest r, long v) {
        r.dynamicParamsVersion = v;
    }

    public static void setDevice(TapAdReq$GlobalConfigRequest r, TapAdReq$DeviceObject v) {
        r.device = v;
    }

    public static void setDeviceInfo(TapAdReq$GlobalConfigRequest r, String v) {
        r.deviceInfo = v == null ? "" : v;
    }

    public static void setAdnDevice(TapAdReq$GlobalConfigRequest r, TapAdReq$AdnDevice v) {
        r.adnDevice = v;
    }

    public static TapAdReq$GlobalConfigRequest parseFrom(byte[] data) throws IOException {
        return parse(new TapAdReq$GlobalConfigRequest(), data);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt64(1, mediaId);
        out.writeEnum(2, platform);
        writeString(out, 3, sdkVersion);
        out.writeInt32(4, wechatSdkStatus);
        out.writeInt64(5, dynamicParamsVersion);
        writeMessage(out, 6, device);
        writeString(out, 7, deviceInfo);
        writeMessage(out, 8, adnDevice);
    }

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag >>> 3) {
            case 1: mediaId = in.readInt64(); return true;
            case 2: platform = in.readEnum(); return true;
            case 3: sdkVersion = in.readStringRequireUtf8(); return true;
            case 4: wechatSdkStatus = in.readInt32(); return true;
            case 5: dynamicParamsVersion = in.readInt64(); return true;
            case 6: device = readMessage(new TapAdReq$DeviceObject(), in); return true;
            case 7: deviceInfo = in.readStringRequireUtf8(); return true;
            case 8: adnDevice = readMessage(new TapAdReq$AdnDevice(), in); return true;
            default: return false;
        }
    }
}
