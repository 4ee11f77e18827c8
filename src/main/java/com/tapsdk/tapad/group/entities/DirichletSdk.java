package com.tapsdk.tapad.group.entities;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.Internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Dirichlet config API's messages (protobuf wire format): the media-config and space-config
 * requests and responses. Field numbers are given next to each field.
 */
public final class DirichletSdk {
    private DirichletSdk() {
    }

    /** An ad network as the server numbers it (enum AdNetwork). */
    public static final class AdNetwork {
        private final int number;

        public AdNetwork(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /** device: model = 1, os_version = 2, screen_width = 3, screen_height = 4. */
    public static final class DeviceObject extends GeneratedMessageLite {
        public String model = "";
        public String osVersion = "";
        public int screenWidth;
        public int screenHeight;

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, model);
            writeString(out, 2, osVersion);
            out.writeInt32(3, screenWidth);
            out.writeInt32(4, screenHeight);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: model = in.readStringRequireUtf8(); return true;
                case 2: osVersion = in.readStringRequireUtf8(); return true;
                case 3: screenWidth = in.readInt32(); return true;
                case 4: screenHeight = in.readInt32(); return true;
                default: return false;
            }
        }
    }

    /** app: package_name = 1, app_version = 2. */
    public static final class AppObject extends GeneratedMessageLite {
        public String packageName = "";
        public String appVersion = "";

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, packageName);
            writeString(out, 2, appVersion);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: packageName = in.readStringRequireUtf8(); return true;
                case 2: appVersion = in.readStringRequireUtf8(); return true;
                default: return false;
            }
        }
    }

    /** sdk: version = 1, platform = 2. */
    public static final class SdkObject extends GeneratedMessageLite {
        public long version;
        public String platform = "";

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            out.writeInt64(1, version);
            writeString(out, 2, platform);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: version = in.readInt64(); return true;
                case 2: platform = in.readStringRequireUtf8(); return true;
                default: return false;
            }
        }
    }

    /** media_id = 1, device = 2, app = 3, sdk = 4, adn_device = 5. */
    public static final class MediaConfigRequest extends GeneratedMessageLite {
        public long mediaId;
        public DeviceObject device;
        public AppObject app;
        public SdkObject sdk;
        public SdkCommon.AdnDevice adnDevice;

        public static MediaConfigRequest parseFrom(byte[] data) throws IOException {
            return parse(new MediaConfigRequest(), data);
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            out.writeInt64(1, mediaId);
            writeMessage(out, 2, device);
            writeMessage(out, 3, app);
            writeMessage(out, 4, sdk);
            writeMessage(out, 5, adnDevice);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: mediaId = in.readInt64(); return true;
                case 2: device = readMessage(new DeviceObject(), in); return true;
                case 3: app = readMessage(new AppObject(), in); return true;
                case 4: sdk = readMessage(new SdkObject(), in); return true;
                case 5: adnDevice = readMessage(new SdkCommon.AdnDevice(), in); return true;
                default: return false;
            }
        }
    }

    /**
     * One network of the media: ad_network = 1, media_id = 2, channel = 3, theme = 4,
     * direct_download_network_type = 5, then the switches 6..15 in the order of the getters.
     */
    public static final class MediaConfig extends GeneratedMessageLite {
        public int adNetwork;
        public String mediaId = "";
        public long channel;
        public int theme;
        public int directDownloadNetworkType;
        public boolean allowShowNotify;
        public boolean supportMultiProcess;
        public boolean canUseRecordAudio;
        public boolean soate;
        public boolean preLoad;
        public boolean sdkVersionNoLimited;
        public boolean canUsePhoneMacAddress;
        public boolean personalServerAd;
        public boolean adxServerAd;
        public boolean canListeningInstall;

        public AdNetwork getAdNetwork() {
            return new AdNetwork(adNetwork);
        }

        public String getMediaId() {
            return mediaId;
        }

        public long getChannel() {
            return channel;
        }

        public int getTheme() {
            return theme;
        }

        public int getDirectDownloadNetworkType() {
            return directDownloadNetworkType;
        }

        public boolean getAllowShowNotify() {
            return allowShowNotify;
        }

        public boolean getSupportMultiProcess() {
            return supportMultiProcess;
        }

        public boolean getCanUseRecordAudio() {
            return canUseRecordAudio;
        }

        public boolean getSoate() {
            return soate;
        }

        public boolean getPreLoad() {
            return preLoad;
        }

        public boolean getSdkVersionNoLimited() {
            return sdkVersionNoLimited;
        }

        public boolean getCanUsePhoneMacAddress() {
            return canUsePhoneMacAddress;
        }

        public boolean getPersonalServerAd() {
            return personalServerAd;
        }

        public boolean getAdxServerAd() {
            return adxServerAd;
        }

        public boolean getCanListeningInstall() {
            return canListeningInstall;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            out.writeEnum(1, adNetwork);
            writeString(out, 2, mediaId);
            out.writeInt64(3, channel);
            out.writeInt32(4, theme);
            out.writeInt32(5, directDownloadNetworkType);
            boolean[] flags = {allowShowNotify, supportMultiProcess, canUseRecordAudio, soate, preLoad,
                    sdkVersionNoLimited, canUsePhoneMacAddress, personalServerAd, adxServerAd, canListeningInstall};
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    out.writeBool(6 + i, true);
                }
            }
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: adNetwork = in.readEnum(); return true;
                case 2: mediaId = in.readStringRequireUtf8(); return true;
                case 3: channel = in.readInt64(); return true;
                case 4: theme = in.readInt32(); return true;
                case 5: directDownloadNetworkType = in.readInt32(); return true;
                case 6: allowShowNotify = in.readBool(); return true;
                case 7: supportMultiProcess = in.readBool(); return true;
                case 8: canUseRecordAudio = in.readBool(); return true;
                case 9: soate = in.readBool(); return true;
                case 10: preLoad = in.readBool(); return true;
                case 11: sdkVersionNoLimited = in.readBool(); return true;
                case 12: canUsePhoneMacAddress = in.readBool(); return true;
                case 13: personalServerAd = in.readBool(); return true;
                case 14: adxServerAd = in.readBool(); return true;
                case 15: canListeningInstall = in.readBool(); return true;
                default: return false;
            }
        }
    }

    /**
     * Media-wide settings: the bid script that AdAuction runs (bid_script_name = 1, bid_script = 2,
     * bid_script_cache_seconds = 3, bid_script_timeout_millis = 4).
     */
    public static final class GlobalConfig extends GeneratedMessageLite {
        public String bidScriptName = "";
        public String bidScript = "";
        public long bidScriptCacheSeconds;
        public long bidScriptTimeoutMillis;

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, bidScriptName);
            writeString(out, 2, bidScript);
            out.writeInt64(3, bidScriptCacheSeconds);
            out.writeInt64(4, bidScriptTimeoutMillis);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: bidScriptName = in.readStringRequireUtf8(); return true;
                case 2: bidScript = in.readStringRequireUtf8(); return true;
                case 3: bidScriptCacheSeconds = in.readInt64(); return true;
                case 4: bidScriptTimeoutMillis = in.readInt64(); return true;
                default: return false;
            }
        }
    }

    /**
     * media_configs = 1, request_token = 2, adn_device = 3, events = 4, countly_events = 5,
     * tracking_enabled = 6, report_interval = 7, features = 8, global_config = 9, media_count = 10.
     */
    public static final class MediaConfigResponse extends GeneratedMessageLite {
        public final List<MediaConfig> mediaConfigs = new ArrayList<>();
        public String requestToken = "";
        public SdkCommon.AdnDevice adnDevice;
        public final Internal.ProtobufArrayList<String> events = new Internal.ProtobufArrayList<>();
        public final List<String> countlyEvents = new ArrayList<>();
        public boolean trackingEnabled;
        public int reportInterval;
        public final List<String> features = new ArrayList<>();
        public GlobalConfig globalConfig;
        public int mediaCount;

        public static MediaConfigResponse parseFrom(byte[] data) throws IOException {
            return parse(new MediaConfigResponse(), data);
        }

        public List<MediaConfig> getMediaConfigsList() {
            return mediaConfigs;
        }

        public String getRequestToken() {
            return requestToken;
        }

        public SdkCommon.AdnDevice getAdnDevice() {
            return adnDevice == null ? new SdkCommon.AdnDevice() : adnDevice;
        }

        public Internal.ProtobufList<String> getEventsList() {
            return events;
        }

        public List<String> getCountlyEventsList() {
            return countlyEvents;
        }

        public boolean getTrackingEnabled() {
            return trackingEnabled;
        }

        public int getReportInterval() {
            return reportInterval;
        }

        public List<String> getFeatures() {
            return features;
        }

        public GlobalConfig getGlobalConfig() {
            return globalConfig == null ? new GlobalConfig() : globalConfig;
        }

        public int getMediaCount() {
            return mediaCount;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeMessages(out, 1, mediaConfigs);
            writeString(out, 2, requestToken);
            writeMessage(out, 3, adnDevice);
            writeStrings(out, 4, events);
            writeStrings(out, 5, countlyEvents);
            out.writeBool(6, trackingEnabled);
            out.writeInt32(7, reportInterval);
            writeStrings(out, 8, features);
            writeMessage(out, 9, globalConfig);
            out.writeInt32(10, mediaCount);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: mediaConfigs.add(readMessage(new MediaConfig(), in)); return true;
                case 2: requestToken = in.readStringRequireUtf8(); return true;
                case 3: adnDevice = readMessage(new SdkCommon.AdnDevice(), in); return true;
                case 4: events.add(in.readStringRequireUtf8()); return true;
                case 5: countlyEvents.add(in.readStringRequireUtf8()); return true;
                case 6: trackingEnabled = in.readBool(); return true;
                case 7: reportInterval = in.readInt32(); return true;
                case 8: features.add(in.readStringRequireUtf8()); return true;
                case 9: globalConfig = readMessage(new GlobalConfig(), in); return true;
                case 10: mediaCount = in.readInt32(); return true;
                default: return false;
            }
        }
    }

    /**
     * media_id = 1, space_version = 2 (map), device = 3, app = 4, sdk = 5, group_id = 6,
     * adn_device = 7, media_global_settings = 8.
     */
    public static final class SpaceConfigRequest extends GeneratedMessageLite {
        long mediaId;
        final Map<Long, Long> spaceVersion = new HashMap<>();
        DeviceObject device;
        AppObject app;
        SdkObject sdk;
        long groupId;
        SdkCommon.AdnDevice adnDevice;
        String mediaGlobalSettings = "";

        public static GeneratedMessageLite.Builder newBuilder() {
            return new GeneratedMessageLite.Builder(new SpaceConfigRequest());
        }

        public static SpaceConfigRequest parseFrom(byte[] data) throws IOException {
            return parse(new SpaceConfigRequest(), data);
        }

        public static void setMediaId(SpaceConfigRequest request, long value) {
            request.mediaId = value;
        }

        public static Map<Long, Long> getMutableSpaceVersionMap(SpaceConfigRequest request) {
            return request.spaceVersion;
        }

        public static void setDevice(SpaceConfigRequest request, DeviceObject value) {
            request.device = value;
        }

        public static void setApp(SpaceConfigRequest request, AppObject value) {
            request.app = value;
        }

        public static void setSdk(SpaceConfigRequest request, SdkObject value) {
            request.sdk = value;
        }

        public static void setGroupId(SpaceConfigRequest request, long value) {
            request.groupId = value;
        }

        public static void setAdnDevice(SpaceConfigRequest request, SdkCommon.AdnDevice value) {
            request.adnDevice = value;
        }

        public static void setMediaGlobalSettings(SpaceConfigRequest request, String value) {
            request.mediaGlobalSettings = value;
        }

        public Map<Long, Long> getSpaceVersionMap() {
            return spaceVersion;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            out.writeInt64(1, mediaId);
            writeLongMap(out, 2, spaceVersion);
            writeMessage(out, 3, device);
            writeMessage(out, 4, app);
            writeMessage(out, 5, sdk);
            out.writeInt64(6, groupId);
            writeMessage(out, 7, adnDevice);
            writeString(out, 8, mediaGlobalSettings);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: mediaId = in.readInt64(); return true;
                case 2: readLongMapEntry(in, spaceVersion); return true;
                case 3: device = readMessage(new DeviceObject(), in); return true;
                case 4: app = readMessage(new AppObject(), in); return true;
                case 5: sdk = readMessage(new SdkObject(), in); return true;
                case 6: groupId = in.readInt64(); return true;
                case 7: adnDevice = readMessage(new SdkCommon.AdnDevice(), in); return true;
                case 8: mediaGlobalSettings = in.readStringRequireUtf8(); return true;
                default: return false;
            }
        }
    }

    /**
     * One ad code of a space: network_type = 1, network_space_id = 2, price = 3, bid_type = 4,
     * level = 5, timeout = 6, duration = 7, weight = 8, ad_type = 9, enabled = 10,
     * floor_price = 11, ad_union_meta = 12.
     */
    public static final class AdCodeBitConfig extends GeneratedMessageLite {
        public int networkType;
        public String networkSpaceId = "";
        public long price;
        public int bidType;
        public int level;
        public long timeout;
        public long duration;
        public int weight;
        public int adType;
        public boolean enabled;
        public long floorPrice;
        public String adUnionMeta = "";

        public AdNetwork getNetworkType() {
            return new AdNetwork(networkType);
        }

        public String getNetworkSpaceId() {
            return networkSpaceId;
        }

        public long getPrice() {
            return price;
        }

        public int getBidType() {
            return bidType;
        }

        public int getLevel() {
            return level;
        }

        public long getTimeout() {
            return timeout;
        }

        public long getDuration() {
            return duration;
        }

        public int getWeight() {
            return weight;
        }

        public int getAdType() {
            return adType;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public long getFloorPrice() {
            return floorPrice;
        }

        public String getAdUnionMeta() {
            return adUnionMeta;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            out.writeEnum(1, networkType);
            writeString(out, 2, networkSpaceId);
            out.writeInt64(3, price);
            out.writeInt32(4, bidType);
            out.writeInt32(5, level);
            out.writeInt64(6, timeout);
            out.writeInt64(7, duration);
            out.writeInt32(8, weight);
            out.writeInt32(9, adType);
            out.writeBool(10, enabled);
            out.writeInt64(11, floorPrice);
            writeString(out, 12, adUnionMeta);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: networkType = in.readEnum(); return true;
                case 2: networkSpaceId = in.readStringRequireUtf8(); return true;
                case 3: price = in.readInt64(); return true;
                case 4: bidType = in.readInt32(); return true;
                case 5: level = in.readInt32(); return true;
                case 6: timeout = in.readInt64(); return true;
                case 7: duration = in.readInt64(); return true;
                case 8: weight = in.readInt32(); return true;
                case 9: adType = in.readInt32(); return true;
                case 10: enabled = in.readBool(); return true;
                case 11: floorPrice = in.readInt64(); return true;
                case 12: adUnionMeta = in.readStringRequireUtf8(); return true;
                default: return false;
            }
        }
    }

    /**
     * One ad space: space_id = 1, concurrent_count = 2, preload = 3, version = 4, group_name = 5,
     * max_template_size = 6, rtb_timeout = 7, waterfall_timeout = 8, server_bidding = 9,
     * both_screen = 10, sdk_config = 11, orientation = 12, space_enabled = 13, ad_codes = 14.
     */
    public static final class AdSpaceBitConfig extends GeneratedMessageLite {
        public String spaceId = "";
        public int concurrentCount;
        public boolean preload;
        public long version;
        public String groupName = "";
        public int maxTemplateSize;
        public long rtbTimeout;
        public long waterfallTimeout;
        public int serverBidding;
        public boolean bothScreen;
        public String sdkConfig = "";
        public int orientation;
        public boolean spaceEnabled;
        public final List<AdCodeBitConfig> adCodes = new ArrayList<>();

        public String getSpaceId() {
            return spaceId;
        }

        public int getConcurrentCount() {
            return concurrentCount;
        }

        public boolean getPreload() {
            return preload;
        }

        public long getVersion() {
            return version;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getMaxTemplateSize() {
            return maxTemplateSize;
        }

        public long getRtbTimeout() {
            return rtbTimeout;
        }

        public long getWaterfallTimeout() {
            return waterfallTimeout;
        }

        public int getServerBidding() {
            return serverBidding;
        }

        public boolean getBothScreen() {
            return bothScreen;
        }

        public String getSdkConfig() {
            return sdkConfig;
        }

        public int getOrientation() {
            return orientation;
        }

        public boolean getSpaceEnabled() {
            return spaceEnabled;
        }

        public List<AdCodeBitConfig> getAdCodesList() {
            return adCodes;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, spaceId);
            out.writeInt32(2, concurrentCount);
            out.writeBool(3, preload);
            out.writeInt64(4, version);
            writeString(out, 5, groupName);
            out.writeInt32(6, maxTemplateSize);
            out.writeInt64(7, rtbTimeout);
            out.writeInt64(8, waterfallTimeout);
            out.writeInt32(9, serverBidding);
            out.writeBool(10, bothScreen);
            writeString(out, 11, sdkConfig);
            out.writeInt32(12, orientation);
            out.writeBool(13, spaceEnabled);
            writeMessages(out, 14, adCodes);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag >>> 3) {
                case 1: spaceId = in.readStringRequireUtf8(); return true;
                case 2: concurrentCount = in.readInt32(); return true;
                case 3: preload = in.readBool(); return true;
                case 4: version = in.readInt64(); return true;
                case 5: groupName = in.readStringRequireUtf8(); return true;
                case 6: maxTemplateSize = in.readInt32(); return true;
                case 7: rtbTimeout = in.readInt64(); return true;
                case 8: waterfallTimeout = in.readInt64(); return true;
                case 9: serverBidding = in.readInt32(); return true;
                case 10: bothScreen = in.readBool(); return true;
                case 11: sdkConfig = in.readStringRequireUtf8(); return true;
                case 12: orientation = in.readInt32(); return true;
                case 13: spaceEnabled = in.readBool(); return true;
                case 14: adCodes.add(readMessage(new AdCodeBitConfig(), in)); return true;
                default: return false;
            }
        }
    }

    /** ad_spaces = 1. */
    public static final class SpaceConfigResponse extends GeneratedMessageLite {
        public final List<AdSpaceBitConfig> adSpaces = new ArrayList<>();

        public static SpaceConfigResponse parseFrom(byte[] data) throws IOException {
            return parse(new SpaceConfigResponse(), data);
        }

        public List<AdSpaceBitConfig> getAdSpacesList() {
            return adSpaces;
        }

        @Override
        protected void writeTo(CodedOutputStream out) throws IOException {
            writeMessages(out, 1, adSpaces);
        }

        @Override
        protected boolean readField(int tag, CodedInputStream in) throws IOException {
            if ((tag >>> 3) != 1) {
                return false;
            }
            adSpaces.add(readMessage(new AdSpaceBitConfig(), in));
            return true;
        }
    }
}
