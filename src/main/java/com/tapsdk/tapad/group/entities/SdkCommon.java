package com.tapsdk.tapad.group.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;

/**
 * Messages shared by the Dirichlet config requests.
 */
public final class SdkCommon {
    private SdkCommon() {
    }

    /** The device id the server assigns (device_id = 1). */
    public static final class AdnDevice extends GeneratedMessageLite {
        public String deviceId = "";

        public String getDeviceId() {
            return deviceId;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, deviceId);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            if ((tag >>> 3) != 1) {
                return false;
            }
            deviceId = in.readStringRequireUtf8();
            return true;
        }
    }
}
