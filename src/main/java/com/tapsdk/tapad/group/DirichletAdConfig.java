package com.tapsdk.tapad.group;

/**
 * The media's init parameters, filled by the host and passed to DirichletSdk.init. The media key
 * has at least 64 characters.
 */
public class DirichletAdConfig {
    public long mMediaId;
    public String mMediaName;
    public String mMediaKey;
    public String mTapClientId;
    public String data;
    public boolean mIsDebug;
    public boolean shakeEnabled = true;
    public DirichletAdCustomController mCustomController;

    public static final class Builder {
        private final DirichletAdConfig config = new DirichletAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mMediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mMediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mMediaKey = mediaKey;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            config.mTapClientId = tapClientId;
            return this;
        }

        public Builder withData(String data) {
            config.data = data;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            config.mIsDebug = debug;
            return this;
        }

        public Builder shakeEnabled(boolean enabled) {
            config.shakeEnabled = enabled;
            return this;
        }

        public Builder withCustomController(DirichletAdCustomController controller) {
            config.mCustomController = controller;
            return this;
        }

        public DirichletAdConfig build() {
            return config;
        }
    }
}
