package com.tapsdk.tapad.model.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.DeviceType;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * Message DeviceObject: os_type = 1 (1 Android), os_version = 2, model = 3, oaid = 4,
 * fingerprint = 5, product = 6, manufacturer = 7, device_name = 8, hardware = 9,
 * screen_width = 10, screen_height = 11, device_type = 12, disk_total = 13, disk_free = 14,
 * memory_total = 15, device_ids = 16.
 */
public final class TapAdReq$DeviceObject extends GeneratedMessageLite {
    public int osType;
    public String osVersion = "";
    public String model = "";
    public String oaid = "";
    public String fingerprint = "";
    public String product = "";
    public String manufacturer = "";
    public String deviceName = "";
    public String hardware = "";
    public int screenWidth;
    public int screenHeight;
    public int deviceType;
    public long diskTotal;
    public long diskFree;
    public long memoryTotal;
    public TapAdReq$DeviceIds deviceIds;

    public static GeneratedMessageLite.Builder newBuilder() {
        return new GeneratedMessageLite.Builder(new TapAdReq$DeviceObject());
    }

    public static void setDefaultOsType(TapAdReq$DeviceObject o) {
        o.osType = 1;
    }

    public static void setOsVersion(TapAdReq$DeviceObject o, String v) {
        o.osVersion = v == null ? "" : v;
    }

    public static void setModel(TapAdReq$DeviceObject o, String v) {
        o.model = v == null ? "" : v;
    }

    public static void setOaid(TapAdReq$DeviceObject o, String v) {
        o.oaid = v == null ? "" : v;
    }

    public static void setFingerprint(TapAdReq$DeviceObject o, String v) {
        o.fingerprint = v == null ? "" : v;
    }

    public static void setProduct(TapAdReq$DeviceObject o, String v) {
        o.product = v == null ? "" : v;
    }

    public static void setManufacturer(TapAdReq$DeviceObject o, String v) {
        o.manufacturer = v == null ? "" : v;
    }

    public static void setDeviceName(TapAdReq$DeviceObject o, String v) {
        o.deviceName = v == null ? "" : v;
    }

    public static void setHardware(TapAdReq$DeviceObject o, String v) {
        o.hardware = v == null ? "" : v;
    }

    public static void setScreenWidth(TapAdReq$DeviceObject o, int v) {
        o.screenWidth = v;
    }

    public static void setScreenHeight(TapAdReq$DeviceObject o, int v) {
        o.screenHeight = v;
    }

    public static void setDeviceType(TapAdReq$DeviceObject o, DeviceType v) {
        o.deviceType = v.getNumber();
    }

    public static void setDiskTotal(TapAdReq$DeviceObject o, long v) {
        o.diskTotal = v;
    }

    public static void setDiskFree(TapAdReq$DeviceObject o, long v) {
        o.diskFree = v;
    }

    public static void setMemoryTotal(TapAdReq$DeviceObject o, long v) {
        o.memoryTotal = v;
    }

    public static void setDeviceIds(TapAdReq$DeviceObject o, TapAdReq$DeviceIds v) {
        o.deviceIds = v;
    }

    public static TapAdReq$DeviceObject parseFrom(byte[] data) throws IOException {
        return parse(new TapAdReq$DeviceObject(), data);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt32(1, osType);
        writeString(out, 2, osVersion);
        writeString(out, 3, model);
        writeString(out, 4, oaid);
        writeString(out, 5, fingerprint);
        writeString(out, 6, product);
        writeString(out, 7, manufacturer);
        writeString(out, 8, deviceName);
        writeString(out, 9, hardware);
        out.writeInt32(10, screenWidth);
        out.writeInt32(11, screenHeight);
        out.writeEnum(12, deviceType);
        out.writeInt64(13, diskTotal);
        out.writeInt64(14, diskFree);
        out.writeInt64(15, memoryTotal);
        writeMessage(out, 16, deviceIds);
    }

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag >>> 3) {
            case 1: osType = in.readInt32(); return true;
            case 2: osVersion = in.readStringRequireUtf8(); return true;
            case 3: model = in.readStringRequireUtf8(); return true;
            case 4: oaid = in.readStringRequireUtf8(); return true;
            case 5: fingerprint = in.readStringRequireUtf8(); return true;
            case 6: product = in.readStringRequireUtf8(); return true;
            case 7: manufacturer = in.readStringRequireUtf8(); return true;
            case 8: deviceName = in.readStringRequireUtf8(); return true;
            case 9: hardware = in.readStringRequireUtf8(); return true;
            case 10: screenWidth = in.readInt32(); return true;
            case 11: screenHeight = in.readInt32(); return true;
            case 12: deviceType = in.readEnum(); return true;
            case 13: diskTotal = in.readInt64(); return true;
            case 14: diskFree = in.readInt64(); return true;
            case 15: memoryTotal = in.readInt64(); return true;
            case 16: deviceIds = readMessage(new TapAdReq$DeviceIds(), in); return true;
            default: return false;
        }
    }
}
