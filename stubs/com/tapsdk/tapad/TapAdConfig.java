// Stand-in of the AD_TAP ad network SDK (an outside ad service): the init config and its builder.
package com.tapsdk.tapad;

public class TapAdConfig {
    public final long mMediaId;
    public final String mMediaName;
    public final String mMediaKey;
    public final boolean mIsDebug;
    public final String mMediaVersion;
    public final String mGameChannel;
    public final String mTapClientId;
    public final TapAdCustomController mCustomController;
    public final String mAggregationChannel;
    public final String mData;
    public final boolean mShakeEnabled;

    TapAdConfig(Builder builder) {
        mMediaId = builder.mediaId;
        mMediaName = builder.mediaName;
        mMediaKey = builder.mediaKey;
        mIsDebug = builder.debug;
        mMediaVersion = builder.mediaVersion;
        mGameChannel = builder.gameChannel;
        mTapClientId = builder.tapClientId;
        mCustomController = builder.customController;
        mAggregationChannel = builder.aggregationChannel;
        mData = builder.data;
        mShakeEnabled = builder.shakeEnabled;
    }

    public static class Builder {
        private long mediaId;
        private String mediaName;
        private String mediaKey;
        private boolean debug;
        private String mediaVersion;
        private String gameChannel;
        private String tapClientId;
        private TapAdCustomController customController;
        private String aggregationChannel;
        private String data;
        private boolean shakeEnabled;

        public Builder withMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            this.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            this.mediaKey = mediaKey;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            this.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            this.gameChannel = gameChannel;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            this.tapClientId = tapClientId;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder withAggregationChannel(String aggregationChannel) {
            this.aggregationChannel = aggregationChannel;
            return this;
        }

        public Builder withData(String data) {
            this.data = data;
            return this;
        }

        public Builder shakeEnabled(boolean shakeEnabled) {
            this.shakeEnabled = shakeEnabled;
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
