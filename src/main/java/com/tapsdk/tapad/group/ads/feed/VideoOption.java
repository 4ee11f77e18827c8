/*
 * Describes when feed video may autoplay. The private constructor leaves Builder as the only way
 * to create it, and build copies the chosen AutoPlayPolicy, which is ALWAYS unless set otherwise.
 */
package com.tapsdk.tapad.group.ads.feed;

/**
 * 视频播放行为
 */
public class VideoOption {

    private VideoOption() {
    }

    public enum AutoPlayPolicy {
        ALWAYS, WIFI
    }

    public AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;

    public static class Builder {

        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;

        /**
         * 设置自动播放的策略，默认为 ALWAYS
         */
        public Builder autoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public VideoOption build() {
            VideoOption videoOption = new VideoOption();
            videoOption.autoPlayPolicy = autoPlayPolicy;
            return videoOption;
        }
    }
}
