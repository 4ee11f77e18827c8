// Stand-in of the AD_TAP ad network SDK (an outside ad service): video playback option of a feed ad.
package com.tapsdk.tapad.feed;

public class VideoOption {
    public enum AutoPlayPolicy {
        ALWAYS, WIFI
    }

    public final AutoPlayPolicy autoPlayPolicy;

    VideoOption(AutoPlayPolicy autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public static class Builder {
        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;

        public Builder autoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(autoPlayPolicy);
        }
    }
}
